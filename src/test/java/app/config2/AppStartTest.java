/*
 * Walks the start path end to end. The manifest's application is registered as both the session
 * and the context application. The engine activity starts under the launch overlay, and startSdk
 * then removes the overlay, records the activity and initialises AppLovin. The println lines only
 * report state to the test output; the asserts carry the checks.
 */
package app.config2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import app.bridge.ActivityTracker;
import app.bridge.SdkBridge;
import app.util.LaunchOverlay;

import com.applovin.sdk.AppLovinSdk;
import com.cocos.lib.CocosActivity;

import com.miterix.fyber.display.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testutil.Fresh;

/**
 * The start example: Robolectric creates the Application named in the manifest and runs its onCreate, then the
 * engine's activity starts under the launch overlay and the game starts the SDK, which dismisses the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestStarts() {
        Application app = Fresh.start();
        assertTrue(app instanceof AppBase);
        // AppSession and AppContext both return the same Application, so code that reads either
        // one sees a single instance.
        assertSame(app, AppSession.getApplication());
        assertSame(app, AppContext.getContext());
        System.out.println("Started: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("  session ready: " + AppSession.isReady() + ", first launch today: " + AppSession.isInitCalled());

        Activity game = Robolectric.setupActivity(CocosActivity.class);
        // overlayView is private to LaunchOverlay and read by reflection; renaming that field
        // breaks the test at run time.
        View overlay = (View) Fresh.get(LaunchOverlay.getInstance(), "overlayView");
        assertSame("the launch overlay covers the engine's content", game.findViewById(android.R.id.content),
                overlay.getParent());
        SdkBridge.startSdk();
        // One second of main-looper time lets the work posted by startSdk run before the overlay
        // and tracker are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull("startSdk dismissed it", overlay.getParent());
        // The tracker holds the engine activity that was started above.
        assertSame(game, ActivityTracker.getInstance().getActivity());
        assertTrue(AppLovinSdk.getInstance(game).isInitialized());
        System.out.println("  launch overlay attached to the engine activity, then dismissed by startSdk(): "
                + (overlay.getParent() == null));
        System.out.println("  engine activity: " + game.getClass().getName() + ", game started: "
                + ActivityTracker.getInstance().initialized + ", AppLovin initialised: "
                + AppLovinSdk.getInstance(game).isInitialized());
    }
}
