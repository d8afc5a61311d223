/*
 * Forwards analytics events, values, messages and exceptions to PublishSdk, and adds simple named
 * timers. startTimer records a start time per event name in a map guarded by its own lock;
 * stopTimer later removes that entry and, when the elapsed time is in range, sends it as a timed
 * event.
 */
package app.telemetry;

import android.content.Context;
import android.util.Log;

import com.miterix.fyber.common.publish.PublishSdk;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    private static final Map<String, Long> startTimes = new HashMap<>();


    /**
     * Returns the elapsed milliseconds even when nothing was logged, and 0 when no timer was
     * started or an exception occurred; the entry is removed either way. Example: started 1500 ms
     * ago with maxSeconds 2, 1500 / 1000 = 1 is below 2, so it is logged.
     */
    public static long stopTimer(Context context, String eventName, int maxSeconds) {
        try {
            synchronized (startTimes) {
                Long start = startTimes.get(eventName);
                if (start != null) {
                    int duration = (int) (System.currentTimeMillis() - start);
                    if (duration > 0 && (duration / 1000) < maxSeconds) {
                        logTimedEvent(context, eventName, null, duration);
                    }
                    startTimes.remove(eventName);
                    return duration;
                }
            }
        }
        catch (Exception ignored) {
        }
        return 0L;
    }

    public static void logEvent(Context context, String eventName) {
        PublishSdk.trackEvent(context, eventName);
    }

    public static void logEventWithValue(Context context, String eventName, String value) {
        PublishSdk.trackValue(context, eventName, value);
    }

    public static void logEventWithParams(Context context, String eventName, Map<String, String> params) {
        PublishSdk.trackEventWithParams(context, eventName, params);
    }

    public static void logTimedEvent(Context context, String eventName, Map<String, String> params, int durationMillis) {
        PublishSdk.trackEventWithParamsAndLevel(context, eventName, params, durationMillis);
    }

    public static void logTimedEventIfInRange(
            Context context,
            String eventName,
            Map<String, String> params,
            int durationSeconds,
            int minSecondsExclusive
    ) {
        // The last parameter acts as an exclusive upper bound: with a bound of 10, 5 seconds is
        // sent as 5000, while 0 or 10 goes to the error log instead.
        if (durationSeconds > 0 && durationSeconds < minSecondsExclusive) {
            PublishSdk.trackEventWithParamsAndLevel(context, eventName, params, durationSeconds * 1000);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + durationSeconds);
        }
    }


    public static void logException(Context context, Throwable throwable) {
        PublishSdk.reportThrowable(context, throwable);
    }

    public static void logMessage(Context context, String message) {
        PublishSdk.reportMessage(context, message);
    }

    public static long stopTimerDefault(Context context, String eventName) {
        // 2147483 is Integer.MAX_VALUE / 1000, so only an int duration of at least that many
        // seconds is skipped.
        return  stopTimer(context, eventName, 2147483);
    }



    public static void startTimer(Context context, String eventName) {
        synchronized (startTimes) {
            // A second start for the same name replaces the first.
            startTimes.put(eventName, System.currentTimeMillis());
        }
    }

}
