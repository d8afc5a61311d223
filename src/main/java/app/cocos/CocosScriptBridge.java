/*
 * Sends events to a Cocos Creator game by building a script string and evaluating it with
 * CocosJavascriptJavaBridge. It overrides only recordEvent, so every log method inherited from
 * BaseEventSink ends up here. Unlike the Cocos2d-x bridge, the script carries no screen-based
 * prefix.
 */
package app.cocos;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import app.bridge.ActivityTracker;
import app.bridge.BaseEventSink;

import codec.StringDecoder;

public class CocosScriptBridge extends BaseEventSink {
    private final String defaultPrefix = StringDecoder.decode(new byte[]{}, "");

    // Builds a script call from the event and its data and evaluates it on the game thread.
    @Override
    protected boolean recordEvent(String event, String data) {
        // While debugEnabled is false, an error is logged and false is returned, so nothing is
        // evaluated.
        if (!ActivityTracker.getInstance().debugEnabled) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        } else {
            // Event and data are joined without escaping, so the data must already fit the script
            // syntax.
            String script = StringDecoder.decode(new byte[]{}, "") + event
                    + StringDecoder.decode(new byte[]{}, "") + data + StringDecoder.decode(new byte[]{}, "");
            if (ActivityTracker.getInstance().getActivity() instanceof CocosActivity) {
                // Posting goes through CocosHelper, but only after the current activity is
                // confirmed to be a CocosActivity; otherwise false is returned.
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString(script);
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }
}
