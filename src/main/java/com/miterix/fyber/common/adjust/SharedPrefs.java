/*
 * Wraps one SharedPreferences file, opened lazily under the package name plus a decoded suffix,
 * with typed getters and setters, and adds JSON put helpers. Getters return the default for a null
 * context or a type mismatch, and setters do nothing for a null context. Writes use commit, so
 * they finish before the call returns, and the boolean it returns is ignored. The JSON helpers
 * print and swallow any exception, leaving the object as it was.
 */
package com.miterix.fyber.common.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import codec.StringDecoder;

@SuppressLint({"ApplySharedPref"})
public class SharedPrefs {
    // Cached for the process: the first non-null Context opens the file, and every later Context
    // reuses that same instance.
    private static SharedPreferences prefs;

    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return getPrefs(context).getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // another type stored under the same key
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return getPrefs(context).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // another type stored under the same key
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return getPrefs(context).getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // another type stored under the same key
        }
    }

    // Synchronized so concurrent first calls open the file only once; mode 0 is MODE_PRIVATE.
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), 0);
        }
        return prefs;
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            // defaultValue is unboxed here, so it must be non-null whenever context is non-null.
            return Boolean.valueOf(getPrefs(context).getBoolean(key, defaultValue.booleanValue()));
        } catch (ClassCastException e) {
            return defaultValue; // another type stored under the same key
        }
    }

    // Converts a flat JSON object into a string map; returns null for empty or invalid input
    public static Map<String, String> parseMap(String str) {
        String key;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            HashMap hashMap = new HashMap();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    // Keys come from the object itself, so has(key) holds and getString is used;
                    // for example {"a":"1","":"x"} yields {a=1}, because the empty key is skipped.
                    hashMap.put(key, jsonObject.has(key) ? jsonObject.getString(key) : "");
                }
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            getPrefs(context).edit().putBoolean(key, value).commit();
        }
    }

    public static void putJsonDouble(JSONObject jsonObject, String key, double value) {
        try {
            // JSONObject rejects NaN and infinite doubles with an exception, which is printed here
            // while the key keeps its earlier value or stays absent.
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonInt(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonLong(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // NaN doubles are skipped
    public static void putJsonObject(JSONObject jsonObject, String key, Object obj) {
        try {
            // A NaN Double never reaches put, so the key keeps its earlier value or stays absent.
            if (!(obj instanceof Double) || !((Double) obj).isNaN()) {
                jsonObject.put(key, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonString(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putJsonBoolean(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(Context context, String key, float value) {
        if (context != null) {
            getPrefs(context).edit().putFloat(key, value).commit();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            getPrefs(context).edit().putInt(key, value).commit();
        }
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            getPrefs(context).edit().putLong(key, value).commit();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            getPrefs(context).edit().putString(key, value).commit();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return getPrefs(context).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue; // another type stored under the same key
        }
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; unlike the other methods this
        // has no null check, so context must be non-null.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
