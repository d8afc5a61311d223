/*
 * Wraps one OkHttp WebSocket connection to a URL and passes its callbacks on to any number of
 * registered listeners, always through the main-thread handler and with the wrapper itself as the
 * socket. The wrapper is its own socket listener, so each event also updates a priority value that
 * records the connection state: low until opened, medium after open, high after close and max
 * after failure. Waterfall code polls getPriority to tell pending, closed and failed connections
 * apart. It calls clearListeners or cancel to stop further events reaching it.
 */
package app.waterfall;

import androidx.annotation.Nullable;

import okhttp3.WebSocket;
import okhttp3.OkHttpClient;
import okhttp3.WebSocketListener;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

import app.config2.AppSession;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 同時に複数のwsListenerに登録できるラッパー
 */
public class CallWrapper extends WebSocketListener implements WebSocket {

    /**
     * 接続状態を表す値 (getPriority() で返される)
     */
    public interface Priority {
        /**
         * Starting state: a connection still at this value has not opened, closed or failed.
         */
        int LEVEL_LOW = 48;

        int LEVEL_MEDIUM = 64;

        int LEVEL_HIGH = 80;

        /**
         * Set on failure; checkAllDone counts this value or LEVEL_HIGH as a finished connection.
         */
        int LEVEL_MAX = 96;
    }

    private final WebSocket call;
    private final String tag;
    /**
     * Changed on the main thread by addListener and read there by the relay tasks, while
     * clearListeners runs on whichever thread calls it.
     */
    private final List<WebSocketListener> listeners = new LinkedList<>();

    private int priority = Priority.LEVEL_LOW;

    /**
     * The connection starts as soon as the wrapper is built, with the key as the request URL, a 15
     * second connect timeout and a 60 second read timeout. addListener runs before newWebSocket,
     * so the first listener's posted registration is queued on the handler ahead of any event
     * passed on from this socket.
     */
    public CallWrapper(String key, WebSocketListener listener) {
        this.tag = key;
        this.priority = Priority.LEVEL_LOW;
        addListener(listener);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        call = builder
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
                .newWebSocket(new Request.Builder()
                        .url(key)
                        .build(),this);
    }

    @Override
    public Request request() {
        return null;
    }

    @Override
    public boolean send(ByteString bytes) {
        return call.send(bytes);
    }

    @Override
    public boolean send(String text) {
        return call.send(text);
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        return call.close(code, reason);
    }

    /**
     * Clears the listeners before cancelling, so events still queued find no one to notify; any
     * exception is swallowed.
     */
    @Override
    public void cancel() {
        try {
            clearListeners();
            if (call != null) {
                call.cancel();
            }
        }catch(Exception e){}
    }

    @Override
    public long queueSize() {
        return 0;
    }

    @Override
    public void onOpen(WebSocket webSocket, final Response response) {
        // The priority changes at once on the OkHttp callback thread, while listeners hear of the
        // event later on the main thread, so polling code can see the new state before the
        // callback arrives.
        this.priority = Priority.LEVEL_MEDIUM;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                // Listeners get the wrapper rather than the raw socket, which lets waterfalls
                // compare it with Slot.call.
                for(WebSocketListener listener: listeners) {
                    listener.onOpen(CallWrapper.this, response);
                }
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, final String text) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(WebSocketListener listener: listeners) {
                    listener.onMessage(CallWrapper.this, text);
                }
            }
        });

    }

    @Override
    public void onMessage(WebSocket webSocket, final ByteString bytes) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(WebSocketListener listener: listeners) {
                    listener.onMessage(CallWrapper.this, bytes);
                }
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, final int code, final String reason) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(WebSocketListener listener: listeners) {
                    listener.onClosing(CallWrapper.this, code, reason);
                }
            }
        });
    }

    @Override
    public void onClosed(WebSocket webSocket, final int code, final String reason) {
        this.priority = Priority.LEVEL_HIGH;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(WebSocketListener listener: listeners) {
                    listener.onClosed(CallWrapper.this, code, reason);
                }
            }
        });
    }

    @Override
    public void onFailure(WebSocket webSocket, final Throwable t, @Nullable final Response response) {
        this.priority = Priority.LEVEL_MAX;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                for(WebSocketListener listener: listeners) {
                    listener.onFailure(CallWrapper.this, t, response);
                }
            }
        });
    }

    /**
     * Registration is posted to the main handler and skips a listener that is already present, so
     * adding the same listener twice keeps one entry.
     */
    public void addListener(WebSocketListener listener) {
        final WebSocketListener innerListener = listener;
        AppSession.getMainHandler().post(new Runnable() {
            @Override public void run() {
                if(listeners.contains(innerListener)) {
                    return;
                }
                listeners.add(innerListener);
            }
        });
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Runs at once on the calling thread; relay tasks already posted will then go through an empty
     * list.
     */
    public void clearListeners() {
        try {
            this.listeners.clear();
        }catch(Exception e){}
    }

    /**
     * Performs the same steps as cancel.
     */
    public void cancelAndClear() {
        try {
            clearListeners();
            if (call != null) {
                call.cancel();
            }
        }catch(Exception e){}
    }

    public String getTag() {
        return tag;
    }
}
