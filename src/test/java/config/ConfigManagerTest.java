/*
 * Checks that ConfigManager starts from the built-in tags with an empty token and user id, and
 * that it stores a raw config text but skips an empty one.
 */
package config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.config2.EncodedStrings;
import com.miterix.fyber.common.publish.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() {
        // Resets the cached preference handles so that values from an earlier test's Application
        // are not read.
        Fresh.prefs();
    }

    @Test
    public void startLoadsTheBuiltInConfig() {
        ConfigManager config = ConfigManager.getInstance();
        assertArrayEquals(EncodedStrings.values, config.getTags());
        assertEquals("", config.getToken());
        assertEquals("", config.getUserId());
        assertNull(config.getExtras());
    }

    @Test
    public void rawConfigIsStoredAndEmptyOneIgnored() {
        ConfigManager config = ConfigManager.getInstance();
        config.saveRawConfig("{\"token\":\"t1\"}");
        // An empty text must leave the earlier "t1" config stored.
        config.saveRawConfigIfNotEmpty("");
        assertEquals("{\"token\":\"t1\"}", PreferenceHelper.getString(app, "", ""));
        config.saveRawConfigIfNotEmpty("{\"token\":\"t2\"}");
        assertEquals("{\"token\":\"t2\"}", PreferenceHelper.getString(app, "", ""));
        // After refresh the token still reads "" even though the stored text holds "t2" under
        // "token".
        config.refresh();
        assertEquals("", config.getToken());
    }
}
