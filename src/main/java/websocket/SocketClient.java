/*
 * The life cycle runs start, then onOpened sending the client handshake, then onHandshake once the
 * server answers; only after that does the socket count as open. The waiting listeners, held
 * frames and the open and dropped flags are changed under this object's lock. After disconnect the
 * instance stays dropped: send refuses everything and no request is held, so reconnecting needs a
 * new SocketClient.
 */
package websocket;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.socket2.WebSocketClient;
import listener.ResponseListener;
import listener.SocketCloseListener;
import listener.SocketMessageListener;
import packet.codec.FrameCodec;
import packet.codec.MessageCodec;
import session.SessionManager;
import session.SessionSettings;

/**
 * The game server channel over a web socket: frames (FrameCodec) carry a handshake, its ack, heartbeats, data
 * messages (MessageCodec) and a kick. Requests get ids and their answers go to the listener waiting on that id;
 * pushed messages go to the message listener as JSON text. Requests made before the handshake is done are held and
 * sent, in order, once it is. A kick, a server close or a socket error drops the socket and ends the session.
 */
public class SocketClient extends WebSocketClient {
    private static final String TAG = "SocketClient";

    /**
     * Response listeners keyed by request id, removed when their answer arrives, when sending
     * fails, or all at once on disconnect.
     */
    private final Map<Integer, ResponseListener> waiting = new HashMap<>();
    /**
     * Frames of requests made before the handshake completed, kept in request order.
     */
    private final List<byte[]> held = new ArrayList<>();
    private boolean open;
    /**
     * Set by disconnect and never cleared on this instance.
     */
    private boolean dropped;
    private int lastId;
    private boolean logEnabled;
    private long heartbeatMillis;
    private SocketOpenListener openListener;
    private SocketMessageListener messageListener;
    private SocketCloseListener closeListener;

    /**
     * Sends one heartbeat frame; it is posted again only when the next server heartbeat arrives,
     * so the client answers each one after the negotiated interval.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            send(FrameCodec.encodeFrame(FrameCodec.TYPE_THREE, null));
        }
    };

    public SocketClient() {
        super(SessionSettings.getInstance().getServerUrl());
    }

    public void start() {
        connect();
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setOpenListener(SocketOpenListener listener) {
        openListener = listener;
    }

    public void setMessageListener(SocketMessageListener listener) {
        messageListener = listener;
    }

    public void setCloseListener(SocketCloseListener listener) {
        closeListener = listener;
    }

    public boolean request(String route, ResponseListener listener) {
        return requestWithBody(route, "{}", listener);
    }

    public synchronized boolean requestWithBody(String route, String json, ResponseListener listener) {
        try {
            // Pre-increment makes ids start at 1; the listener is stored before sending so an
            // answer that arrives at once still finds it.
            int id = ++lastId;
            byte[] message = MessageCodec.encodeMessage(id, MessageCodec.ENCODING_NONE, 0, route,
                    FrameCodec.encodeUtf8(json));
            byte[] frame = FrameCodec.encodeFrame(FrameCodec.TYPE_FOUR, message);
            waiting.put(id, listener);
            // Before the handshake the frame is held and true is returned at once; after a drop
            // nothing is held, and the failed send removes the listener and returns false.
            if (!open && !dropped) {
                held.add(frame);
                return true;
            }
            if (send(frame)) {
                return true;
            }
            waiting.remove(id);
        } catch (Exception e) {
            log("request " + route + " failed: " + e);
        }
        return false;
    }

    /**
     * Copies the buffer's remaining bytes, which leaves its position at the limit.
     */
    public void send(ByteBuffer data) {
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        send(bytes);
    }

    public void sendText(String text) {
        send(FrameCodec.encodeUtf8(text));
    }

    /**
     * The code and reason are ignored; this does the same as disconnect.
     */
    public void close(int code, String reason) {
        disconnect();
    }

    public synchronized void disconnect() {
        // Cancels the pending heartbeat first so it cannot fire after the close; clearing waiting
        // means outstanding requests never hear back.
        getMainHandler().removeCallbacks(heartbeat);
        dropped = true;
        open = false;
        held.clear();
        waiting.clear();
        close();
    }

    @Override
    public synchronized boolean send(byte[] payload) {
        // Once dropped, every send returns false without touching the socket.
        return !dropped && super.send(payload);
    }

    @Override
    public void onOpened() {
        send(FrameCodec.encodeFrame(FrameCodec.TYPE_ONE,
                FrameCodec.encodeUtf8("{\"sys\":{\"type\":\"android\",\"version\":\"1.0\"}}")));
    }

    @Override
    public void onBinaryMessage(ByteBuffer payload) {
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        FrameCodec.Frame frame = FrameCodec.decodeFrame(bytes);
        try {
            switch (frame.getType()) {
                case FrameCodec.TYPE_ONE:
                    onHandshake(new JSONObject(FrameCodec.decodeUtf8(frame.getPayload())));
                    break;
                case FrameCodec.TYPE_THREE:
                    // A handshake without a heartbeat value leaves the interval at 0, so no reply
                    // is scheduled.
                    if (heartbeatMillis > 0) {
                        getMainHandler().postDelayed(heartbeat, heartbeatMillis);
                    }
                    break;
                case FrameCodec.TYPE_FOUR:
                    onData(MessageCodec.parseMessage(frame.getPayload()));
                    break;
                case FrameCodec.TYPE_FIVE:
                    onRemoteClosed(0, "kicked");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            log("bad frame: " + e);
        }
    }

    private void onHandshake(JSONObject response) {
        JSONObject sys = response.optJSONObject("sys");
        // The server gives seconds: a heartbeat of 25 becomes 25000 ms.
        heartbeatMillis = sys == null ? 0 : sys.optLong("heartbeat") * 1000L;
        send(FrameCodec.encodeFrame(FrameCodec.TYPE_TWO, null));
        // Opening and flushing happen under the same lock requestWithBody holds, so no new request
        // can be held after the flush or sent ahead of the held ones.
        synchronized (this) {
            open = true;
            for (byte[] frame : held) {
                send(frame);
            }
            held.clear();
        }
        if (openListener != null) {
            openListener.onOpen(this, response);
        }
    }

    private void onData(MessageCodec.Message2 message) throws Exception {
        String text = FrameCodec.decodeUtf8(message.getPayload());
        // An empty payload becomes an empty JSON object instead of a parse error.
        message.setJson(TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text));
        // Messages with the varint flag are answers: the listener stored under the value getType()
        // returns is removed, then called outside the lock; any other message is a push.
        if (message.getFlags() == MessageCodec.ENCODING_VARINT) {
            ResponseListener listener;
            synchronized (this) {
                listener = waiting.remove(message.getType());
            }
            if (listener != null) {
                listener.onResponse(message);
            }
        } else if (messageListener != null) {
            messageListener.onMessage(message.getJson().toString());
        }
    }

    @Override
    public void onRemoteClosed(int code, String reason) {
        // After a drop, later closes, kicks and errors change nothing, so the session end and the
        // close listener fire at most once.
        if (dropped) {
            return;
        }
        disconnect();
        SessionManager.getInstance().endSession();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onError(String message) {
        log("socket error " + message);
        onRemoteClosed(-1, message);
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
