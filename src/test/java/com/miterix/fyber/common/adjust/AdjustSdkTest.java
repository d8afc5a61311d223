/*
 * Checks AdjustSdk against the Adjust class it configures. The start sets Adjust.config. A new
 * attribution queues a consent event and then an attribution event, and becomes readable as JSON.
 * Mapped event names are tracked with their token, with revenue details coming from
 * RevenueReporter, and unmapped names return false. Each test starts the app fresh and clears
 * Adjust.trackedEvents.
 */
package com.miterix.fyber.common.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import com.miterix.fyber.common.log.PendingEvent;

import revenue.report.RevenueReporter;
import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class AdjustSdkTest {

    @Before
    public void startApp() {
        Fresh.start();
        Adjust.trackedEvents.clear();
    }

    @Test
    public void startConfiguresAdjustAndAttributionIsReportedAndQueryable() throws Exception {
        // The start alone has already set a config on Adjust.
        assertNotNull(Adjust.config);
        List<PendingEvent> pending = Fresh.pendingEvents();
        // Cleared so only events queued by the attribution change below are counted.
        pending.clear();
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Unity Ads";
        attribution.adid = "adid-1";
        attribution.fbInstallReferrer = "ref";
        // Setting the attribution runs the listener the start registered.
        Adjust.setAttribution(attribution);

        // The start's listener refreshes the consent report; then the attribution event is queued.
        assertEquals(2, pending.size());
        assertEquals("consent", pending.get(0).getName());
        // The consent value is the string false, not a JSON boolean.
        assertEquals("{\"\":\"false\"}", pending.get(0).getData().toJson().toString());
        // The second event carries a JsonObjectPayload rather than a plain value.
        assertTrue(pending.get(1).getData() instanceof json.payload.JsonObjectPayload);
        // The attribution fields are written under hidden (empty) keys, so the last one stands.
        assertEquals(new JSONObject().put("", "ref").toString(), AdjustSdk.getAttributionJson());
        // The adid set on the attribution is readable back through Adjust.
        assertEquals("adid-1", Adjust.getAdid());
    }

    @Test
    public void mappedEventsCarryTokenRevenueAndOrderAndUnmappedOnesAreNotSent() {
        // Only inapp has a token, so level_up has no mapping.
        AdjustSdk.setEventParams(Map.of("inapp", "tok-inapp"));
        Adjust.trackedEvents.clear();
        new RevenueReporter().report("inapp", 4.99, "GPA.1");
        // The unmapped name returns false and adds no event.
        assertFalse(AdjustSdk.trackEvent("level_up"));
        assertTrue(AdjustSdk.trackEvent("inapp"));

        // Two entries: the revenue report and the plain inapp track; level_up added none.
        assertEquals(2, Adjust.trackedEvents.size());
        AdjustEvent paid = Adjust.trackedEvents.get(0);
        assertEquals("tok-inapp", paid.eventToken);
        assertEquals(4.99, paid.revenue, 0);
        // report took no currency argument, yet the event carries USD.
        assertEquals("USD", paid.currency);
        assertEquals("GPA.1", paid.orderId);
        AdjustEvent plain = Adjust.trackedEvents.get(1);
        // A plain trackEvent sends the token without revenue or order id.
        assertEquals(null, plain.revenue);
        assertEquals(null, plain.orderId);
    }

    @Test
    public void pauseAndResumeReachAdjust() {
        AdjustSdk.pause();
        // Adjust.paused follows the pause and resume calls directly.
        assertTrue(Adjust.paused);
        AdjustSdk.resume();
        assertFalse(Adjust.paused);
    }
}
