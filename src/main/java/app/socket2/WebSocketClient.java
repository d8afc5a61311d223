/*
 * Wraps an OkHttp WebSocket in a client whose subclasses receive events on the Android main
 * thread. connect() builds a new OkHttpClient and socket tied to one shared listener. The
 * listener's callbacks arrive on OkHttp threads and post each event through mainHandler to the
 * abstract hooks. The state field moves from idle to CONNECTING, OPEN and CLOSING; connect and
 * close write it on the caller's thread, and posted runnables write it on the main thread. send()
 * pushes binary frames and reports failure as false.
 */
package app.socket2;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import codec.StringDecoder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class WebSocketClient {

    private final String tag = StringDecoder.decode(new byte[] {}, "");

    /**
     * Starts at STATE_IDLE; nothing in this class sets it back to idle after the first connect().
     */
    private int state = State.STATE_IDLE;
    /**
     * Null until connect() runs; onFailure compares incoming sockets against this reference to
     * detect replaced ones.
     */
    private WebSocket socket;
    private String url = "";

    /**
     * Bound to the main looper, so each posted hook runs on the main thread whichever OkHttp
     * thread delivered the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One listener serves every socket this client creates, so callbacks from an older socket
     * reach the same code as those from the current one.
     */
    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            final String message = StringDecoder.decode(new byte[] {}, "") + code + StringDecoder.decode(new byte[] {}, "") + reason;
            // onClosing posts the same steps, so a close that passes through both callbacks
            // reaches onRemoteClosed once per callback.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    setState(State.STATE_CLOSING);
                    onRemoteClosed(code, reason);
                }
            });
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            StringDecoder.decode(new byte[] {}, "");
            final String message = StringDecoder.decode(new byte[] {}, "") + url;
            StringDecoder.decode(new byte[] {}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    setState(State.STATE_OPEN);
                    onOpened();
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            final String message = "" + bytes;
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // ByteBuffer.wrap yields a buffer at position 0 with its limit equal to the
                    // frame length.
                    onBinaryMessage(ByteBuffer.wrap(bytes.toByteArray()));
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
        }

        @Override
        public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable throwable, @Nullable Response response) {
            // Identity check: once connect() swaps in a new socket and cancels the old one,
            // failures reported for the old one are dropped here.
            if (webSocket != socket) {
                return; // a socket this client replaced
            }
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onError(StringDecoder.decode(new byte[] {}, ""));
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            StringDecoder.decode(new byte[] {}, "");
            final String message = StringDecoder.decode(new byte[] {}, "") + code + StringDecoder.decode(new byte[] {}, "") + reason;
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    setState(State.STATE_CLOSING);
                    onRemoteClosed(code, reason);
                }
            });
        }
    };

    /**
     * Only stores the URL; no connection is attempted until connect().
     */
    public WebSocketClient(final String url) {
        this.url = url;
    }

    private void setState(final int state) {
        this.state = state;
    }

    /**
     * With no socket yet this does nothing and the state stays as it was; otherwise cancel() drops
     * the connection without a close handshake, but the reference is kept.
     */
    public void close() {
        if (socket != null) {
            try {
                socket.cancel();
            } catch (Exception ignored) {
            }
            setState(State.STATE_CLOSING);
        }
    }

    /**
     * Returns true only when OkHttp accepts the frame; a null socket before connect(), any
     * exception and a refused frame all give false.
     */
    public boolean send(final byte[] payload) {
        try {
            if (socket.send(ByteString.of(payload))) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void connect() {
        final WebSocket oldSocket = socket;
        state = State.STATE_CONNECTING;
        // Each call builds a new OkHttpClient with a 60-second read timeout and a 15-second
        // connect timeout, and retries failed connections.
        socket = new OkHttpClient()
                .newBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
                .newWebSocket(new Request.Builder().url(url).build(), listener);
        // The previous socket is only cancelled once the new one is in place.
        if (oldSocket != null) {
            // Because socket already points at the new one, the old socket's failure callback sees
            // webSocket != socket and is ignored.
            oldSocket.cancel();
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * All four hooks below are called only from runnables posted to mainHandler, so they run on
     * the main thread.
     */
    public abstract void onRemoteClosed(int code, String reason);

    public abstract void onError(String message);

    public abstract void onBinaryMessage(ByteBuffer payload);

    public abstract void onOpened();

    // Connection states.
    public interface State {
        /**
         * Distinct int codes; this class only assigns them.
         */
        int STATE_IDLE = 64;
        int STATE_CONNECTING = 65;
        int STATE_OPEN = 66;
        int STATE_CLOSING = 67;
    }
}
