/*
 * Holds one static Context: setContext replaces it, and getContext returns the last value set, or
 * null before any call.
 */
package com.miterix.fyber.common.publish;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public AppContextHolder() {
        super();
    }

    public static Context getContext() {
        return AppContextHolder.context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
