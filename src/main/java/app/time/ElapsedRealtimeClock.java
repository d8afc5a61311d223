/*
 * Reports milliseconds since boot, counting deep sleep, as a monotonic Android clock value.
 */
package app.time;

import android.os.SystemClock;

/** Calls {@link SystemClock#elapsedRealtime()}. */
public class ElapsedRealtimeClock implements Clock {
    @Override
    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
