/*
 * Starts the process-wide services once, then hooks every activity's lifecycle. onCreate sets up
 * the session, context and config before any SDK starts. GameActivityHooks ties billing, SDK
 * resume and pause, and session stop to each activity. Only the game engine's activities also get
 * a script bridge, ads and the launch overlay.
 */
package base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.cocos.lib.CocosActivity;
import com.miterix.fyber.display.AppContext;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.ads6.AdsManager;
import app.bridge.EventDispatcher;
import app.cocos.Cocos2dxScriptBridge;
import app.cocos.CocosScriptBridge;
import app.config2.AppSession;
import app.config2.SdkInitializer;
import app.launch.SdkFacade;
import app.util.AppInfo;
import app.util.LaunchOverlay;
import config.ConfigManager;
import tracking.SessionReporter;
import tracking.SessionTracker;

/** The app's Application base: onCreate runs the start-up that the code implies, in that order. */
public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // AppSession comes first because helpers such as AppHelper read the application back from
        // it.
        AppSession.init(this);
        AppContext.setContext(this);
        // Config is refreshed before the SDKs start; StorageReader later reads the user id and
        // token from this same ConfigManager.
        ConfigManager.getInstance().refresh();
        // The SDKs learn whether this build is debuggable.
        SdkInitializer.init(this, AppInfo.isDebuggable(this));
        SdkFacade.getInstance().initApplication(this);
        SessionTracker sessions = new SessionTracker();
        sessions.init(this, new SessionReporter());
        sessions.start(this);
        registerActivityLifecycleCallbacks(new GameActivityHooks());
    }

    /**
     * What the game's (engine's) activity lifecycle drives: billing, SDK pause/resume, the script bridge, the ads
     * and the launch overlay (shown until the game starts the SDK).
     */
    private static final class GameActivityHooks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Runs for every activity, before the engine check, so billing starts even for
            // non-engine screens.
            SdkFacade.getInstance().initBilling(activity);
            if (activity instanceof CocosActivity) {
                EventDispatcher.getInstance().setDelegate(new CocosScriptBridge());
            } else if (activity instanceof Cocos2dxActivity) {
                EventDispatcher.getInstance().setDelegate(new Cocos2dxScriptBridge());
            } else {
                // Non-engine activities stop here and get no script bridge, ads or overlay.
                return;
            }
            // Ads and the overlay are both attached to the activity's content root.
            ViewGroup content = activity.findViewById(android.R.id.content);
            AdsManager.getInstance().initAds(activity, content);
            LaunchOverlay.getInstance().attachTo(activity, content);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Runs on every resume, not only the first, so initSdks is called each time an
            // activity returns to the front.
            SdkFacade.getInstance().initSdks(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            SdkFacade.getInstance().pauseSdks(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            SdkFacade.getInstance().stopSession(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
