/*
 * Sets up crash and event reporting and sends messages and exceptions to Firebase Crashlytics.
 * init must run first: it stores the debug flag that gates reportThrowable, reportOnce and
 * reportMessage, and it puts the application into AppContextHolder, which reportOnce reads back to
 * reach preferences. The reporting methods catch and drop exceptions thrown by Crashlytics.
 */
package com.miterix.fyber.common.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class PublishSdk {

    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * False until init sets it; while false, reportThrowable, reportOnce and reportMessage return
     * without reporting.
     */
    private static boolean debugEnabled = false;

    public static void init(Application application, String appKey, boolean debug) {
        String message = StringDecoder.decode(new byte[]{}, "") + debug;

        debugEnabled = debug;
        PreferenceHelper.isDebuggable(application);
        // Must be set before reportOnce runs, because reportOnce reads and writes preferences
        // through this stored context.
        AppContextHolder.setContext(application);
        EventLog.init(application);
        PreferenceHelper.putInt(application, StringDecoder.decode(new byte[]{}, ""), 0);
        StringDecoder.decode(new byte[]{}, "");
        EventLog.logMapEvent(StringDecoder.decode(new byte[]{}, ""), new HashMap() {
            {
                this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
        // Only in debug mode is the EventLog user id added to the Crashlytics log; logMessage
        // drops it if it is null or empty.
        if(debug) {
            logMessage(EventLog.getUserId());
        }
    }

    public static void onActivityPaused(Activity activity) {}

    public static void onActivityResumed(Activity activity) {}

    public static void reportThrowable(Context context, Throwable throwable) {
        if (debugEnabled) {
            try {
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
            catch (Exception ex) {
            }
        }
    }

    public static void reportOnce(String message) {
        if (debugEnabled) {
            try {
                String text = StringDecoder.decode(new byte[]{}, "") + message;

                // Each message is reported only once per app version
                int hashCode = (PreferenceHelper.getVersionCode(AppContextHolder.getContext()) + message).hashCode();
                // Only the latest hash is stored, so a message is skipped only when it matches the
                // last one sent under the same version code; e.g. version 42 with "timeout" hashes
                // the string "42timeout".
                if (hashCode != PreferenceHelper.getInt(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), 0)) {
                    reportMessage(AppContextHolder.getContext(), message);
                    // The hash is stored after reporting, so an exception before this line leaves
                    // the old hash and lets the message be reported again.
                    PreferenceHelper.putInt(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), hashCode);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void reportMessage(Context context, String message) {
        String text = StringDecoder.decode(new byte[]{}, "") + message;

        if (!debugEnabled) {
            return;
        }

        try {
            // Wrapping the text in a new Throwable records it as a non-fatal exception that
            // carries the message.
            FirebaseCrashlytics.getInstance().recordException(new Throwable(message));
        }catch(Exception ex) {
        }
    }

    public static void logMessage(String message) {
        // TextUtils.isEmpty treats null and empty alike, so neither reaches Crashlytics.
        if(TextUtils.isEmpty(message)) {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().log(message);
        }catch(Exception ex) {
        }
    }

    public static void trackEvent(Context context, String event) {
    }

    public static void trackValue(Context context, String event, String value) {
    }

    public static void trackEventWithParams(Context context, String event, Map<String, String> params) {
    }

    public static void trackEventWithParamsAndLevel(Context context, String event, Map<String, String> params, int level) {
    }
}
