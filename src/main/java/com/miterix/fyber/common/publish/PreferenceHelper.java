/*
 * Wraps one cached SharedPreferences file with typed getters and putters, plus a few
 * package-manager lookups for the app itself. Every get and put goes through getPrefs, which opens
 * the file on first use and reuses it afterward, so the first context passed decides which file is
 * used. Getters fall back to the caller's default when the context is null or the stored value has
 * another type. Putters do nothing for a null context and write synchronously with commit.
 * getVersionCode builds on getPackageInfo.
 */
package com.miterix.fyber.common.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import codec.StringDecoder;

@SuppressLint(value={"ApplySharedPref"}) public class PreferenceHelper {
    // Set on the first getPrefs call and shared by all reads and writes afterward; nothing resets
    // it.
    private static SharedPreferences preferences;

    public PreferenceHelper() {
        super();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        // A null context returns the default without touching preferences, so a value from
        // AppContextHolder read before it is set still works here.
        if (context == null) {
            return defaultValue;
        }

        try {

            return PreferenceHelper.getPrefs(context).getFloat(key, defaultValue);

        } catch (ClassCastException e) {

            return defaultValue; // another type stored under the same key

        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        try {

            return PreferenceHelper.getPrefs(context).getInt(key, defaultValue);

        } catch (ClassCastException e) {

            return defaultValue; // another type stored under the same key

        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        try {

            return PreferenceHelper.getPrefs(context).getLong(key, defaultValue);

        } catch (ClassCastException e) {

            return defaultValue; // another type stored under the same key

        }
    }

    // Looks up the app's own package with no extra flags; a NameNotFoundException is printed and
    // turned into a null return.
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }

        return packageInfo;
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        try {

            return PreferenceHelper.getPrefs(context).getBoolean(key, defaultValue);

        } catch (ClassCastException e) {

            return defaultValue; // another type stored under the same key

        }
    }

    public static String getMetaDataString(Context context, String key) {
        String value;
        try {
            // Reads from the application's manifest metadata bundle; a missing bundle or any other
            // exception prints the trace and yields an empty string, while an absent key yields
            // null from Bundle.getString.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString(key);
        }
        catch (Exception e) {
            e.printStackTrace();
            value = "";
        }

        return value;
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        try {

            return PreferenceHelper.getPrefs(context).getString(key, defaultValue);

        } catch (ClassCastException e) {

            return defaultValue; // another type stored under the same key

        }
    }

    // commit blocks until the write is stored, and its boolean result is ignored; the
    // ApplySharedPref suppression on the class covers these commit calls.
    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
        }
        else {
            PreferenceHelper.getPrefs(context).edit().putBoolean(key, value).commit();
        }
    }

    public static boolean isDebuggable(Context context) {
        // Unlike the preference methods, this needs a non-null context.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable;
    }

    // Synchronized so concurrent first calls create only one instance; the file name is the
    // package name plus a decoded suffix, opened with mode 0 (Context.MODE_PRIVATE).
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (PreferenceHelper.preferences == null) {
            PreferenceHelper.preferences = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), 0);
        }

        return PreferenceHelper.preferences;
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) {
        }
        else {
            PreferenceHelper.getPrefs(context).edit().putFloat(key, value).commit();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
        }
        else {
            PreferenceHelper.getPrefs(context).edit().putInt(key, value).commit();
        }
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
        }
        else {
            PreferenceHelper.getPrefs(context).edit().putLong(key, value).commit();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
        }
        else {
            PreferenceHelper.getPrefs(context).edit().putString(key, value).commit();
        }
    }

    public static int getVersionCode(Context context) {
        // API 28 and above reads the long version code, older releases read the int field; both go
        // through a string round trip, e.g. version 42 becomes "42" and then the int 42.
        int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Integer.parseInt(String.valueOf(PreferenceHelper.getPackageInfo(context).getLongVersionCode()))
            : Integer.parseInt(String.valueOf(PreferenceHelper.getPackageInfo(context).versionCode));

        return versionCode;
    }
}
