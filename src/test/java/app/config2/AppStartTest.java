package app.config2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.bridge.ActivityTracker;
import app.bridge.SdkBridge;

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
 * engine's activity starts and the game starts the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestStarts() {
        Application app = Fresh.start();
        assertTrue(app instanceof AppBase);
        assertSame(app, AppSession.getApplication());
        assertSame(app, AppContext.getContext());
        System.out.println("Started: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("  session ready: " + AppSession.isReady() + ", first launch today: " + AppSession.isInitCalled());

        Activity game = Robolectric.setupActivity(CocosActivity.class);
        SdkBridge.startSdk();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSame(game, ActivityTracker.getInstance().getActivity());
        assertTrue(AppLovinSdk.getInstance(game).isInitialized());
        System.out.println("  engine activity: " + game.getClass().getName() + ", game started: "
                + ActivityTracker.getInstance().initialized + ", AppLovin initialised: "
                + AppLovinSdk.getInstance(game).isInitialized());
    }
}
