/*
 * Declares the calls that native code uses to hand events to the game's script, and holds no
 * state. Each boolean method answers whether the sink took the event, with false meaning not yet.
 * Each void method gives no answer. Three methods carry a list of config, server or session
 * records instead of a message string.
 */
package app.bridge;

import java.util.List;

import app.config2.ConfigRecord;
import app.config2.ServerRecord;
import app.config2.SessionRecord;

/** Where native events for the game's script go: each one the script receives, or not yet (false). */
public interface EventSink {
    void logError(String message);

    /**
     * A false result means the list was not taken, so the caller still holds those records.
     */
    boolean logSavedEvents(List<ConfigRecord> list);

    boolean logTrace(String message);

    boolean logClickEvents(List<ServerRecord> list);

    void logSessionStart();

    void logInfo(String message);

    boolean logDebug(String message);

    boolean logFlag(boolean enabled);

    void logStart(String message);

    boolean logPurchase(String message);

    boolean logRequest(String message);

    boolean logResponse(String message);

    boolean logNotice(String message);

    boolean logMarker(String message);

    void logStop(String message);

    boolean logCache(String message);

    void logFailure(String message);

    boolean logBatch(List<ConfigRecord> list);

    void logEvent(String message);

    void logMetric(String message);

    boolean logSuccess(String message);

    boolean logCrash(String message);

    void logPause(String message);

    void logResume(String message);

    boolean logLaunch(String message);

    boolean logClose(String message);

    boolean logImpressions(List<SessionRecord> list);

    void logUpdate(String message);

    boolean logLoad(String message);

    void logShow(String message);

    boolean logHide(String message);
}
