/*
 * Checks two things about permission results handed to the PermissionHandler singleton. Each
 * result is evaluated in the game's script bridge, in the order the results arrive. A denied
 * permission leaves a true preference flag under its permission name, while a granted one does
 * not.
 */
package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.miterix.fyber.common.publish.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class PermissionHandlerTest {

    @Test
    public void resultGoesToTheScriptAndAPermanentDenialIsRemembered() {
        Fresh.start();
        // The set-up activity is the context that the preference checks below read from.
        CocosActivity game = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // Cleared after the activity setup, so the size check counts only what the two results
        // below produce.
        CocosJavascriptJavaBridge.evaluated.clear();

        // Request codes 7 and 8 differ and each call carries one permission with one result, so
        // each call yields one bridge entry.
        PermissionHandler.getInstance().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        PermissionHandler.getInstance().onRequestPermissionsResult(8, new String[]{"android.permission.RECORD_AUDIO"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs whatever was posted to the main looper before the bridge list is read.
        ShadowLooper.idleMainLooper();

        // The result keys are hidden strings, so the script gets the granted flag (0, or -1 when denied) last.
        assertEquals(2, CocosJavascriptJavaBridge.evaluated.size());
        assertEquals("{\"\":-1}", CocosJavascriptJavaBridge.evaluated.get(0));
        assertEquals("{\"\":0}", CocosJavascriptJavaBridge.evaluated.get(1));
        assertTrue(PreferenceHelper.getBoolean(game, "android.permission.CAMERA", false));
        // A granted result stores no true flag, so the read falls back to the default of false.
        assertEquals(false, PreferenceHelper.getBoolean(game, "android.permission.RECORD_AUDIO", false));
    }
}
