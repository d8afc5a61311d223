/*
 * Checks the AnyThink path. AdSdkManager start-up passes the app id to ATSDK and sets no custom
 * uid while there is no user id. RewardVideoAd2, created with auto-load on, loads, plays and loads
 * again. Both tests step the main looper, the first by twenty simulated seconds so delayed
 * start-up work runs.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.miterix.fyber.common.log.EventLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.ads.api.AdError;
import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class AnyThinkTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startGame() {
        app = Fresh.start();
    }

    @Test
    public void sdkStartsAndWaitsForAUserIdBeforeSettingTheCustomUid() {
        // customMap is static, so it is cleared first; it must still be empty at the end because
        // no user id is found.
        ATSDK.customMap.clear();
        AdSdkManager.getInstance().init(app, "at-app", "at-key");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("at-app", ATSDK.appId);
        // the stored config holds its values under the hidden (empty) key, which it drops: no user id
        assertEquals("", EventLog.getUserId());
        assertTrue(ATSDK.customMap.isEmpty());
    }

    @Test
    public void autoLoadedRewardedVideoRewardsAndLoadsAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RewardVideoAd2 video = new RewardVideoAd2("placement-1", true);
        video.setListener(new AdCallback() {
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdRewarded() { events.add("rewarded"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdImpression() { events.add("impression"); }
            @Override public void onAdLoaded(ATAdInfo info) { events.add("loaded"); }
            @Override public void onAdError(AdError error) { events.add("ad error"); }
            @Override public void onError(AdError error) { events.add("error"); }
        });
        // The failed play records ad error, and the auto-load then makes the video ready.
        video.showAd(activity); // not loaded yet: the play fails
        ShadowLooper.idleMainLooper();
        assertTrue(video.isReady());

        video.showAd(activity);
        // Readiness drops as soon as showAd is called, before the looper delivers any callback.
        assertFalse(video.isReady());
        ShadowLooper.idleMainLooper();
        // The last loaded is the reload after close, which makes the video ready again.
        assertEquals(List.of("ad error", "loaded", "impression", "rewarded", "closed", "loaded"), events);
        assertTrue(video.isReady());
    }
}
