/*
 * Implements every EventSink call as doing nothing. Each boolean method returns false and each
 * void method returns at once, so no event reaches the script while this sink is in place. It
 * keeps no state, so one instance can stand in for any number of callers.
 */
package app.bridge;

import java.util.List;

import app.config2.ConfigRecord;
import app.config2.ServerRecord;
import app.config2.SessionRecord;

/** The sink before the script's bridge is set: it takes nothing, so events wait in the dispatcher. */
public class NoopSink implements EventSink {
    /**
     * A void call like this one has no result, so the event is simply dropped and the caller
     * cannot tell.
     */
    @Override public void logError(String message) {}
    /**
     * Returning false tells the caller the records were not taken; the list is neither read nor
     * kept.
     */
    @Override public boolean logSavedEvents(List<ConfigRecord> list) { return false; }
    @Override public boolean logTrace(String message) { return false; }
    @Override public boolean logClickEvents(List<ServerRecord> list) { return false; }
    @Override public void logSessionStart() {}
    @Override public void logInfo(String message) {}
    @Override public boolean logDebug(String message) { return false; }
    /**
     * The flag argument is ignored too, and false reports the value as not taken.
     */
    @Override public boolean logFlag(boolean enabled) { return false; }
    @Override public void logStart(String message) {}
    @Override public boolean logPurchase(String message) { return false; }
    @Override public boolean logRequest(String message) { return false; }
    @Override public boolean logResponse(String message) { return false; }
    @Override public boolean logNotice(String message) { return false; }
    @Override public boolean logMarker(String message) { return false; }
    @Override public void logStop(String message) {}
    @Override public boolean logCache(String message) { return false; }
    @Override public void logFailure(String message) {}
    @Override public boolean logBatch(List<ConfigRecord> list) { return false; }
    @Override public void logEvent(String message) {}
    @Override public void logMetric(String message) {}
    @Override public boolean logSuccess(String message) { return false; }
    @Override public boolean logCrash(String message) { return false; }
    @Override public void logPause(String message) {}
    @Override public void logResume(String message) {}
    @Override public boolean logLaunch(String message) { return false; }
    @Override public boolean logClose(String message) { return false; }
    @Override public boolean logImpressions(List<SessionRecord> list) { return false; }
    @Override public void logUpdate(String message) {}
    @Override public boolean logLoad(String message) { return false; }
    @Override public void logShow(String message) {}
    @Override public boolean logHide(String message) { return false; }
}
