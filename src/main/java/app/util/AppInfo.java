/*
 * Reads facts about the running app and device from Build, the package manager, resources and the
 * installed APK file. getVersionCode and getVersionName both go through getPackageInfo, which
 * returns null when the lookup fails. getAppId picks either a session id from ConfigManager or the
 * package name, depending on AppConfig. All methods are static and keep no state.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import codec.StringDecoder;
import config.ConfigManager;
import app.config2.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class AppInfo {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getApkComment(Context context) {
        // getPackageCodePath is the installed APK, which is opened as a zip archive to read its
        // archive comment.
        File f = new File(context.getPackageCodePath());
        try {
            // Below KitKat the archive is never opened, and the method falls through to the
            // decoded fallback, as it also does after an IOException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zip = new ZipFile(f)) {
                    return zip.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static int getVersionCode(Context context) {
        // From Android P the long version code is used; it is turned into text and parsed back
        // into an int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        }
        return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    public static String getLocale(Context context) {
        String configLocale =
                context.getResources().getConfiguration().locale.toString();
        String[] splitCode;
        if (!TextUtils.isEmpty(configLocale)) {
            configLocale =
                    configLocale.replace(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
            // A locale string that splits into three or more parts keeps only its first two,
            // rejoined with a decoded separator.
            if ((splitCode = configLocale.split(StringDecoder.decode(new byte[]{}, ""))).length > 2) {
                configLocale = splitCode[0] + StringDecoder.decode(new byte[]{}, "") + splitCode[1];
            }
        }
        return configLocale;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 asks for no optional fields; a NameNotFoundException leaves pi null.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static String getAppId(Context context) {
        String thePackage;
        if (AppConfig.isPackageAllowed(context)) {
            thePackage = ConfigManager.getInstance().getSessionId();
        } else {
            thePackage = context.getPackageName();
        }
        return thePackage;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    public static boolean isDebuggable(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
