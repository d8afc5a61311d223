/*
 * Checks the show caps on ad entries: a per-session limit and a stored total on DefaultAd, a
 * pending session reset on AdFrequencyCap, and the time interval and count limit of ShowThrottle.
 * Counts are kept per name through the application. A new object with the same name therefore sees
 * shows recorded by an earlier one, and the tests rely on this.
 */
package app.capping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import ads.core.AdFrequencyCap;
import ads.core.ShowThrottle;
import ads4.RewardedAdManager;
import app.adapters.DefaultAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class CapsTest {
    private Application app;
    private Activity activity;

    @Before
    public void startGame() {
        app = Fresh.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void sessionCapStopsAnEntryAndItsTotalIsKeptForTheNextEntry() {
        // The rewarded manager is set up first, so the entry has an ad to show once the looper
        // idles.
        RewardedAdManager.getInstance().setAdUnitId("reward-unit").initialize(activity);
        DefaultAd entry = new DefaultAd(app, "capped");
        entry.setSessionLimit(1);
        ShadowLooper.idleMainLooper();
        // canShow(false) applies the session cap; canShow(true) skips it but still applies the
        // total limit, as the next entry shows.
        assertTrue(entry.canShow(false));

        // One show reaches the session limit of 1.
        entry.load(activity, "level");
        ShadowLooper.idleMainLooper();
        assertFalse("session cap reached", entry.canShow(false));
        assertTrue("a show that ignores the session cap may go on", entry.canShow(true));

        // A new entry under the same name reads the total stored by the show above, so its total
        // limit of 1 is already reached.
        DefaultAd next = new DefaultAd(app, "capped");
        next.setTotalLimit(1);
        assertFalse("the stored total counts", next.canShow(true));
        // reset clears the stored count, so the show may go on.
        next.reset();
        assertTrue(next.canShow(true));
    }

    @Test
    public void aShowAfterAPendingSessionResetCountsInTheNewSession() {
        // The anonymous subclass answers loaded, ready and activity itself, so only the counting
        // of AdFrequencyCap is under test.
        AdFrequencyCap cap = new AdFrequencyCap(app, "capped-show") {
            @Override public boolean isLoaded() { return true; }
            @Override public boolean isReady() { return true; }
            @Override public Activity getActivity() { return activity; }
        };
        cap.setSessionLimit(1);
        cap.recordShow();
        assertFalse(cap.canShow());
        // A pending reset does not clear the count at once. It is applied on the next recordShow,
        // and that show counts in the new session, which reaches the limit of 1 again.
        cap.setPendingReset(true);
        assertFalse("the reset waits for the next show", cap.canShow());
        cap.recordShow();
        assertFalse("that show counts", cap.canShow());
    }

    @Test
    public void throttleKeepsItsIntervalAndStoredCount() throws InterruptedException {
        ShowThrottle throttle = new ShowThrottle(app, "popup");
        // The interval is 1 and the count limit is 2; the 1100 ms sleep passes the interval, so
        // the time limit is in seconds.
        throttle.setTimeLimit(1);
        throttle.setCountLimit(2);
        throttle.recordShow();
        assertFalse("within the interval", throttle.canShow());
        Thread.sleep(1100);
        assertTrue(throttle.canShow());

        throttle.recordShow();
        // A new throttle with the same name reads the two stored shows, so its count limit of 2 is
        // reached with no recordShow on it.
        assertFalse("count limit", new ShowThrottle(app, "popup") {{ setCountLimit(2); }}.canShow());
    }
}
