/*
 * Keeps static state for the whole process: the Application, a key set, and a string map of
 * settings saved to SharedPrefs as JSON. saveSettings replaces the map in memory and persists it.
 * loadSettings reads the stored copy back only while the map in memory is empty. setApplication
 * must run first, because SharedPrefs ignores writes and returns defaults for a null context.
 */
package com.miterix.fyber.common.adjust;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import codec.StringDecoder;

public class AdjustSettings {
    private static Application application = null;

    /**
     * getKeys returns this same mutable set, so every caller shares its contents.
     */
    private static Set<String> keys = new HashSet();

    private static Map<String, String> settings = new HashMap();

    public static Application getApplication() {
        return application;
    }

    // Removes every occurrence of the decoded token from the given string
    public static String sanitizeKey(String str) {
        return str.replace(StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static void saveSettings(Map<String, String> map) {
        if (map != null) {
            // The caller's map itself is kept, so changes the caller makes to it later show
            // through loadSettings.
            settings = map;
            // Only a non-empty save counts as a session start.
            if (!map.isEmpty()) {
                AdjustSessionTracker.getInstance().trackSessionStart();
            }
            SharedPrefs.putString(getApplication(), StringDecoder.decode(new byte[]{}, ""), new JSONObject(map).toString());
        }
    }

    public static void setApplication(Application app) {
        application = app;
    }

    // Falls back to the persisted JSON copy when nothing is held in memory
    public static Map<String, String> loadSettings() {
        if (settings.isEmpty()) {
            String stored = SharedPrefs.getString(getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
            // An empty stored string leaves the map empty; when parseMap returns null an empty map
            // replaces it, so this method never returns null.
            if (!TextUtils.isEmpty(stored) && (settings = SharedPrefs.parseMap(stored)) == null) {
                settings = new HashMap();
            }
        }
        return settings;
    }

    public static Set<String> getKeys() {
        return keys;
    }
}
