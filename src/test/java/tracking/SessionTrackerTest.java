/*
 * Checks SessionTracker through the events queued in the event log: a running activity sends a
 * heartbeat after 30 seconds, a short pause keeps the session, and a pause older than 30 seconds
 * starts a new one, seen as an event whose data gives null JSON.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miterix.fyber.common.log.PendingEvent;
import com.miterix.fyber.common.publish.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {
    /**
     * The log's own queue, read through reflection, so it shows events as they are added.
     */
    private List<PendingEvent> pending;

    @Before
    public void startApp() {
        Fresh.start();
        pending = Fresh.pendingEvents();
    }

    /**
     * Counts the queued events whose data gives null JSON; the final assertion expects one of
     * these for each new session.
     */
    private long emptyEvents() {
        return pending.stream().filter(e -> e.getData().toJson() == null).count();
    }

    @Test
    public void heartbeatEvery30SecondsAndANewSessionAfterLongBackground() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Drops the events from the start and from setting up the activity, so only the heartbeat
        // is counted.
        pending.clear();
        // 31 seconds on the looper passes the 30-second heartbeat period.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue("heartbeat reports the session time", pending.size() >= 1);

        game.pause();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        game.resume();
        // A 10-second pause is too short to start a new session.
        assertEquals(0, emptyEvents());

        game.pause();
        // The pause time is kept by wall clock under the (hidden, empty) key: set it 40 s back.
        PreferenceHelper.putLong(RuntimeEnvironment.getApplication(), "", System.currentTimeMillis() - 40_000);
        game.resume();
        assertEquals("more than 30 s away starts a new session", 1, emptyEvents());
    }
}
