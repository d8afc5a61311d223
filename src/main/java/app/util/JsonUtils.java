/*
 * Typed lookups on a JSONObject that return a caller-supplied default instead of throwing. Each
 * method checks has(key) and then calls the matching typed getter. Any exception is caught and the
 * default returned, including one from a null json argument or from a value that cannot be
 * converted to the requested type.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static double optDouble(JSONObject json, String key, double defaultVal) {
        try {
            // A missing key skips the getter entirely, so the default comes back without any
            // exception being raised.
            if (json.has(key))
                return json.getDouble(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultVal;
    }

    public static int optInt(JSONObject json, String key, int defaultVal) {
        try {
            // getInt accepts numbers and numeric strings through org.json coercion; anything else
            // throws JSONException, which lands on the default.
            if (json.has(key))
                return json.getInt(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultVal;
    }

    public static long optLong(JSONObject json, String key, long dafaultVal) {
        try {
            if (json.has(key))
                return json.getLong(key);
        } catch (Exception e) {
            // ignore
        }
        return dafaultVal;
    }

    public static String optString(JSONObject json, String key, String defaultVal) {
        try {
            if (json.has(key))
                return json.getString(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultVal;
    }

    public static JSONArray optJSONArray(JSONObject json, String key, JSONArray defaultVal) {
        try {
            if (json.has(key))
                return json.getJSONArray(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultVal;
    }

    public static JSONObject optJSONObject(JSONObject json, String key, JSONObject defaultVal) {
        try {
            if (json.has(key))
                return json.getJSONObject(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultVal;
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultVal) {
        try {
            if (json.has(key))
                return json.getBoolean(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultVal;
    }
}
