/*
 * Tests PreferenceHelper and SharedPrefs against the same stored preferences. Values written
 * through one helper read back through the other. A value of one type under a key reads as the
 * caller's default for other types. parseMap turns a flat JSON object into a string map and gives
 * null for text that isn't JSON. Preferences are cleared before each test.
 */
package com.miterix.fyber.common.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miterix.fyber.common.adjust.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPrefs() {
        Fresh.prefs();
    }

    @Test
    public void valuesRoundTripThroughBothHelpers() {
        PreferenceHelper.putInt(app, "count", 7);
        PreferenceHelper.putLong(app, "time", 99L);
        SharedPrefs.putFloat(app, "price", 1.5f);
        SharedPrefs.putString(app, "name", "n");
        // Each pair crosses helpers, written with one and read with the other, so both use the
        // same store.
        assertEquals(7, SharedPrefs.getInt(app, "count", 0));
        assertEquals(99L, PreferenceHelper.getLong(app, "time", 0L));
        assertEquals(1.5f, PreferenceHelper.getFloat(app, "price", 0f), 0f);
        assertEquals("n", PreferenceHelper.getString(app, "name", ""));
    }

    @Test
    public void aValueOfAnotherTypeUnderTheSameKeyReadsAsTheDefault() {
        PreferenceHelper.putLong(app, "shared", 5L);
        // A long stored under shared gives the callers' defaults for boolean, string and int,
        // rather than a cast error.
        assertTrue(PreferenceHelper.getBoolean(app, "shared", Boolean.TRUE));
        assertEquals("d", SharedPrefs.getString(app, "shared", "d"));
        assertEquals(3, PreferenceHelper.getInt(app, "shared", 3));
    }

    @Test
    public void parseMapSkipsEmptyKeysAndRejectsBadJson() {
        Map<String, String> map = SharedPrefs.parseMap("{\"a\":\"1\",\"\":\"2\",\"b\":3}");
        // The number 3 comes back as the string 3, and the entry with the empty key is dropped.
        assertEquals(Map.of("a", "1", "b", "3"), map);
        // Text that isn't JSON gives null rather than an empty map.
        assertNull(SharedPrefs.parseMap("not json"));
        assertNull(SharedPrefs.parseMap(""));
    }
}
