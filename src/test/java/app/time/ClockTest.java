/*
 * Checks the clock factories and ManualClock. The wall factory returns one shared instance whose
 * clock reads inside a System.currentTimeMillis window. The elapsed factory tracks
 * SystemClock.elapsedRealtime. A ManualClock only moves forward.
 */
package app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    @Test
    public void factoriesGiveTheModulesClocks() {
        // Two calls give the same object, so the factory holds one instance.
        assertSame(WallClockFactory.instance(), WallClockFactory.instance());
        long before = System.currentTimeMillis();
        long wall = WallClockFactory.instance().get().now();
        assertTrue(wall >= before && wall <= System.currentTimeMillis());
        // The wall time is moved, and the elapsed clock is then compared with elapsedRealtime read
        // at the same moment.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 5000);
        assertEquals(SystemClock.elapsedRealtime(), ElapsedRealtimeFactory.instance().get().now());
    }

    @Test
    public void manualClockOnlyMovesForward() {
        ManualClock clock = new ManualClock(100);
        clock.advance(50);
        clock.tick();
        // Starts at 100, advance adds 50, tick adds 1: 100 + 50 + 1 = 151.
        assertEquals(151, clock.now());
        // A negative step is refused rather than moving the clock back.
        assertThrows(IllegalArgumentException.class, () -> clock.advance(-1));
    }
}
