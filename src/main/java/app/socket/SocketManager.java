/*
 * Owns the single SocketClient for the app and connects it to the rest of the SDK. connect()
 * replaces any existing client, wires open, message and close listeners, starts the reports in
 * RequestManager and then starts the client. An open records connectTime, tells SdkFacade the app
 * is in the foreground and dispatches event 1. Each text message is dispatched as event 8. close,
 * send and sendText do nothing while no client exists, and RequestManager reads the client through
 * getClient.
 */
package app.socket;

import app.launch.SdkFacade;
import app.util.LogUtils;

import okio.ByteString;
import com.miterix.fyber.common.publish.PublishSdk;

import codec.StringDecoder;

import event.bus.EventBus;

import java.nio.ByteBuffer;

import app.net.Message2;

import websocket.SocketClient;
import websocket.SocketOpenListener;

import org.json.JSONObject;

import listener.SocketCloseListener;
import listener.SocketMessageListener;

public class SocketManager {
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    private static SocketManager instance;
    private SocketClient client;
    private long connectTime = 0L;

    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public void close(int code, String reason) {
        if (client != null) {
            client.close(code, reason);
        }
    }

    /**
     * The ByteString is copied into a byte array and wrapped, so later changes to the buffer do
     * not touch the source.
     */
    public void send(ByteString bytes) {
        if (client != null) {
            client.send(ByteBuffer.wrap(bytes.toByteArray()));
        }
    }

    public void sendText(String text) {
        if (client != null) {
            client.sendText(text);
        }
    }

    public void connect() {
        // An old client is disconnected before it is replaced, so two clients never hold listeners
        // at once.
        if (client != null) {
            client.disconnect();
            client = null;
        }

        // The new client is assigned before any listener or request uses it, so getClient returns
        // it from this point on.
        client = new SocketClient();
        client.setLogEnabled(LogUtils.isEnabled());
        client.setOpenListener(new SocketOpenListener() {
            @Override
            public void onOpen(SocketClient socketClient, JSONObject response) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                // Set only on open, so getConnectTime can tell a connection that never opened from
                // one that did.
                connectTime = System.currentTimeMillis();

                SdkFacade.getInstance().onAppForeground();
                EventBus.getInstance().dispatch(1, null);
            }
        });
        client.setMessageListener(new SocketMessageListener() {
            @Override
            public void onMessage(String text) {
                try {
                    Message2 message = new Message2();
                    message.payload = text;
                    // Only the payload is set here; action stays empty, unlike responses from
                    // RequestManager.
                    EventBus.getInstance().dispatch(8, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        client.setCloseListener(new SocketCloseListener() {
            @Override
            public void onClose() {
                try {
                    // Any exception from the report is swallowed so closing the socket can never
                    // throw from this callback.
                    PublishSdk.reportOnce(StringDecoder.decode(new byte[]{}, ""));
                } catch (Exception ignored) {
                }
            }
        });
        // Runs after the client is assigned but before start(), so RequestManager's client check
        // passes and the startup requests are queued on a client that has not started yet.
        RequestManager.getInstance().reportStartup();
        SdkFacade.getInstance().onAppBackground();
        // Started last, after all listeners are in place, so no open or message event is missed.
        client.start();
    }

    public void stopMonitoring() {
        RequestManager.getInstance().flush();
    }

    public SocketClient getClient() {
        return client;
    }

    public long getConnectTime() {
        // Until the socket has opened, connectTime is 0 and the current time is returned instead,
        // so a caller computing elapsed time gets about 0 ms.
        return connectTime > 0 ? connectTime : System.currentTimeMillis();
    }
}
