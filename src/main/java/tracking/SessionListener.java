/*
 * Callbacks SessionTracker issues as a session starts, beats, pauses and ends, along with
 * per-activity durations and raw pause and resume notices; times and durations are in
 * milliseconds.
 */
package tracking;

import android.app.Activity;

public interface SessionListener
{
    void onSessionStart();

    void onHeartbeat(String sessionId, long sessionStartTime, long lastReportTime, long elapsedTime);

    void onSessionPause();

    void onActivityTimed(String sessionId, long sessionStartTime, String activityName, long activityStartTime, long activityDuration);

    void onSessionEnd(String sessionId, long sessionStartTime, long sessionDuration);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
