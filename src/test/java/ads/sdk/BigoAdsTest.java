/*
 * Exercises Bigo-backed ads: the BigoAdManager singleton with its rewarded and interstitial slots,
 * and the AdRequestQueue and AdQueue waterfalls that pick a ready Bigo entry. It also covers
 * standalone interstitial, video and splash loaders and NativeConfigManager offers. Setup resets
 * the four singletons by reflection, clears the failPlay switch and registers a connectivity
 * service under the empty name so loads can run; tests remove it to go offline. Work is posted to
 * the main looper, so each step is followed by idleMainLooper, and listeners append to one shared
 * events list whose order the assertions check.
 */
package ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ads.AdQueue;
import ads.NativeConfigManager;
import ads.AdRequestQueue;
import app.capping.Ad;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import app.capping.AdEventListener;
import app.capping.AdListener;
import app.capping.CappedAd;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;
import testutil.Fresh;

/** Bigo's managed rewarded and interstitial ads and the waterfalls over them. */
@RunWith(RobolectricTestRunner.class)
public class BigoAdsTest {
    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startGame() {
        app = Fresh.start();
        activity = Robolectric.setupActivity(Activity.class);
        // The code asks for the connectivity service under a hidden (empty) name: answer it as the device would.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clearing each singleton's static instance makes the next getInstance build a fresh
        // manager, so loaded ads and listeners from an earlier test don't carry over.
        for (String manager : new String[]{"ads.sdk.BigoAdManager", "ads.AdQueue", "ads.AdRequestQueue", "ads.NativeConfigManager"}) {
            Fresh.set(manager, "instance", null);
        }
        // failPlay is static; resetting it here keeps a test that set it from making later tests'
        // plays fail.
        sg.bigo.ads.api.Ad.failPlay = false;
    }

    /**
     * Shared recorder for tests that only care about event order; it is typed on Object, so the
     * standalone loaders receive it through a raw cast.
     */
    private final RewardAdListener<Object> recorder = new RewardAdListener<Object>() {
        @Override public void onAdLoaded(Object ad) { events.add("loaded"); }
        @Override public void onError(AdError error) { events.add("error"); }
        @Override public void onAdClicked() { }
        @Override public void onAdError(AdError error) { events.add("ad error"); }
        @Override public void onAdImpression() { events.add("impression"); }
        @Override public void onAdRewarded() { events.add("rewarded"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    @Test
    public void rewardedVideoLoadsOnceTheSdkStartsRewardsAndLoadsAgainAfterClose() {
        BigoAdManager bigo = BigoAdManager.getInstance();
        bigo.setListener(new RewardAdListener<RewardVideoAd>() {
            @Override public void onAdLoaded(RewardVideoAd ad) { events.add("loaded"); }
            @Override public void onError(AdError error) { events.add("error"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdError(AdError error) { events.add("ad error"); }
            @Override public void onAdImpression() { events.add("impression"); }
            @Override public void onAdRewarded() { events.add("rewarded"); }
            @Override public void onAdClosed() { events.add("closed"); }
        });
        // Nothing is ready before init, even with a listener set.
        assertFalse(bigo.isRewardVideoReady());
        bigo.init(app, "app-id", "reward-slot", "inter-slot");
        // init makes both slots ready, yet only one loaded event is recorded before the show.
        ShadowLooper.idleMainLooper();
        assertTrue(bigo.isRewardVideoReady());
        assertTrue(bigo.isInterstitialReady());

        bigo.showRewardVideo();
        ShadowLooper.idleMainLooper();
        // The trailing loaded is the replacement load that follows the close.
        assertEquals(List.of("loaded", "impression", "rewarded", "closed", "loaded"), events);
    }

    @Test
    public void shownOrFailedAdsAreNotReadyAgainUntilANewOneLoads() {
        BigoAdManager bigo = BigoAdManager.getInstance();
        bigo.setListener(recorder);
        bigo.init(app, "app-id", "reward-slot", "inter-slot");
        ShadowLooper.idleMainLooper();
        // While failPlay is set, both shows report an impression but neither rewards nor closes;
        // one replacement load is recorded afterwards.
        sg.bigo.ads.api.Ad.failPlay = true;
        bigo.showRewardVideo();
        bigo.showInterstitial();
        ShadowLooper.idleMainLooper();
        sg.bigo.ads.api.Ad.failPlay = false;
        assertEquals("failed ads are replaced", List.of("loaded", "impression", "impression", "loaded"), events);

        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("", null); // offline: no new ad loads
        bigo.showRewardVideo();
        bigo.showInterstitial();
        ShadowLooper.idleMainLooper();
        // subList(4) skips the four events recorded above. Offline, the video rewards and closes
        // and the interstitial closes, but no replacement load follows, so neither slot is ready.
        assertEquals(List.of("impression", "impression", "rewarded", "closed", "closed"), events.subList(4, events.size()));
        assertFalse(bigo.isRewardVideoReady());
        assertFalse(bigo.isInterstitialReady());
    }

    @Test
    public void sdkWithoutAnAppIdIsNotStarted() {
        // An empty app id leaves the rewarded slot unready even after the looper runs.
        BigoAdManager.getInstance().init(app, "", "reward-slot", "inter-slot");
        ShadowLooper.idleMainLooper();
        assertFalse(BigoAdManager.getInstance().isRewardVideoReady());
    }

    @Test
    public void rewardedWaterfallShowsItsReadyBigoEntry() throws Exception {
        BigoAdManager.getInstance().init(app, "app-id", "reward-slot", "inter-slot");
        // One waterfall entry whose only key and value are empty; the queue's readiness is then
        // asked for under the empty type.
        AdRequestQueue.getInstance().loadFromJson(new JSONArray("[{\"\":\"\"}]"));
        AdRequestQueue.getInstance().setListener(new AdListener() {
            @Override public void onLoaded(CappedAd ad) { }
            @Override public void onClicked(CappedAd ad) { }
            @Override public void onClosed(CappedAd ad) { events.add("closed"); }
            @Override public void onFailed(CappedAd ad) { }
        });
        ShadowLooper.idleMainLooper();

        assertTrue(AdRequestQueue.getInstance().isReady(""));
        // Showing at the level placement reports only the close to this listener.
        AdRequestQueue.getInstance().show(activity, "level");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("closed"), events);
    }

    @Test
    public void interstitialWaterfallShowsItsReadyBigoEntry() throws Exception {
        BigoAdManager.getInstance().init(app, "app-id", "reward-slot", "inter-slot");
        // AdQueue takes the same one-entry config and is checked under the menu placement.
        AdQueue.getInstance().load(new JSONArray("[{\"\":\"\"}]"));
        AdQueue.getInstance().setListener(new AdCallbacks() {
            @Override public void onClicked(AdEvent ad) { }
            @Override public void onClosed(AdEvent ad) { events.add("closed"); }
        });
        ShadowLooper.idleMainLooper();

        assertTrue(AdQueue.getInstance().hasAd("menu"));
        AdQueue.getInstance().show(activity, "menu");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("closed"), events);
    }

    @Test
    public void standaloneInterstitialAndVideoLoadAndShow() {
        // With the third argument true, construction alone yields a ready ad once the looper runs;
        // no explicit load call is made.
        InterstitialAdManager interstitial = new InterstitialAdManager("app-id", "inter-slot", true);
        RewardVideoLoader video = new RewardVideoLoader("app-id", "video-slot", true);
        interstitial.setListener((RewardAdListener) recorder);
        video.setListener((RewardAdListener) recorder);
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.isAdReady());
        assertTrue(video.isAdReady());

        // The load events are cleared so only the show sequence is compared.
        events.clear();
        video.showAd();
        ShadowLooper.idleMainLooper();
        interstitial.show();
        ShadowLooper.idleMainLooper();
        // The video reports rewarded before closed, the interstitial only impression and closed,
        // and no reload event follows either close.
        assertEquals(List.of("impression", "rewarded", "closed", "impression", "closed"), events);
    }

    @Test
    public void standaloneVideoAndSplashThatFailToPlayAreReportedAndReplaced() {
        RewardVideoLoader video = new RewardVideoLoader("app-id", "video-slot", true);
        video.setListener((RewardAdListener) recorder);
        // The splash gets no listener, so its failed play does not appear in events; isAdReady
        // shows that a replacement loaded.
        SplashAdManager splash = new SplashAdManager("app-id", "splash-slot", true);
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isAdReady());

        sg.bigo.ads.api.Ad.failPlay = true;
        video.showAd();
        splash.show();
        ShadowLooper.idleMainLooper();
        // loaded comes from the video's initial load; its failed play then records an impression
        // followed by ad error.
        assertEquals(List.of("loaded", "impression", "ad error"), events);
        assertTrue("the splash loads again", splash.isAdReady());
    }

    @Test
    public void nativeOffersShowTheDearestLoadedSplash() throws Exception {
        NativeConfigManager.getInstance().setListener(new AdEventListener() {
            @Override public void onImpression(Ad ad) { events.add("impression " + ad.getRevenue()); }
            @Override public void onClicked(Ad ad) { }
            @Override public void onClosed(Ad ad) { events.add("closed"); }
            @Override public void onFailed(Ad ad) { events.add("failed"); }
        });
        NativeConfigManager.getInstance().loadConfig(new JSONArray(
                "[{\"slot\":\"s1\",\"app\":\"a\",\"price\":0.3},{\"slot\":\"s2\",\"app\":\"a\",\"price\":0.5}]"));
        ShadowLooper.idleMainLooper();
        assertTrue(NativeConfigManager.getInstance().isReady());
        assertEquals(0.5, NativeConfigManager.getInstance().getRevenue(), 0);

        NativeConfigManager.getInstance().show();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("impression 0.5", "closed"), events);
    }

    @Test
    public void nativeOfferWithoutAFillTimesOutAfterTwentyFiveSeconds() throws Exception {
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // Offline, no offer can fill.
        context.setSystemService("", null);
        NativeConfigManager.getInstance().setListener(new AdEventListener() {
            @Override public void onClicked(Ad ad) { }
            @Override public void onClosed(Ad ad) { }
            @Override public void onFailed(Ad ad) { events.add("failed"); }
        });
        NativeConfigManager.getInstance().loadConfig(new JSONArray("[{\"slot\":\"s1\",\"app\":\"a\",\"price\":0.3}]"));
        // No failure is reported by 24 seconds, and two more seconds, 26 in all, bring the
        // timeout, so it fires between those marks.
        ShadowLooper.idleMainLooper(24, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("failed"), events);
        // After the timeout the manager is no longer ready.
        assertFalse(NativeConfigManager.getInstance().isReady());
    }
}
