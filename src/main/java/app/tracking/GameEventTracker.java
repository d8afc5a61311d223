package app.tracking;

import com.miterix.fyber.common.log.EventLog;

/** The game's own events: a category with one value, to the event log. */
public class GameEventTracker {
    public void track(String category, String event) {
        EventLog.logCustomEvent(category, event);
    }
}
