/*
 * Holds a static logging flag with accessors; both log methods have empty bodies and ignore the
 * flag.
 */
package app.util;

/**
 * 日志工具类
 */

public class LogUtils {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logInfo(String TAG, String msg) {
    }

    public static void logDebug(String TAG, String msg) {
    }
}
