/*
 * Looks values up in three layers: the in-memory map filled by set, then the extras of
 * ConfigManager's config, then the caller's default. The map is guarded by this object's lock.
 * Extras are fetched again on every lookup, so a newer config shows through at once for keys the
 * game has not set.
 */
package app.config3;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.config2.AppSession;
import config.ConfigManager;

/** Remote settings: values the game set, else the extras of the stored config, else the caller's default. */
public class RemoteConfig {
    public static final String SESSION_TIMEOUT = "session_timeout";
    public static final String INTERVAL_ADS = "interval_ads";

    private static final RemoteConfig instance = new RemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static RemoteConfig getInstance() {
        return instance;
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    private synchronized String get(String key) {
        // Uses containsKey rather than a null check, so set(key, null) hides the extras value and
        // the lookup yields null.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        Map<String, String> extras = ConfigManager.getInstance().getExtras();
        return extras == null ? null : extras.get(key);
    }

    public boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Only "true" in any case, or "1", counts as true; "yes" or "0" gives false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public float getFloat(String key, float defaultValue) {
        try {
            // A missing key makes parseFloat throw NullPointerException, and text such as "abc"
            // throws NumberFormatException; both give the default.
            return Float.parseFloat(get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public float getSessionTimeout() {
        return getFloat(SESSION_TIMEOUT, 30f);
    }

    /** The app's bundle name. */
    public String getAppName() {
        Application app = AppSession.getApplication();
        return app == null ? "" : app.getPackageName();
    }
}
