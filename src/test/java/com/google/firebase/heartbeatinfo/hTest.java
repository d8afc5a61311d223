/*
 * Builds an h through the factory from h.c(), with a ComponentContainer answering every lookup the
 * factory makes. The first test awaits k() twice and then decodes the string from a(). That string
 * is URL-safe Base64 without padding or wrapping, then gzip, then UTF-8 JSON with version 2 and
 * one entry holding one date. A second a() call decodes to an empty list. The second test expects
 * b() to give GLOBAL and then NONE for the same name.
 */
package com.google.firebase.heartbeatinfo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.ComponentContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import provider.ValueProvider;
import useragent.UserAgentSource;

@RunWith(RobolectricTestRunner.class)
public class hTest {
    private static h controller() {
        Context context = RuntimeEnvironment.getApplication();
        // The anonymous container stands in for component injection, so no app startup is needed.
        return h.c().create(new ComponentContainer() {
            @SuppressWarnings("unchecked")
            @Override public <T> T a(Class<T> type) {
                // Any type other than Context gets a new com.google.firebase.i built with app-key.
                return type == Context.class ? (T) context : (T) new com.google.firebase.i("app-key");
            }

            @SuppressWarnings("unchecked")
            @Override public <T> Set<T> d(Class<T> type) {
                // Set lookups get a one-element set holding an anonymous i, whatever type is asked
                // for.
                return (Set<T>) Set.of(new i() { });
            }

            @SuppressWarnings("unchecked")
            @Override public <T> ValueProvider<T> e(Class<T> type) {
                // The provider lambda returns a UserAgentSource lambda whose text, game/1.0,
                // appears later as the entry's agent.
                return () -> (T) (UserAgentSource) () -> "game/1.0";
            }
        });
    }

    @Test
    public void storedHeartbeatsAreCollectedAsGzippedBase64Json() throws Exception {
        h heartBeats = controller();
        // Each k() returns a Task, awaited here so the next step sees what it did.
        Tasks.await(heartBeats.k());
        Tasks.await(heartBeats.k());
        String encoded = Tasks.await(heartBeats.a());
        // Decoded with the same three flags the string is expected to carry; a mismatch would
        // break the gzip stream below.
        byte[] zipped = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        JSONObject body = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(),
                StandardCharsets.UTF_8));
        assertEquals("2", body.getString("version"));
        // After two k() awaits, the JSON holds one entry, and the next check finds one date in it.
        assertEquals(1, body.getJSONArray("heartbeats").length());
        assertEquals("game/1.0", body.getJSONArray("heartbeats").getJSONObject(0).getString("agent"));
        assertEquals(1, body.getJSONArray("heartbeats").getJSONObject(0).getJSONArray("dates").length());
        // The second a() gives an empty heartbeats array, so the first call took what was stored.
        assertEquals(0, new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(Base64.decode(
                Tasks.await(heartBeats.a()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING))).readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("heartbeats").length());
    }

    @Test
    public void globalHeartbeatIsDueOncePerDay() {
        h heartBeats = controller();
        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, heartBeats.b("fire-installations"));
        // The repeat call right after the first gives NONE for the same name.
        assertEquals(HeartBeatInfo.HeartBeat.NONE, heartBeats.b("fire-installations"));
    }
}
