/*
 * Turns every EventSink call into a single call to the abstract recordEvent, which subclasses
 * implement. Each method pairs a category label from StringDecoder with a string payload built
 * from its argument: list arguments become Gson JSON text, booleans and messages become plain
 * strings. The boolean methods return recordEvent's result unchanged, and the void methods drop
 * it, so a subclass controls success reporting in one place.
 */
package app.bridge;

import app.config2.ConfigRecord;
import app.config2.SdkInitializer;
import app.config2.ServerRecord;
import app.config2.SessionRecord;
import codec.StringDecoder;

import java.util.List;

/**
 * Subclasses supply only recordEvent; the many interface methods differ only in which label they
 * pass and how they build the payload.
 */
public abstract class BaseEventSink implements EventSink {
    @Override
    public void logError(String message) {
        // The message argument is not passed on here, and the payload is an empty string; logStart
        // and logStop below follow the same pattern.
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean logSavedEvents(List<ConfigRecord> list) {
        // The list goes through the shared Gson instance from SdkInitializer, so two records
        // arrive as one JSON array string such as "[{...},{...}]"; logClickEvents, logBatch and
        // logImpressions serialize their lists the same way.
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(list));
    }

    @Override
    public boolean logTrace(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logClickEvents(List<ServerRecord> list) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(list));
    }

    @Override
    public void logSessionStart() {
        // Neither the label nor the payload comes from the caller here; both are produced by the
        // decoder.
        recordEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logInfo(String message) {
        // The empty-string concatenation turns a null message into the four-character text "null"
        // instead of passing null to recordEvent.
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "" + message);
    }

    @Override
    public boolean logDebug(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logFlag(boolean enabled) {
        // Concatenation renders the flag as the text "true" or "false", so recordEvent always
        // receives a string payload.
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    @Override
    public void logStart(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean logPurchase(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logRequest(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logResponse(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logNotice(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logMarker(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logStop(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean logCache(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logFailure(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logBatch(List<ConfigRecord> list) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(list));
    }

    @Override
    public void logEvent(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logMetric(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logSuccess(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logCrash(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logPause(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logResume(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logLaunch(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logClose(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logImpressions(List<SessionRecord> list) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(list));
    }

    @Override
    public void logUpdate(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logLoad(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public void logShow(String message) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    @Override
    public boolean logHide(String message) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), message);
    }

    /**
     * Receives the category label and the payload built by the wrapper above. The boolean it
     * returns is what every boolean wrapper reports, and EventDispatcher treats a false result
     * from its delegate as an undelivered event.
     */
    protected abstract boolean recordEvent(String category, String message);
}
