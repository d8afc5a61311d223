package revenue;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class RevenueTrackerTest {
    private Application app;
    private List<FirebaseAnalytics.Event> logged;

    @Before
    public void startApp() {
        app = Fresh.start();
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        logged = FirebaseAnalytics.getInstance(app).logged;
        logged.clear();
    }

    @Test
    public void revenueCrossingTheConfiguredThresholdsIsReported() {
        RevenueTracker tracker = RevenueTracker.getInstance();
        tracker.setAdId("{\"\":1.0}");
        tracker.onRevenueJson("{\"\":0.4}");
        int afterSmall = logged.size();
        tracker.onRevenueJson("{\"\":1.5}");
        // The purchase, the pending sum and the weighted sum each time; the five thresholds (all 1.0, read from
        // the hidden key) only when the day's sum reaches them.
        assertEquals(3, afterSmall);
        assertEquals("0.4", logged.get(0).params.getString(""));
        assertEquals(afterSmall + 3 + 5, logged.size());
    }

    @Test
    public void eachInAppRevenueIsLoggedButTheRepeatRuleNeverFires() {
        RevenueTracker tracker = RevenueTracker.getInstance();
        for (int i = 0; i < 3; i++) {
            tracker.trackAdjustEvent("inapp", 1.0);
        }
        // The repeat count and the 168 h window's start share the hidden (empty) key: each event's window write
        // resets the count, so it never reaches two.
        assertEquals(3, logged.size());
    }
}
