package app.time;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A clock that only increments its value when explicitly asked to.
 */
public class ManualClock implements Clock {
    private final AtomicLong timeMillis;

    public ManualClock(long initialTimeMillis) {
        timeMillis = new AtomicLong(initialTimeMillis);
    }

    /**
     * <p>This method is thread-safe.
     */
    @Override
    public long now() {
        return timeMillis.get();
    }

    public void advance(long timeMillis) {
        if (timeMillis < 0) {
            throw new IllegalArgumentException("cannot advance time backwards.");
        }
        this.timeMillis.addAndGet(timeMillis);
    }

    public void tick() {
        advance(1);
    }
}
