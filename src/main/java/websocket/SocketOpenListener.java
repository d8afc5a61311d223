package websocket;

import org.json.JSONObject;

/** Hears the server accept the handshake, with its handshake JSON. */
public interface SocketOpenListener {
    void onOpen(SocketClient socketClient, JSONObject response);
}
