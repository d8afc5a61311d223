/*
 * Forwards app events to a Cocos2d-x game as script calls evaluated through
 * Cocos2dxJavascriptJavaBridge. Every log method picks an event name and a data string and passes
 * both to recordEvent, which refuses all output while ActivityTracker's debugEnabled is false.
 * List-taking methods serialize their records to JSON with the shared Gson from SdkInitializer,
 * and several methods drop their argument and send an empty string instead. The script begins with
 * a prefix taken from the current screen, or with a fixed default when the tracker reports none. A
 * call returns true only when the script was posted to the GL thread, not when it has run.
 */
package app.cocos;

import android.text.TextUtils;
import android.util.Log;

import app.bridge.ActivityTracker;
import app.bridge.BaseEventSink;

import app.config2.ConfigRecord;
import app.config2.SdkInitializer;
import app.config2.ServerRecord;
import app.config2.SessionRecord;

import codec.StringDecoder;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Cocos2dxScriptBridge extends BaseEventSink {
    /**
     * Fallback prefix used by resolvePrefix when the tracker has no current screen.
     */
    private final String defaultPrefix = StringDecoder.decode(new byte[]{}, "");

    /**
     * The current screen is read twice, so a change between the check and the return can yield a
     * different value than the one tested.
     */
    private String resolvePrefix() {
        if (!TextUtils.isEmpty(ActivityTracker.getInstance().getCurrentScreen())) {
            return ActivityTracker.getInstance().getCurrentScreen();
        }

        return defaultPrefix;
    }

    @Override
    public void logError(String value) {
        // The argument is not sent; this event always carries empty data.
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean logSavedEvents(List<ConfigRecord> records) {
        // Records become a JSON array string that is spliced into the script as is.
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(records));
    }

    // Builds a script call from the event and its data and evaluates it on the GL thread.
    @Override
    protected boolean recordEvent(String event, String data) {
        // When debugEnabled is off, an error is logged and nothing reaches the game, so every
        // boolean log method reports false.
        if (!ActivityTracker.getInstance().debugEnabled) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        // The prefix is resolved at the time of the call, so events follow whichever screen is
        // current when they are logged.
        String script = resolvePrefix() + StringDecoder.decode(new byte[]{}, "") + event
                + StringDecoder.decode(new byte[]{}, "") + data + StringDecoder.decode(new byte[]{}, "");
        // Without a Cocos2dxActivity in front there is no GL thread to post to, so the event is
        // dropped and false is returned.
        if (ActivityTracker.getInstance().getActivity() instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) ActivityTracker.getInstance().getActivity()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            // True means only that the script was queued on the GL thread; errors during
            // evaluation are not reported back here.
            return true;
        }

        return false;
    }

    @Override
    public boolean logClickEvents(List<ServerRecord> records) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(records));
    }

    @Override
    public void logSessionStart() {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logInfo(String value) {
        // Concatenating with an empty string turns a null value into the text null instead of
        // throwing.
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "" + value);
    }

    @Override
    public boolean logDebug(String value) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean logFlag(boolean flag) {
        // The flag is sent as the text true or false.
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), "" + flag);
    }

    @Override
    public void logStart(String value) {
        // The value is ignored, as in logStop and logError.
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void logStop(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void logFailure(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean logBatch(List<ConfigRecord> records) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(records));
    }

    @Override
    public void logEvent(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void logMetric(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean logCrash(String value) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void logPause(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void logResume(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean logLaunch(String value) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean logImpressions(List<SessionRecord> records) {

        return recordEvent(StringDecoder.decode(new byte[]{}, ""), SdkInitializer.getGson().toJson(records));
    }

    @Override
    public void logUpdate(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void logShow(String value) {
        recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public boolean logHide(String value) {
        return recordEvent(StringDecoder.decode(new byte[]{}, ""), value);
    }
}
