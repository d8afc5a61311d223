package session;

import event.bus.EventBus;
import event.bus.EventListener;

/** Time the app spent in the foreground: the bus's resume (7) and pause (6) events start and stop the clock. */
public class SessionTimer implements EventListener {
    private static final SessionTimer instance = new SessionTimer();
    private long total;
    private long resumedAt;

    public static SessionTimer getInstance() {
        return instance;
    }

    public void register() {
        EventBus.getInstance().register(this, 6);
        EventBus.getInstance().register(this, 7);
    }

    @Override
    public synchronized void onEvent(int type, Object data) {
        long now = System.currentTimeMillis();
        if (type == 7 && resumedAt == 0) {
            resumedAt = now;
        } else if (type == 6 && resumedAt > 0) {
            total += now - resumedAt;
            resumedAt = 0;
        }
    }

    /** Foreground time so far, in milliseconds. */
    public synchronized long getDuration() {
        return total + (resumedAt > 0 ? System.currentTimeMillis() - resumedAt : 0);
    }
}
