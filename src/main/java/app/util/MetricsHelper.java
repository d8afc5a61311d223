/*
 * Logs game counters through EventLog as int events, never urgent; counter 12 becomes event name
 * "12". init passes EventLog the application context, cast to Application.
 */
package app.util;

import android.app.Application;
import android.content.Context;

import com.miterix.fyber.common.log.EventLog;

/** Counters the game sends, logged as int events. */
public class MetricsHelper {

    public static void init(Context context) {
        EventLog.init((Application) context.getApplicationContext());
    }

    public static void record(Context context, int counter, int value) {
        recordNamed(context, String.valueOf(counter), value);
    }

    public static void recordNamed(Context context, String name, int value) {
        EventLog.logEvent(name, value, false);
    }
}
