/*
 * Checks that VibratorUtils.vibratePattern reads a timing array out of a JSON string and starts
 * the vibrator with it. The test registers the real vibrator under the service name the code asks
 * for and clears the cached vibrator field. It then builds the JSON and reads the pattern back
 * from Robolectric's ShadowVibrator.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowVibrator;

import java.nio.charset.StandardCharsets;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class VibratorUtilsTest {

    @Test
    public void patternFromTheGamesJsonVibrates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The vibrator the platform hands out normally; the same object is registered below and
        // later inspected.
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The code asks for the vibrator under a hidden (empty) name: answer it as the device would.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("", vibrator);
        // Clears the cached static vibrator field, so the next lookup goes through the service
        // registered above.
        Fresh.set("app.util.VibratorUtils", "vibrator", null);
        // the pattern's key is the hidden string's own bytes
        String key = new String(new byte[]{20, 82, 67, 70, 83, 17, 10}, StandardCharsets.UTF_8);
        // The array follows the Vibrator convention of off and on times: wait 0, on 100, off 50,
        // on 200 milliseconds.
        String json = new JSONObject().put(key, new JSONArray("[0,100,50,200]")).toString();

        VibratorUtils.vibratePattern(app, json, -1);
        // The shadow records the pattern that was passed to the vibrator.
        ShadowVibrator shadow = Shadow.extract(vibrator);
        assertTrue(shadow.isVibrating());
        // The shadow holds the same four values that were written into the JSON.
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadow.getPattern());
    }
}
