/*
 * Issues requests over the client held by SocketManager and turns the JSON responses into Message2
 * objects. Fire-and-report requests broadcast their result on EventBus as types 9 and 16, while
 * send and sendWithCallback serialize a body with Gson and give the result to a caller's callback.
 * Every path first checks that SocketManager has a client, and sendWithCallback can also refuse
 * depending on the session state from SessionManager. SocketManager.connect calls reportStartup
 * right after creating a client.
 */
package app.socket;

import app.config2.SdkInitializer;

import codec.StringDecoder;

import event.bus.EventBus;
import event.bus.EventListener;

import app.net.Message2;
import request.RequestData;

import app.callback.ResponseCallback;

import listener.ResponseListener;

import session.SessionManager;

public class RequestManager implements EventListener {
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    private static RequestManager instance;

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    // Requests the path and broadcasts the response as events 9 and 16.
    private void fetchAndReport(String path) {
        // No client check happens here; callers such as reportStartup must make sure a client
        // exists.
        SocketManager.getInstance().getClient().request(path, new ResponseListener() {
            @Override
            public void onResponse(packet.codec.MessageCodec.Message2 response) {
                try {
                    // A null response or one without JSON is dropped silently, and exceptions
                    // while wrapping are printed and swallowed.
                    if (response != null && response.getJson() != null) {
                        String json = response.getJson().toString();
                        Message2 message = new Message2();
                        message.payload = json;
                        // The request path is stored as the action so listeners of events 9 and 16
                        // can tell which request answered.
                        message.action = path;
                        EventBus.getInstance().dispatch(9, message);
                        EventBus.getInstance().dispatch(16, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEvent(int type, Object data) {
    }

    private void request(String path, ResponseListener callback) {
        if (!isReady()) {
            return;
        }
        SocketManager.getInstance().getClient().request(path, callback);
    }

    /**
     * Readiness means only that a client object exists, not that its connection is open.
     */
    private boolean isReady() {
        return SocketManager.getInstance().getClient() != null;
    }

    public boolean send(String path, RequestData body, ResponseCallback callback) {
        // Always requires the session check.
        return sendWithCallback(path, body, callback, true);
    }

    public boolean sendWithCallback(String path, RequestData body, ResponseCallback callback, boolean requireSession) {
        if (!isReady()) {
            return false;
        }
        // When requireSession is true, the request goes out only while isSessionClosed reports
        // true; otherwise false is returned and nothing is sent.
        if (requireSession && !SessionManager.getInstance().isSessionClosed()) {
            StringDecoder.decode(new byte[]{}, "");
            return false;
        }
        // The return value is the client's own result from requestWithBody, so true means the
        // client accepted the request, not that a reply arrived.
        return SocketManager.getInstance().getClient().requestWithBody(path, SdkInitializer.getGson().toJson(body), new ResponseListener() {
            @Override
            public void onResponse(packet.codec.MessageCodec.Message2 response) {
                try {
                    if (response != null && response.getJson() != null) {
                        String json = response.getJson().toString();
                        Message2 message = new Message2();
                        message.payload = json;
                        message.action = path;
                        // A null callback is allowed; the response is then wrapped and discarded.
                        if (callback != null) {
                            callback.onResponse(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reportStartup() {
        if (!isReady()) {
            return;
        }
        // Four requests are issued one after another, each answer broadcast on its own when it
        // arrives.
        fetchAndReport(StringDecoder.decode(new byte[]{}, ""));
        fetchAndReport(StringDecoder.decode(new byte[]{}, ""));
        fetchAndReport(StringDecoder.decode(new byte[]{}, ""));
        fetchAndReport(StringDecoder.decode(new byte[]{}, ""));
    }

    public void flush() {
    }
}
