/*
 * Checks that JSON game events become app events in the recorded app-events log. Setup puts a
 * metadata bundle on the test application's package info before AppSession.init, so the session
 * has an events logger. It then clears the log so that each test sees only its own events. One
 * test maps JSON fields to int, string and double bundle params; the other checks that a payment
 * is reported once with a scaled value.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config2.AppSession;
import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventLoggerTest {

    @Before
    public void startWithAFacebookAppId() {
        Application app = Fresh.start();
        Bundle meta = new Bundle();
        meta.putString("", "fb-app-id");
        // The bundle goes on Robolectric's mutable package info, so AppSession.init, called next,
        // sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        AppSession.init(app);
        assertNotNull(AppSession.getEventsLogger());
        // The log is static and shared, so it is emptied after init; this keeps indexes 0 and 1
        // below pointing at this test's own events.
        AppEventsLogger.logged.clear();
    }

    @Test
    public void gameEventJsonBecomesAnAppEvent() {
        AnalyticsEventLogger.getInstance().logJsonEvent("level_up", "{\"level\":3,\"hero\":\"ann\",\"big\":2.5}");
        // An empty object gives an event with null params, not an empty bundle.
        AnalyticsEventLogger.getInstance().logJsonEvent("tap", "{}");
        AppEventsLogger.Event event = AppEventsLogger.logged.get(0);
        assertEquals("level_up", event.name);
        assertEquals(3, event.params.getInt("level"));
        assertEquals("ann", event.params.getString("hero"));
        assertEquals(2.5, event.params.getDouble("big"), 0);
        assertEquals("tap", AppEventsLogger.logged.get(1).name);
        assertEquals(null, AppEventsLogger.logged.get(1).params);
    }

    @Test
    public void firstPaymentIsReportedOnceWithItsValue() {
        AnalyticsEventLogger.getInstance().handleJsonEvent("{\"\":2.5}");
        // Only the value event: no time bucket is due on the first payment.
        assertEquals(1, AppEventsLogger.logged.size());
        // The logged value is the payment times 7.85, here 2.5 * 7.85 = 19.625, compared with a
        // tolerance of 1e-4.
        assertEquals(2.5 * 7.85, AppEventsLogger.logged.get(0).value, 1e-4);
        // The log still holds one event, so this later payment is not reported again.
        AnalyticsEventLogger.getInstance().handleJsonEvent("{\"\":0}");
        assertEquals(1, AppEventsLogger.logged.size());
    }
}
