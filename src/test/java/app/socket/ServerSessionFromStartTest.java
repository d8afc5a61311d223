/*
 * Runs the whole app start against a local GameServer whose URL is stored in preferences before
 * the start. The startup requests must reach the server, and the order in the queued answer must
 * reach the script bridge. After the server kicks the session, the manager must go idle and the
 * old client must refuse requests. Pausing and stopping the activity must then produce a second
 * handshake.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.miterix.fyber.common.publish.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import session.SessionManager;
import session.SessionSettings;
import testutil.Fresh;
import testutil.GameServer;
import testutil.Wait;

/** The game server set before the app starts: the start connects, and a kicked session comes back on the next stop. */
@RunWith(RobolectricTestRunner.class)
public class ServerSessionFromStartTest {
    /**
     * One server per test instance; it records every frame it receives and serves queued answers.
     */
    private final GameServer server = new GameServer();

    @After
    public void stop() throws Exception {
        // The SocketManager singleton outlives each test, so it is closed with the normal-closure
        // code 1000 before the server goes down.
        SocketManager.getInstance().close(1000, "done");
        server.stop();
    }

    @Test
    public void startupRequestsBringTheOrdersToTheGameAndAKickedSessionReconnectsOnStop() throws Exception {
        // One queued answer holding a single order with sku gems_100; the test later waits for
        // that sku in the script bridge output.
        server.answers.add("{\"items\":[{\"kind\":1,\"id\":1700000001,\"sku\":\"gems_100\",\"token\":\"t1\","
                + "\"label\":\"l\",\"json\":\"{}\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        Fresh.prefs();
        // The URL has to be in preferences before Fresh.start, because the start below is what
        // connects.
        PreferenceHelper.putString(app, SessionSettings.SERVER_URL, server.start());
        // Sets the static application field of AdjustSettings to null by reflection before the
        // start runs.
        Fresh.set("com.miterix.fyber.common.adjust.AdjustSettings", "application", null);
        Fresh.start();
        CocosJavascriptJavaBridge.evaluated.clear();
        ActivityController<CocosActivity> game = Robolectric.buildActivity(CocosActivity.class).setup();

        // Waits for four requests whose text is exactly an empty-bodied request, matched with
        // equals.
        Wait.until(() -> server.received.stream().filter(r -> r.equals("request  {}")).count() == 4);
        Wait.until(() -> CocosJavascriptJavaBridge.evaluated.stream().anyMatch(s -> s.contains("gems_100")));
        // The second frame the server got is the acknowledgement that follows the handshake.
        assertEquals("ack", server.received.get(1));

        server.kick();
        Wait.until(() -> SessionManager.getInstance().isIdle());
        // request returns false on the kicked client, so the empty callback is never reached.
        assertFalse("the kicked socket is dropped", SocketManager.getInstance().getClient().request("late", m -> { }));
        game.pause().stop();
        // A count of two handshakes shows that the stop opened a new connection after the kick.
        Wait.until(() -> server.received.stream().filter(r -> r.startsWith("handshake")).count() == 2);
    }
}
