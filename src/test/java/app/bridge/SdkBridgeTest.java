/*
 * Exercises the static SdkBridge entry points that the game script calls. These cover starting the
 * SDK and mediation, logging script events into the pending event list, storing and reading
 * settings, and answering a rewarded show. Each test starts with Fresh.start, a new CocosActivity
 * and an emptied pending list. eventNames therefore reflects only the calls made in that test, in
 * the order they were made.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import ads4.RewardedAdManager;
import app.util.LaunchOverlay;

import com.applovin.sdk.AppLovinSdk;
import com.cocos.lib.CocosActivity;
import com.miterix.fyber.common.log.PendingEvent;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import testutil.Fresh;

/** The game's calls from its script, on the engine's activity after the start. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    /**
     * The engine activity, set up anew before each test.
     */
    private Activity activity;
    /**
     * The pending event list, cleared in setup; tests read event names and data from it.
     */
    private List<PendingEvent> pending;

    @Before
    public void startGame() {
        Fresh.start();
        activity = Robolectric.setupActivity(CocosActivity.class);
        pending = Fresh.pendingEvents();
        // Clearing drops the events logged during start, so positions such as index 4 below refer
        // to this test's own calls.
        pending.clear();
    }

    private List<String> eventNames() {
        // Returns the event names in the order the events were queued.
        return pending.stream().map(PendingEvent::getName).collect(Collectors.toList());
    }

    @Test
    public void gameStartLiftsTheLaunchOverlayLogsTheStartAndStartsMediation() {
        FrameLayout content = new FrameLayout(activity);
        // Attaching the overlay adds one child to the content frame; the start calls below must
        // remove it.
        LaunchOverlay.getInstance().attachTo(activity, content);
        assertEquals(1, content.getChildCount());

        SdkBridge.startWithKey("game", "app", "note", "key-1");
        SdkBridge.startMediation();
        // Advances the main looper by one second, so posted start work, including the overlay
        // removal, runs before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ActivityTracker.getInstance().initialized);
        assertEquals(0, content.getChildCount());
        assertFalse("the app start is logged", pending.isEmpty());
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
    }

    @Test
    public void scriptEventsReachTheEventLogWithTheGamesValues() throws Exception {
        SdkBridge.logCustomEvent("level_up", "3");
        SdkBridge.sendTrackingEvent(1, "tutorial", "done");
        SdkBridge.logEvent("vip", "gold");
        SdkBridge.logMapEvent("shop", Map.of("item", "sword"));
        SdkBridge.logJsonEvent("score", new JSONObject().put("points", 120), false);
        SdkBridge.logErrorEventDefault("load", "timeout");
        // Seven calls give only six names: this last call, with an empty second argument, is not
        // logged.
        SdkBridge.logErrorEventDefault("ignored", "");
        assertEquals(List.of("level_up", "tutorial", "vip", "shop", "score", "load"), eventNames());
        // The fifth event, score, keeps the points object nested one level down in its data JSON.
        assertEquals("{\"\":{\"points\":120}}", pending.get(4).getData().toJson().toString());
    }

    @Test
    public void settingsFromTheScriptAreStoredAndReadBack() {
        SdkBridge.setConfigValue(7, "fast");
        // Each field of the JSON object is stored as its own setting, so speed and music are read
        // back by name and parsed as float and boolean.
        SdkBridge.setConfigJson(3, "{\"speed\":\"1.5\",\"music\":\"true\"}");
        // The integer key given to setConfigValue is read back under its decimal string, "7".
        assertEquals("fast", SdkBridge.getStringSetting("7", ""));
        assertEquals(1.5f, SdkBridge.getFloatSetting("speed", 0f), 0f);
        assertTrue(SdkBridge.getBooleanSetting("music", false));
        assertEquals("missing", SdkBridge.getStringSetting("nothing", "missing"));
        // No timeout is set in this test, so 30 is the value returned without any setter call.
        assertEquals("the session timeout, in seconds", 30f, SdkBridge.getTimeoutSeconds(), 0f);

        SdkBridge.setUserTag("whale");
        // user_tag is the only pending event here, so storing settings logs nothing and setUserTag
        // logs one event.
        assertEquals(List.of("user_tag"), eventNames());
    }

    @Test
    public void rewardedShowFromTheScriptAnswersReadinessAndShowsTheMediatedAd() {
        Object script = new Object();
        ExportJavaFunction.calls.clear();
        // Forces videoConfigLoaded to false before handleVideoConfig runs, so the config is
        // handled from an unloaded state.
        Fresh.setOn(app.ads.AdManager3.getInstance(), "videoConfigLoaded", false);
        app.ads.AdManager3.getInstance().handleVideoConfig("{\"\":[{\"\":\"\"}]}");
        RewardedAdManager.getInstance().setAdUnitId("reward-unit").initialize(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(SdkBridge.isAdPlaying());
        // The last-activity time is read before the show; a larger value after idling means the ad
        // was shown.
        long before = app.ads.AdManager3.getInstance().getLastActivityTime();
        SdkBridge.callbackShowAd(script, "level");
        // callbackShowAd answers the script with TRUE, which is recorded as the first
        // ExportJavaFunction call.
        assertEquals(Boolean.TRUE, ExportJavaFunction.calls.get(0).value);
        ShadowLooper.idleMainLooper();
        assertTrue("the ad was shown", app.ads.AdManager3.getInstance().getLastActivityTime() > before);
    }
}
