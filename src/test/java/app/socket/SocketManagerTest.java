/*
 * Exercises the socket session against a local GameServer. A shared setup stores the server URL
 * and registers three EventBus listeners that log into one list. It then starts SessionManager and
 * waits until four events of type 16 have arrived. The tests check the handshake and push
 * delivery, answers matched to requests, a second start of the client, and the refusal to send
 * right after a fresh init. The SocketManager singleton is closed after each test, so the next
 * setup starts from no connection.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miterix.fyber.common.publish.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model2.ActionRequest;
import app.net.Message2;
import event.bus.EventBus;
import session.SessionManager;
import session.SessionSettings;
import testutil.Fresh;
import testutil.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    private final GameServer server = new GameServer();
    /**
     * Copy-on-write list, so appends from the bus listeners don't clash with Wait.until iterating
     * it.
     */
    private final List<Object> bus = new CopyOnWriteArrayList<>();

    @Before
    public void connectToTheLocalServer() throws Exception {
        Application app = Fresh.start();
        PreferenceHelper.putString(app, SessionSettings.SERVER_URL, server.start());
        SessionSettings.getInstance().init();
        // The three listeners log different shapes. Type 5 logs type and data, type 8 logs the
        // Message2 payload, and type 16 logs the bare type.
        EventBus.getInstance().register((type, data) -> bus.add(type + ":" + data), 5);
        EventBus.getInstance().register((type, data) -> bus.add(type + ":" + ((Message2) data).payload), 8);
        EventBus.getInstance().register((type, data) -> bus.add(type), 16);
        SessionManager.getInstance().init();
        // The bare Integer 16 is compared with equals, so only entries from the third listener
        // count; the string entries of the others never match.
        Wait.until(() -> bus.stream().filter(e -> e.equals(16)).count() == 4);
    }

    @After
    public void stop() throws Exception {
        SocketManager.getInstance().close(1000, "done");
        server.stop();
    }

    @Test
    public void handshakeOpensTheSessionAndThePushReachesTheBus() {
        // The server's push reaches the bus as a Message2 whose payload is the hello event.
        Wait.until(() -> bus.contains("8:{\"event\":\"hello\"}"));
        // The first frame the server saw is the handshake, with a JSON body that opens with the
        // sys key.
        assertTrue(server.received.get(0).startsWith("handshake {\"sys\":"));
        assertEquals("ack", server.received.get(1));
        // Type 5 arrived carrying the data 37.
        assertTrue(bus.contains("5:37"));
    }

    @Test
    public void requestGetsTheAnswerForItsId() {
        // Two answers queued in order, so the first request should get n 1 and the second n 2.
        server.answers.add("{\"code\":0,\"data\":{\"n\":1}}");
        server.answers.add("{\"code\":0,\"data\":{\"n\":2}}");
        List<String> answers = new CopyOnWriteArrayList<>();
        ActionRequest body = new ActionRequest();
        body.items = List.of("sku1");
        // send returns true once the session is open; the callback receives a message with the
        // request's action and the answer payload.
        assertTrue(RequestManager.getInstance().send("shop.config", body, m -> answers.add(m.action + " " + m.payload)));
        assertTrue(RequestManager.getInstance().send("shop.other", new ActionRequest(), m -> answers.add(m.action + " " + m.payload)));
        // Both callbacks fire asynchronously, so the test waits until each has appended its entry.
        Wait.until(() -> answers.size() == 2);
        assertEquals("shop.config {\"code\":0,\"data\":{\"n\":1}}", answers.get(0));
        assertEquals("shop.other {\"code\":0,\"data\":{\"n\":2}}", answers.get(1));
        // The request body is written as JSON, here the items list holding sku1.
        assertTrue(server.received.contains("request shop.config {\"items\":[\"sku1\"]}"));
    }

    @Test
    public void reconnectingTheClientKeepsItsNewConnection() {
        // Starting the already running client again must open a new connection, visible as a
        // second handshake.
        SocketManager.getInstance().getClient().start();
        Wait.until(() -> server.received.stream().filter(r -> r.startsWith("handshake")).count() == 2);
        List<String> answers = new CopyOnWriteArrayList<>();
        // A request after the restart is still answered, so the new connection is the one in use.
        assertTrue(RequestManager.getInstance().send("shop.config", new ActionRequest(), m -> answers.add(m.payload)));
        Wait.until(() -> answers.size() == 1);
    }

    @Test
    public void noRequestBeforeTheHandshake() {
        SocketManager.getInstance().close(1000, "done");
        // send is called straight after init, before any handshake could complete, and is expected
        // to return false.
        SessionManager.getInstance().init();
        assertFalse(RequestManager.getInstance().send("shop.config", new ActionRequest(), m -> { }));
    }
}
