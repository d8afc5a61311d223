package billing;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config3.RemoteConfig;
import com.miterix.fyber.common.log.EventLog;

/**
 * The values the game hands over: config codes and maps become remote settings (so the get*Setting calls read
 * them back), the user property and the id list go to the event log.
 */
public class EventTracker {
    public static final String USER_PROPERTY = "user_tag";
    public static final String TRACKED_IDS = "tracked_ids";

    private static final EventTracker instance = new EventTracker();
    private final List<Integer> ids = new ArrayList<>();

    public static EventTracker getInstance() {
        return instance;
    }

    public void sendEventCode(int code, String value) {
        RemoteConfig.getInstance().set(String.valueOf(code), value);
    }

    public void sendEventMap(int code, Map<String, String> props) {
        for (Map.Entry<String, String> entry : props.entrySet()) {
            RemoteConfig.getInstance().set(entry.getKey(), entry.getValue());
        }
        RemoteConfig.getInstance().set(String.valueOf(code), new JSONObject(props).toString());
    }

    public void clearUserValue(String key) {
        RemoteConfig.getInstance().remove(key);
    }

    public void setUserProperty(String value) {
        EventLog.setUserProperty(USER_PROPERTY, value, false);
    }

    public synchronized void trackIds(List<Integer> newIds) {
        ids.clear();
        ids.addAll(newIds);
    }

    /** Logs the tracked ids. */
    public synchronized void flush() {
        EventLog.logCustomEvent(TRACKED_IDS, ids.toString());
    }
}
