/*
 * A static switch shared across the package. error writes to Android's log only while enabled;
 * debug and info read the flag and write nothing.
 */
package com.miterix.fyber.common.store;

import android.util.Log;

class StoreLogger {
    /**
     * Starts true, so errors are logged until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    public static void debug(String tag, String msg) {
        boolean enabled = StoreLogger.enabled;
    }

    public static void setEnabled(boolean enabled){
        StoreLogger.enabled = enabled;
    }

    public static void error(String tag, String msg) {
        if (!enabled) return;
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        boolean enabled = StoreLogger.enabled;
    }
}
