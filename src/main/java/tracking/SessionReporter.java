/*
 * Implements the session listener by forwarding each callback to SdkFacade, EngagementTracker or
 * EventLog. Only activity timing passes any of its arguments on; heartbeat and session end drop
 * theirs.
 */
package tracking;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.ads.EngagementTracker;
import app.launch.SdkFacade;
import com.miterix.fyber.common.log.EventLog;

/** Turns the session tracker's callbacks into the app's launch, timing and engagement telemetry. */
public class SessionReporter implements SessionListener {
    public static final String ACTIVITY_TIME = "activity_time";

    @Override
    public void onSessionStart() {
        // App start is tracked first, then EngagementTracker is told the app started.
        SdkFacade.getInstance().trackAppStart();
        EngagementTracker.getInstance().onAppStart();
    }

    @Override
    public void onHeartbeat(String sessionId, long sessionStartTime, long lastReportTime, long elapsedTime) {
        SdkFacade.getInstance().trackSessionElapsed();
    }

    @Override
    public void onSessionPause() {
        SdkFacade.getInstance().trackAppPause();
    }

    @Override
    public void onActivityTimed(String sessionId, long sessionStartTime, String activityName,
                                long activityStartTime, long activityDuration) {
        // Logs a map of session id, activity name and duration under activity_time; the two start
        // times are not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("session", sessionId);
        params.put("activity", activityName);
        params.put("duration", activityDuration);
        EventLog.logMapEvent(ACTIVITY_TIME, params);
    }

    @Override
    public void onSessionEnd(String sessionId, long sessionStartTime, long sessionDuration) {
        SdkFacade.getInstance().trackElapsedTime();
    }

    /**
     * Left empty, so an activity pause sends nothing; the app pause event comes only from
     * onSessionPause.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkFacade.getInstance().trackResume();
    }
}
