/*
 * Holds process-wide static references to the current Activity, an application Context and a
 * main-looper Handler, so other classes can reach them without passing them around. The setters
 * are plain assignments.
 */
package com.miterix.fyber.display;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    /**
     * Created when the class loads and bound to the main looper, so anything posted to it runs on
     * the UI thread whatever thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Activity activity = null;
    private static Context context = null;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        AppContext.activity = activity;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    /** Interstitial queues load once the game's activity is known. */
    public static boolean isActive() {
        return activity != null;
    }

    /** Rewarded queues preload once the app context is set. */
    public static boolean isEnabled() {
        return context != null;
    }
}
