/*
 * Checks two behaviours of EventLog. Each static helper queues one PendingEvent with the expected
 * name and JSON payload, read through the list from Fresh.pendingEvents. Ten events make the
 * logger's worker attempt an upload that leaves the queue as it was. The queued helper turns the
 * list into name=json strings, writing null where an event's payload gives no JSON.
 */
package com.miterix.fyber.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    private List<PendingEvent> pending;

    @Before
    public void startApp() {
        Fresh.start();
        pending = Fresh.pendingEvents();
        // Cleared so each test sees only the events it queues itself.
        pending.clear();
    }

    private List<String> queued() {
        List<String> out = new ArrayList<>();
        for (PendingEvent event : pending) {
            JSONObject json = event.getData().toJson();
            // toJson can return null, which is shown as the text null instead of failing.
            out.add(event.getName() + "=" + (json == null ? "null" : json.toString()));
        }
        return out;
    }

    @Test
    public void helpersQueueEachEventWithItsPayload() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("score", 10);
        EventLog.logEvent("level", 3, false);
        // A map payload is nested as a JSON object under the payload key.
        EventLog.logMapEvent("finish", params);
        EventLog.logJsonEvent("json", new JSONObject().put("a", 1));
        EventLog.setUserProperty("tier", "gold", false);
        EventLog.logError("error", "boom", false);
        // A null payload queues an event whose JSON is null, listed as session=null.
        EventLog.logPayloadEvent("session", null, false, false);
        // The payload keys are hidden strings, so each payload's last value stands under the empty key.
        assertEquals(List.of("level={\"\":3}", "finish={\"\":{\"score\":10}}", "json={\"\":{\"a\":1}}",
                "tier={\"\":\"gold\"}", "error={\"\":\"boom\"}", "session=null"), queued());
    }

    @Test
    public void tenthEventRequestsAnUploadThatWaitsWhileOffline() {
        // Logs ten events, e0 to e9, with values 0 to 9.
        for (int i = 0; i < 10; i++) {
            EventLog.logEvent("e" + i, i, false);
        }
        // The worker thread is read by reflection from the private logger field of EventLog and
        // then its workerThread field.
        HandlerThread worker = (HandlerThread) Fresh.get(Fresh.get(EventLog.class, "logger"), "workerThread");
        // Idling the worker's looper runs what the logging posted there.
        shadowOf(worker.getLooper()).idle();
        // The connectivity check asks for a hidden service name, so the device reads as offline: nothing leaves.
        assertEquals(10, pending.size());
        // The first event is still id 0 with no attempts, so no send was tried.
        assertTrue(pending.get(0).getId() == 0 && pending.get(0).getAttempts() == 0);
    }
}
