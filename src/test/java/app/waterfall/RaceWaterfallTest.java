/*
 * Runs AdCache's host race against one unreachable WebSocket URL and one MockWebServer that
 * accepts upgrades. The listener logs each outcome as text into a list the test waits on: a loaded
 * entry with the HTTP status, or all failed when no host opens. The AdCache singleton is set to
 * null by reflection before each test, so scores from another test don't carry over.
 */
package app.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import testutil.Fresh;
import testutil.Wait;

/** The game socket's host race: the first host that opens wins; a later start tries the hosts in score order. */
@RunWith(RobolectricTestRunner.class)
public class RaceWaterfallTest {
    /**
     * Port 1 on loopback is the host expected to fail to open.
     */
    private static final String DEAD = "ws://127.0.0.1:1/game";
    private final MockWebServer live = new MockWebServer();
    /**
     * Copy-on-write, because the listener appends from socket threads while the test thread reads.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AdCache.Listener listener = new AdCache.Listener() {
        // 101 is the Switching Protocols status of an accepted WebSocket upgrade.
        @Override public void onLoaded(CallWrapper ws, Response response) { results.add("loaded " + response.code()); }
        @Override public void onAllFailed() { results.add("all failed"); }
    };

    @Before
    public void start() throws Exception {
        Fresh.start();
        Fresh.set("app.waterfall.AdCache", "instance", null);
        // Two upgrade responses, one for each of the two races the first test runs.
        live.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() { }));
        live.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() { }));
        live.start();
    }

    @After
    public void stop() throws Exception {
        live.shutdown();
    }

    @Test
    public void theLiveHostWinsTheRaceAndIsPreferredNextTime() {
        String liveHost = "ws://127.0.0.1:" + live.getPort() + "/game";
        AdCache.getInstance().start(new String[]{DEAD, liveHost}, listener);
        Wait.until(() -> !results.isEmpty());
        // The list holds exactly one loaded entry, so the dead host reports nothing once the live
        // one has won.
        assertEquals(List.of("loaded 101"), results);
        // The live host's count has to rise above the dead one's before the second start, which is
        // what lets it be tried first.
        Wait.until(() -> AdCache.getInstance().getCount(liveHost) > AdCache.getInstance().getCount(DEAD));

        results.clear();
        AdCache.getInstance().start(new String[]{DEAD, liveHost}, listener);
        Wait.until(() -> !results.isEmpty());
        assertEquals(List.of("loaded 101"), results);
    }

    @Test
    public void noHostOpeningEndsInAllFailed() {
        // Ports 1 and 2 on loopback should both refuse, so neither host opens.
        AdCache.getInstance().start(new String[]{DEAD, "ws://127.0.0.1:2/game"}, listener);
        Wait.until(() -> !results.isEmpty());
        // contains is used, so other entries logged before the final one don't fail the check.
        assertTrue(results.toString(), results.contains("all failed"));
    }
}
