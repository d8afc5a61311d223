/*
 * Reports wall-clock epoch milliseconds, which can jump when the system time changes.
 */
package app.time;

/** Calls {@link System#currentTimeMillis()}. */
public class SystemWallClock implements Clock {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
