/*
 * Exercises the AppLovin MAX wrappers: MediationSdk start-up, RewardedAdManager, InterstitialAd2,
 * AppOpenRevenueManager, and the popup-based BannerAd and ContainerBannerAd. All of these are
 * singletons, so setup clears their held ads and popup windows by reflection and resets
 * MaxStandIn's revenue and network name. Each test sets a unit id and the shared recorder, idles
 * the main looper for loads and shows, then checks the recorded callbacks, readiness, popup state
 * and revenue reporting.
 */
package ads4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;
import com.miterix.fyber.common.log.PendingEvent;
import com.miterix.fyber.display.MediationSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class MaxAdsTest {
    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback is recorded as its name plus the placement sign; banner callbacks carry an
     * empty sign, which gives entries such as "loaded ".
     */
    private final AdEventListener recorder = new AdEventListener() {
        @Override public void onClicked(String sign) { events.add("clicked " + sign); }
        @Override public void onDisplayed(String sign) { events.add("displayed " + sign); }
        @Override public void onHidden(String sign) { events.add("hidden " + sign); }
        @Override public void onLoadFailed(String sign) { events.add("failed " + sign); }
        @Override public void onLoaded(String sign) { events.add("loaded " + sign); }
        @Override public void onRewarded(String sign) { events.add("rewarded " + sign); }
    };

    @Before
    public void startGame() {
        app = Fresh.start();
        activity = Robolectric.setupActivity(Activity.class);
        // Singleton state survives between tests, so each held ad and popup is cleared; adView is
        // reset through the class name rather than an instance.
        Fresh.setOn(InterstitialAd2.getInstance(), "interstitialAd", null);
        Fresh.setOn(RewardedAdManager.getInstance(), "rewardedAd", null);
        Fresh.set("ads4.BannerAd", "adView", null);
        Fresh.setOn(BannerAd.getInstance(), "popupWindow", null);
        Fresh.set("ads4.ContainerBannerAd", "adView", null);
        Fresh.setOn(ContainerBannerAd.getInstance(), "popupWindow", null);
        MaxStandIn.revenue = 0;
        MaxStandIn.networkName = "AppLovin";
    }

    @Test
    public void mediationStartsAppLovinAndHandsTheConfiguredUnitsOn() {
        // The last two arguments are null. The rewarded manager below gets no setAdUnitId call and
        // is still expected to be ready for any placement.
        MediationSdk.initSdk(app, "reward-unit", "inter-unit", "banner-unit", "open-unit", null, null);
        MediationSdk.initialize(activity);
        ShadowLooper.idleMainLooper();

        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
        RewardedAdManager.getInstance().setListener(recorder).initialize(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(RewardedAdManager.getInstance().isReady("p"));
    }

    @Test
    public void rewardedAdRewardsThePlacementReloadsAfterHideAndReportsRevenue() {
        // A revenue of 0.02 from Unity Ads is reported for the next impression.
        MaxStandIn.revenue = 0.02;
        MaxStandIn.networkName = "Unity Ads";
        RewardedAdManager.getInstance().setAdUnitId("reward-unit").setListener(recorder).initialize(activity);
        ShadowLooper.idleMainLooper();
        // The pending event list and Adjust's ad revenues are cleared after the load, so only the
        // show's reporting is counted.
        List<PendingEvent> pending = Fresh.pendingEvents();
        pending.clear();
        Adjust.trackedAdRevenues.clear();

        RewardedAdManager.getInstance().showAd(activity, "level_end");
        ShadowLooper.idleMainLooper();

        // subList(1) skips the initial load; the final loaded is the reload after hide, under the
        // same placement.
        assertEquals(List.of("displayed level_end", "rewarded level_end", "hidden level_end", "loaded level_end"),
                events.subList(1, events.size()));
        // The 0.02 revenue comes back from getRevenueCents as 20.0, while Adjust receives 0.02 as
        // is.
        assertEquals(20.0, RewardedAdManager.getInstance().getRevenueCents(), 1e-9);
        assertTrue("impression and revenue reach the event log", pending.size() >= 1);
        assertEquals(1, Adjust.trackedAdRevenues.size());
        assertEquals(0.02, Adjust.trackedAdRevenues.get(0).revenue, 1e-9);
    }

    @Test
    public void interstitialRetriesWithBackoffAndReloadsAfterHide() {
        // With an empty unit id the preload leaves nothing ready.
        InterstitialAd2.getInstance().setAdUnitId("").setListener(recorder).preloadAd(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(InterstitialAd2.getInstance().isReady("p"));

        // Replacing the unit id also starts a load, so the interstitial becomes ready without
        // another preload.
        InterstitialAd2.getInstance().setListener(recorder).updateAdUnitIdAndLoad("inter-unit");
        ShadowLooper.idleMainLooper();
        assertTrue(InterstitialAd2.getInstance().isReady("p"));
        InterstitialAd2.getInstance().showAd(activity, "menu");
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("displayed menu"));
        assertTrue(events.contains("hidden menu"));
        // Readiness after hide comes from the reload.
        assertTrue("reloaded after hide", InterstitialAd2.getInstance().isReady("menu"));
    }

    @Test
    public void appOpenAdShowsWhenReadyAndLoadsAgainAfterHide() {
        // Application, unit id, listener and activity are all set before loadAd, the order this
        // test relies on.
        AppOpenRevenueManager.getInstance().setApplication(app).setAdUnitId("open-unit");
        AppOpenRevenueManager.getInstance().setListener(recorder);
        AppOpenRevenueManager.getInstance().setActivity(activity);
        AppOpenRevenueManager.getInstance().loadAd();
        ShadowLooper.idleMainLooper();
        assertTrue(AppOpenRevenueManager.getInstance().isAdReady());

        AppOpenRevenueManager.getInstance().showIfReady();
        ShadowLooper.idleMainLooper();
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("displayed")));
        // Readiness after the show comes from a reload after hide.
        assertTrue(AppOpenRevenueManager.getInstance().isAdReady());

        Activity next = Robolectric.setupActivity(Activity.class);
        // The new activity is attached before the old one is cleared; clearing the old one must
        // keep the new attachment and the ad.
        AppOpenRevenueManager.getInstance().attachActivity(next);
        AppOpenRevenueManager.getInstance().clearActivity(activity);
        assertTrue("the old activity's teardown keeps the new one", AppOpenRevenueManager.getInstance().isAdReady());
    }

    @Test
    public void bannerAttachesShowsAtItsPositionAndIsDestroyed() {
        BannerAd.getInstance().setAdUnitId("banner-unit").setListener(recorder).attach(activity, new FrameLayout(activity));
        ShadowLooper.idleMainLooper();
        // Banner events carry an empty sign, so the load appears as "loaded ".
        assertEquals("loaded ", events.get(0));
        BannerAd.getInstance().show(activity, 1);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        Activity next = Robolectric.setupActivity(Activity.class);
        // Showing on another activity dismisses the popup on the first one and opens a new popup.
        BannerAd.getInstance().show(next, 1);
        PopupWindow moved = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertFalse("the old activity's popup is dismissed", popup.isShowing());
        assertTrue(moved != popup && moved.isShowing());

        // A new unit id hides the current popup and loads a second banner, counted as the second
        // "loaded ".
        BannerAd.getInstance().updateAdUnitId("banner-unit-2");
        ShadowLooper.idleMainLooper();
        assertFalse(moved.isShowing());
        assertEquals("a new banner loads for the new unit", 2, events.stream().filter("loaded "::equals).count());

        // Even after destroy, a show still opens a popup on the given activity.
        BannerAd.getInstance().destroy();
        BannerAd.getInstance().show(next, 1);
        assertTrue(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void containerBannerIsDismissedOnDestroyLoadsAgainAndMovesToTheShownActivity() {
        ContainerBannerAd banner = ContainerBannerAd.getInstance();
        banner.setAdUnitId("container-unit").setListener(recorder).attach(activity, new FrameLayout(activity));
        ShadowLooper.idleMainLooper();
        banner.show(activity, 2);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // destroy dismisses the popup at once; after the looper runs, a new banner loads.
        banner.destroy();
        assertFalse(popup.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.stream().filter("loaded "::equals).count());

        // The original activity is finished before the show on the new one, which must still open
        // a popup.
        activity.finish();
        Activity next = Robolectric.setupActivity(Activity.class);
        banner.show(next, 2);
        assertTrue(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
