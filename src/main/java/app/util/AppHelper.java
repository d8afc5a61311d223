package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ads.AdManager;
import app.ads.AdManager3;
import app.config2.AppSession;

/** App-level helpers the preference helpers do not hold: intents, files, package and network checks. */
public class AppHelper {

    public static String collapseWhitespace(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("\\s+", " ");
    }

    public static String getActiveNetworkName(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens a store campaign through its tracking link (the store link when there is none). */
    public static void openStorePage(Activity activity, String trackingUrl, String storeUrl) {
        openUrl(activity, TextUtils.isEmpty(trackingUrl) ? storeUrl : trackingUrl);
    }

    /** Opens the package's store page (the web page when no store app answers), for the given country. */
    public static void openStoreIntent(Activity activity, String packageName, String country) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            String url = "https://play.google.com/store/apps/details?id=" + packageName
                    + (TextUtils.isEmpty(country) ? "" : "&gl=" + country);
            openUrl(activity, url);
        }
    }

    public static void openAppSettings(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Writes a text file in the app's files folder (internal) or its cache folder. */
    public static void writeFileContent(Context context, String name, String text, boolean internal) throws IOException {
        File file = new File(internal ? context.getFilesDir() : context.getCacheDir(), name);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(text);
        }
    }

    /** Reads a text file written by writeFileContent. */
    public static String readFile(Context context, String name, boolean internal) throws IOException {
        File file = new File(internal ? context.getFilesDir() : context.getCacheDir(), name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static boolean hasUsageAccess() {
        Context context = AppSession.getApplication();
        if (context == null) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** The default banner: the banner waterfall, at the given position. */
    public static void showDefaultBanner(Activity activity, int position) {
        AdManager.getInstance().showBannerAd(activity, position);
    }

    /** A named banner: the MAX banner itself, at the given position. */
    public static void showBanner(Activity activity, String placement, int position) {
        AdManager3.getInstance().showAdOfType(activity, position);
    }

    /** Whether the default (external) storage is there. */
    public static boolean isDefaultSupported() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The free share of the storage that holds the path (the app's cache when none is given). */
    public static float getRatio(String path) {
        StatFs stat = new StatFs(TextUtils.isEmpty(path) ? AppSession.getApplication().getCacheDir().getPath() : path);
        return stat.getTotalBytes() == 0 ? 0 : (float) stat.getAvailableBytes() / stat.getTotalBytes();
    }

    /** Whether a remote switch is on: anything but 0 or false. */
    public static boolean isEnabled(String value) {
        return !"0".equals(value) && !"false".equalsIgnoreCase(value);
    }
}
