/*
 * Times named operations and forwards analytics calls to PublishSdk. startTimer records a
 * wall-clock start for each key in a static map shared by all callers and guarded by synchronizing
 * on the map itself. getElapsedAndRemove later reads, reports and removes that entry, so each
 * start is used once and a key must be started before it is read. The other methods pass straight
 * through to PublishSdk, and trackTimedEvent sends the duration as the event's level.
 */
package app.util;

import android.content.Context;

import com.miterix.fyber.common.publish.PublishSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps named start times and reports elapsed times as timed events.
 */
public class EventTimer {
    /**
     * Maps each key to its start time in epoch milliseconds.
     */
    private final static Map<String, Long> startTimes = new HashMap<String, Long>();

    private static final int MILLIS_TO_SECONDS = 1000;

    /**
     * Returns the elapsed milliseconds and removes the key. A timed event is reported only when
     * the time is positive and its whole seconds are below maxTimeSeconds: 4500 ms with a limit of
     * 5 gives 4 and is reported, while 5200 ms gives 5, is not reported, and is still removed and
     * returned. An unknown key or any exception returns 0.
     */
    public static long getElapsedAndRemove(final Context context, final String key, final int maxTimeSeconds) {
        try {
            synchronized (startTimes) {
                final Long start = startTimes.get(key);
                if (null != start) {
                    final long now = System.currentTimeMillis();
                    // The cast keeps the low 32 bits, so spans beyond about 24.8 days wrap around.
                    // The positive check below also drops zero and a clock that moved backwards.
                    final int elapsed = (int) (now - start);
                    if (elapsed > 0 && elapsed / MILLIS_TO_SECONDS < maxTimeSeconds) {
                        trackTimedEvent(context, key, null, elapsed);
                    }
                    startTimes.remove(key);
                    return elapsed;
                }
            }
        } catch (Exception e) {
             return 0;
        }
        return 0;
    }

    public static void trackEvent(Context context, String key) {
        PublishSdk.trackEvent(context, key);
    }

    public static void trackEventWithValue(Context context, String key, String value) {
        PublishSdk.trackValue(context, key, value);
    }

    public static void trackEventWithParams(Context context, String key, Map<String, String> params) {
        PublishSdk.trackEventWithParams(context, key, params);
    }

    /**
     * The duration fills the level argument; getElapsedAndRemove passes null params.
     */
    public static void trackTimedEvent(Context context, String eventName, Map<String, String> params, int timeDuration) {
        PublishSdk.trackEventWithParamsAndLevel(context, eventName, params, timeDuration);
    }

    public static void trackTimedEventIfInRange(Context context, String eventName, Map<String, String> params, int timeDuration, int maxRange) {
        // Both bounds are exclusive and use the caller's units, not seconds: a duration of 0 or
        // equal to maxRange is dropped.
        if (timeDuration > 0 && timeDuration < maxRange) {
            trackTimedEvent(context, eventName, params, timeDuration);
        }
    }

    public static void trackError(Context context, Throwable t) {
        PublishSdk.reportThrowable(context, t);
    }

    public static void trackScreenView(Context context, String screen) {
        PublishSdk.reportMessage(context, screen);
    }

    public static long getElapsedTimeMillis(Context context, String key) {
        // 2147483 is Integer.MAX_VALUE divided by 1000, so the check becomes elapsed < 2147483000
        // and nearly every positive int duration is reported.
        return getElapsedAndRemove(context, key, 2147483);
    }

    public static void startTimer(final Context ctx, final String key) {
        synchronized (startTimes) {
            // Starting a key again replaces its earlier start time.
            startTimes.put(key, System.currentTimeMillis());
        }
    }
}
