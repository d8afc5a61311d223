package session;

import android.text.TextUtils;

import app.socket.SocketManager;
import event.bus.EventBus;
import event.bus.EventListener;

/**
 * The session with the game server: connects the socket at start (when a server is set) and, once the server accepted the handshake
 * (bus event 1), tells the app on the bus (event 5, status 37) so it fetches its product config.
 */
public class SessionManager implements EventListener {
    public static final int STATUS_READY = 37;

    private static final SessionManager instance = new SessionManager();
    private boolean handshakeDone;

    public static SessionManager getInstance() {
        return instance;
    }

    public void init() {
        handshakeDone = false;
        EventBus.getInstance().register(this, 1);
        if (!TextUtils.isEmpty(SessionSettings.getInstance().getServerUrl())) {
            SocketManager.getInstance().connect();
        }
    }

    @Override
    public void onEvent(int type, Object data) {
        handshakeDone = true;
        reportPublishState();
    }

    /** Whether the handshake is over, so requests may be sent. */
    public boolean isSessionClosed() {
        return handshakeDone;
    }

    /** Tells the bus the session is ready again, for listeners that came later. */
    public void reportPublishState() {
        if (handshakeDone) {
            EventBus.getInstance().dispatch(5, STATUS_READY);
        }
    }

    /** The server closed or dropped the channel: no session is up until the next one begins. */
    public void endSession() {
        handshakeDone = false;
    }

    /** No session is up. */
    public boolean isIdle() {
        return !handshakeDone;
    }

    /** Starts a new session. */
    public void beginPublish() {
        init();
    }
}
