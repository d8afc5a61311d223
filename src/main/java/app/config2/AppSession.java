/*
 * Keeps app-wide session state in static fields: the Application, the current Activity, the start
 * time, pause and ready flags, a once-per-process opt-in flag, a daily first-launch flag, and an
 * optional app-events logger. init must run first, because the preference reads behind isNewDay
 * and isOptedIn go through the stored Application. Other classes read this state through the
 * getters and change pause, ready and activity through the setters.
 */
package app.config2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miterix.fyber.common.publish.PreferenceHelper;

import com.facebook.appevents.AppEventsLogger;

import codec.StringDecoder;

public class AppSession {
    private static boolean firstLaunchToday = false;
    private static AppEventsLogger eventsLogger;
    /**
     * Set when the class loads and set again by init, so getSessionDuration measures from
     * whichever happened last.
     */
    private static long startTimeMillis = System.currentTimeMillis();
    private static boolean sessionPaused, sdkReady;
    private static Application application;
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;
    private static Boolean optInState = null;
    /**
     * Bound to the main looper, so anything posted through getMainHandler runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean debugLogging;


    public static long getSessionDuration() {
        return System.currentTimeMillis() - getStartTime();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void init(Application app) {
        application = app; // Store it early so other calls work
        firstLaunchToday = isNewDay();
        sdkReady = true;

        isOptedIn(); // initialize opt-in state
        startTimeMillis = System.currentTimeMillis(); // session start time
        initEventsLogger(application);
    }

    // Initialize events logger based on metadata
    private static void initEventsLogger(Context context) {
        String metaValue = PreferenceHelper.getMetaDataString(
                context,
                StringDecoder.decode(new byte[]{}, "")
        );

        StringDecoder.decode(new byte[]{}, "");
        String logMessage = StringDecoder.decode(new byte[]{}, "") + metaValue;

        // The logger is created only when the metadata value is non-empty and differs from one
        // decoded value; otherwise eventsLogger stays null and getEventsLogger returns null.
        if (!TextUtils.isEmpty(metaValue)
                && !TextUtils.equals(metaValue, StringDecoder.decode(new byte[]{}, ""))) {
            setEventsLogger(AppEventsLogger.newLogger(context));
        }
    }

    private static void setEventsLogger(AppEventsLogger logger) {
        eventsLogger = logger;
    }


    public static void setReady(boolean ready) {
        sdkReady = ready;
    }

    public static AppEventsLogger getEventsLogger() {
        return eventsLogger;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Reads the stored flag once per process (default true).
     * When it is read as true, the stored flag is cleared for later launches.
     */
    public static boolean isOptedIn() {
        // optInState is a boxed Boolean so that null can mean not yet read; init calls this once
        // so the cache is filled at startup.
        if (optInState == null) {
            optInState = PreferenceHelper.getBoolean(
                    getApplication(),
                    StringDecoder.decode(new byte[]{}, ""),
                    Boolean.TRUE
            );
            if (optInState) {
                PreferenceHelper.putBoolean(
                        getApplication(),
                        StringDecoder.decode(new byte[]{}, ""),
                        false
                );
            }
        }
        return optInState;
    }


    public static boolean isReady() {
        return sdkReady;
    }

    public static long getStartTime() {
        return startTimeMillis;
    }

    public static void setPaused(boolean isPaused) {
        sessionPaused = isPaused;
    }

    private static boolean isNewDay() {
        // A missing key yields 0, which is day 0, so a first run counts as a new day; for example
        // now = 172800000 gives day 2, which differs from 0.
        long saved = PreferenceHelper.getLong(
                getApplication(),
                StringDecoder.decode(new byte[]{}, ""),
                0L
        );

        long now = System.currentTimeMillis();

        // Convert both timestamps to number of days since epoch and compare
        if ((int)(now / 86400000L) != (int)(saved / 86400000L)) {
            // The timestamp is stored only when the UTC day changes, so later launches on the same
            // day return false.
            PreferenceHelper.putLong(getApplication(), StringDecoder.decode(new byte[]{}, ""), now);
            return true;
        }
        return false;
    }


    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isPaused() {
        return sessionPaused;
    }

    public static boolean isInitCalled() {
        // Reports the first-launch-of-the-day result that init computed; it stays false until init
        // runs.
        return firstLaunchToday;
    }
}
