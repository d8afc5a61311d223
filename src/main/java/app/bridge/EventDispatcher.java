/*
 * Routes every EventSink call through one shared instance to a replaceable delegate sink. Ten of
 * the boolean methods keep the payload in a PendingEvents slot when the delegate returns false,
 * and flushPending later resends those slots. logFlag and logHide store their argument whatever
 * the outcome, and the void methods simply forward. Callers install the real sink with setDelegate
 * and then call flushPending, which replays the queued items only while ActivityTracker reports an
 * active state.
 */
package app.bridge;

import android.text.TextUtils;

import app.config2.ConfigRecord;
import app.config2.ServerRecord;
import app.config2.SessionRecord;
import app.launch.SdkFacade;
import codec.StringDecoder;

import com.miterix.fyber.common.log.EventLog;

import java.util.List;

// String encryption is used for the strings in this class.
public class EventDispatcher implements EventSink {
    /**
     * Created when the class loads; the constructor is private, so getInstance always returns this
     * object.
     */
    private static EventDispatcher instance = new EventDispatcher();
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private final PendingEvents pending = new PendingEvents();
    /**
     * Starts as a NoopSink until setDelegate runs; each forwarding method reads this field on
     * every call, so a swap affects all later calls at once.
     */
    private EventSink delegate = new NoopSink();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    @Override public void logError(String message) {
        delegate.logError(message);
    }

    /**
     * On failure only the list reference is kept, so a second failure replaces the first list;
     * later changes the caller makes to that list are also seen at replay.
     */
    @Override public boolean logSavedEvents(List<ConfigRecord> configs) {
        if (!this.delegate.logSavedEvents(configs)) {
            pending.pendingEvents = configs;
            return false;
        }
        return true;
    }

    /**
     * Failures of this kind are not queued; the delegate's result is returned as is, as in
     * logPurchase, logResponse, logNotice, logMarker, logSuccess and logLoad.
     */
    @Override public boolean logTrace(String message) {
        if (!delegate.logTrace(message)) {
            return false;
        }
        return true;
    }

    /**
     * Swapping the delegate does not resend anything by itself; flushPending has to be called to
     * deliver the queued events to the new sink.
     */
    public void setDelegate(EventSink sink) {
        this.delegate = sink;
    }

    /**
     * Resends state and queued events to the current delegate. When tracking is not active, it
     * only logs an info message and leaves every pending slot in place.
     */
    public void flushPending() {
        if (ActivityTracker.getCurrent().active) {
            StringDecoder.decode(new byte[]{}, "");
            // The session is cleared before logSessionStart, so the start event is recorded after
            // the reset.
            SdkFacade.getInstance().clearSession();
            getInstance().logSessionStart();
            boolean isSubscribed = SdkFacade.getInstance().isSubscribed();
            // The property value is one of two decoded strings chosen by the subscription state,
            // and the final true argument is passed straight to EventLog.
            EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), isSubscribed ? StringDecoder.decode(new byte[]{3}, "") : StringDecoder.decode(new byte[]{81}, ""), true);
            // Going through this object's logFlag also stores the flag in pending.enabled.
            logFlag(isSubscribed);
            // An empty or null country code is skipped; otherwise logHide forwards it and copies
            // it into pending.userId.
            if (!TextUtils.isEmpty(SdkFacade.getInstance().getCountryCode())) {
                logHide(SdkFacade.getInstance().getCountryCode());
            }
            // Replay follows a fixed order and goes through this object's own methods, so any item
            // the delegate rejects again is stored back in its slot. Slots are not reset here, so
            // a later flushPending sends the same items again.
            if (pending.pendingEvents != null) {
                logSavedEvents(pending.pendingEvents);
            }
            if (pending.pendingClicks != null) {
                StringDecoder.decode(new byte[]{}, "");
                logClickEvents(pending.pendingClicks);
            }
            if (pending.pendingBatch != null) {
                logBatch(pending.pendingBatch);
            }
            if (pending.pendingImpressions != null) {
                logImpressions(pending.pendingImpressions);
            }
            if (pending.pendingLaunch != null) {
                logLaunch(pending.pendingLaunch);
            }
            if (pending.pendingCrash != null) {
                logCrash(pending.pendingCrash);
            }
            if (pending.pendingDebug != null) {
                logDebug(pending.pendingDebug);
            }
            if (pending.pendingCache != null) {
                logCache(pending.pendingCache);
            }
            if (pending.pendingRequest != null) {
                logRequest(pending.pendingRequest);
            }
            if (pending.pendingClose != null) {
                logClose(pending.pendingClose);
            }
            return;
        }
        getInstance().logInfo(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override public boolean logClickEvents(List<ServerRecord> recs) {
        if (!this.delegate.logClickEvents(recs)) {
            pending.pendingClicks = recs;
            return false;
        }
        return true;
    }

    @Override public void logSessionStart() {
        this.delegate.logSessionStart();
    }

    @Override public void logInfo(String message) {
        delegate.logInfo(message);
    }

    @Override public boolean logDebug(String message) {
        if (!this.delegate.logDebug(message)) {
            pending.pendingDebug = message;
            return false;
        }
        return true;
    }

    /**
     * The flag is stored before forwarding and kept even if the delegate returns false; it is not
     * part of the replay list.
     */
    @Override public boolean logFlag(boolean enabled) {
        pending.enabled = enabled;
        return this.delegate.logFlag(enabled);
    }

    @Override public void logStart(String message) {
        this.delegate.logStart(message);
    }

    @Override public boolean logPurchase(String message) {
        if (!delegate.logPurchase(message)) {
            return false;
        }
        return true;
    }

    @Override public boolean logRequest(String message) {
        if (!this.delegate.logRequest(message)) {
            pending.pendingRequest = message;
            return false;
        }
        return true;
    }

    @Override public boolean logResponse(String message) {
        if (!this.delegate.logResponse(message)) {
            return false;
        }
        return true;
    }

    @Override public boolean logNotice(String message) {
        if (!delegate.logNotice(message)) {
            return false;
        }
        return true;
    }

    @Override public boolean logMarker(String message) {
        if (!this.delegate.logMarker(message)) {
            return false;
        }
        return true;
    }

    @Override public void logStop(String message) {
        this.delegate.logStop(message);
    }

    @Override public boolean logCache(String message) {
        if (!delegate.logCache(message)) {
            pending.pendingCache = message;
            return false;
        }
        return true;
    }

    @Override public void logFailure(String message) {
        this.delegate.logFailure(message);
    }

    @Override public boolean logBatch(List<ConfigRecord> batch) {
        if (!this.delegate.logBatch(batch)) {
            pending.pendingBatch = batch;
            return false;
        }
        return true;
    }

    @Override public void logEvent(String message) {
        this.delegate.logEvent(message);
    }

    @Override public void logMetric(String message) {
        this.delegate.logMetric(message);
    }

    @Override public boolean logSuccess(String message) {
        if (!this.delegate.logSuccess(message)) {
            return false;
        }
        return true;
    }

    @Override public boolean logCrash(String message) {
        if (!this.delegate.logCrash(message)) {
            pending.pendingCrash = message;
            return false;
        }
        return true;
    }

    @Override public void logPause(String message) {
        this.delegate.logPause(message);
    }

    @Override public void logResume(String message) {
        this.delegate.logResume(message);
    }

    @Override public boolean logLaunch(String message) {
        if (!this.delegate.logLaunch(message)) {
            pending.pendingLaunch = message;
            return false;
        }
        return true;
    }

    @Override public boolean logClose(String message) {
        if (!delegate.logClose(message)) {
            pending.pendingClose = message;
            return false;
        }
        return true;
    }

    @Override public boolean logImpressions(List<SessionRecord> impressions) {
        if (!delegate.logImpressions(impressions)) {
            pending.pendingImpressions = impressions;
            return false;
        }
        return true;
    }

    @Override public void logUpdate(String message) {
        this.delegate.logUpdate(message);
    }

    @Override public boolean logLoad(String message) {
        if (!this.delegate.logLoad(message)) {
            return false;
        }
        return true;
    }

    @Override public void logShow(String message) {
        this.delegate.logShow(message);
    }

    /**
     * The value is stored in userId before forwarding, whether or not the delegate accepts it.
     */
    @Override public boolean logHide(String message) {
        pending.userId = message;
        return this.delegate.logHide(message);
    }

    /**
     * Holds one slot for each kind of call that can be queued; null means nothing is waiting, and
     * each slot holds only the most recent failed payload.
     */
    public static class PendingEvents {
        String userId;
        boolean enabled;
        List<ConfigRecord> pendingEvents = null;
        List<ServerRecord> pendingClicks = null;
        List<ConfigRecord> pendingBatch = null;
        List<SessionRecord> pendingImpressions = null;
        String pendingLaunch = null;
        String pendingCrash = null;
        String pendingDebug = null;
        String pendingCache = null;
        String pendingRequest = null;
        String pendingClose = null;
    }
}
