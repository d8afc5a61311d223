package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.fyber.common.publish.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class EngagementTrackerTest {

    @Test
    public void sessionsAreCountedUnderTheSharedHiddenKey() {
        Application app = Fresh.start();
        FirebaseAnalytics.getInstance(app).logged.clear();
        Adjust.trackedEvents.clear();
        for (int i = 0; i < 5; i++) {
            EngagementTracker.getInstance().recordSession();
        }
        // Install time, day window and both counters share one empty key: each session rewrites the install
        // time over the counts, so the day count never passes 1 and no milestone or Adjust event is due.
        assertEquals(0, FirebaseAnalytics.getInstance(app).logged.size());
        assertEquals(0, Adjust.trackedEvents.size());
        assertEquals(3, PreferenceHelper.getInt(app, "", -1));
    }
}
