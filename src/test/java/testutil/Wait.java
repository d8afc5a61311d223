/*
 * Polls a condition for up to five seconds, running the Robolectric main looper between tries so
 * that callbacks posted from socket threads can run.
 */
package testutil;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waits for work on the socket threads, running the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        // The deadline is measured in real time, not by the looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more run after success, for work posted by whatever made the condition true.
        ShadowLooper.idleMainLooper();
    }
}
