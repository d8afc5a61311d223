/*
 * Checks how the server's provider and video configs feed the main waterfalls: AdManager3 takes
 * the configs and AdManager shows the MAX banner. The rewarded show can fall back to
 * InterstitialAd2 through AdCallbackManager, and AdsManager forwards ad events and status to the
 * game script through CocosJavascriptJavaBridge. Setup resets AdCallbackManager, clears
 * AdManager3's two config-loaded flags, resets the banner, and sets unit ids on the three MAX
 * singletons. Listeners append to one events list whose order the assertions compare.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import ads4.BannerAd;
import ads4.InterstitialAd2;
import ads4.RewardedAdManager;
import app.ads6.AdsManager;
import app.callbacks.EventNameListener;
import app.callbacks.StateListener;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import app.capping.CappedAd;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.miterix.fyber.display.MediationSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testutil.Fresh;

/** The main waterfall fed by the server's ad config; every hidden config key and type is the empty one. */
@RunWith(RobolectricTestRunner.class)
public class MainWaterfallTest {
    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    private final StateListener rewarded = new StateListener() {
        @Override public void onLoad(CappedAd ad) { events.add("load"); }
        @Override public void onShow(CappedAd ad) { events.add("show"); }
        @Override public void onError(CappedAd ad) { events.add("error"); }
        // setActive is recorded as "fallback" plus its value; the fallback test expects true when
        // the rewarded show switches to the interstitial.
        @Override public void setActive(boolean active) { events.add("fallback " + active); }
    };

    @Before
    public void startGame() {
        app = Fresh.start();
        activity = Robolectric.setupActivity(CocosActivity.class);
        Fresh.set("app.ads.AdCallbackManager", "instance", null);
        // Both loaded flags are reset so the configs handled in each test start from an unloaded
        // state.
        Fresh.setOn(AdManager3.getInstance(), "providerConfigLoaded", false);
        Fresh.setOn(AdManager3.getInstance(), "videoConfigLoaded", false);
        Fresh.set("ads4.BannerAd", "adView", null);
        Fresh.setOn(BannerAd.getInstance(), "popupWindow", null);
        BannerAd.getInstance().setAdUnitId("banner-unit");
        RewardedAdManager.getInstance().setAdUnitId("reward-unit");
        InterstitialAd2.getInstance().setAdUnitId("inter-unit");
    }

    @Test
    public void providerConfigFillsTheBannerWaterfallThatShowsTheMaxBanner() {
        AdManager.getInstance().setListener(new EventNameListener() {
            @Override public void trackLoad(String name) { events.add("load"); }
            @Override public void trackShow(String name) { events.add("show"); }
            @Override public void trackClick(String name) { events.add("click"); }
            @Override public void trackClose(String name) { events.add("close"); }
            @Override public void trackRevenue(String name) { events.add("revenue"); }
            @Override public void trackImpression(String name) { events.add("impression"); }
        });
        // The banner container is attached before the provider config arrives; the config holds
        // one entry under the empty key.
        AdManager.getInstance().attachBannerAds(activity, new FrameLayout(activity));
        AdManager3.getInstance().handleProviderConfig("{\"\":[{\"\":\"network\"}]}");
        ShadowLooper.idleMainLooper();

        AdManager.getInstance().showBannerAd(activity, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
        // Only the load and the show reach the name listener.
        assertEquals(List.of("load", "show"), events);
    }

    @Test
    public void videoConfigShowsTheMediatedRewardedAdAndTellsTheRewardedListener() {
        AdManager3.getInstance().initAds(activity, new FrameLayout(activity));
        AdManager3.getInstance().setRewardedListener(rewarded);
        // A video config with one empty-keyed entry; the rewarded listener then sees it load.
        AdManager3.getInstance().handleVideoConfig("{\"\":[{\"\":\"\"}]}");
        ShadowLooper.idleMainLooper();

        assertTrue(AdManager3.getInstance().isAdAvailable("level"));
        AdManager3.getInstance().showRewardedAd(activity, "level");
        ShadowLooper.idleMainLooper();
        assertEquals("loaded, shown, loaded again", List.of("load", "show", "load"), events);
        // Showing also records the last activity time.
        assertTrue(AdManager3.getInstance().getLastActivityTime() > 0);
    }

    @Test
    public void withoutARewardedAdTheShowFallsBackToTheInterstitial() {
        // Without a rewarded ad object, only the preloaded interstitial can serve the show.
        Fresh.setOn(RewardedAdManager.getInstance(), "rewardedAd", null);
        // Null is passed for both the ad list and the interstitial list, and the fallback must
        // still work.
        AdCallbackManager.getInstance().loadAdList(null);
        AdCallbackManager.getInstance().loadInterstitialAds(null);
        AdManager3.getInstance().setRewardedListener(rewarded);
        InterstitialAd2.getInstance().preloadAd(activity);
        ShadowLooper.idleMainLooper();

        AdCallbackManager.getInstance().setInterstitialListener(new AdCallbacks() {
            @Override public void onImpression(AdEvent ad) { events.add("interstitial shown"); }
            @Override public void onClicked(AdEvent ad) { events.add("interstitial clicked"); }
            @Override public void onClosed(AdEvent ad) { events.add("interstitial closed"); }
        });
        AdManager3.getInstance().showRewardedAd(activity, "level");
        // The fallback flag and the interstitial impression arrive synchronously inside
        // showRewardedAd, before the looper runs; the close arrives only after idling.
        assertEquals(List.of("fallback true", "interstitial shown"), events);
        assertFalse("the interstitial was shown", InterstitialAd2.getInstance().isReady("level"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("fallback true", "interstitial shown", "interstitial closed"), events);
    }

    @Test
    public void adEventsAndStatusReachTheGameScript() {
        AdsManager.getInstance().initAds(activity, new FrameLayout(activity));
        CocosJavascriptJavaBridge.evaluated.clear();

        // The revenue payload is forwarded unchanged to a script evaluation.
        MediationSdk.notifyListener("{\"\":0.01}");
        ShadowLooper.idleMainLooper();
        assertTrue(CocosJavascriptJavaBridge.evaluated.toString(),
                CocosJavascriptJavaBridge.evaluated.contains("{\"\":0.01}"));
        CocosJavascriptJavaBridge.evaluated.clear();
        AdsManager.getInstance().reportStatus(true);
        ShadowLooper.idleMainLooper();
        // reportStatus(true) evaluates a single empty script string.
        assertEquals(List.of(""), CocosJavascriptJavaBridge.evaluated);
    }
}
