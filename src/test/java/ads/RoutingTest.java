/*
 * Runs under Robolectric: before each test a new app and activity are started and the static
 * instance of each listed manager is set to null. Each test then sets static prices on network ad
 * classes, configures managers with one-entry maps, idles the main looper so queued work runs, and
 * checks readiness, prices and the listener events collected in events.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.adapters.BidAdapter;
import app.adapters.NativeBannerAd;
import app.adapters.SecondaryFullscreenAdapter;
import app.capping.Ad;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import app.capping.AdEventListener;
import app.capping.AdListener;
import app.capping.CappedAd;

import network.NetworkAd;
import networks.HostRewardedVideoAd;
import networks.KeyedRewardedVideoAd;
import request.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testutil.Fresh;

/** The direct-network auctions behind the bid routes; every hidden config key is the empty key. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startGame() {
        app = Fresh.start();
        activity = Robolectric.setupActivity(Activity.class);
        // Clearing these singletons keeps managers configured in one test from carrying loads or
        // prices into the next.
        for (String manager : new String[]{"ads.TaskManager", "ads.AdManager2", "ads.AuctionManager", "ads.AdRouter",
                "ads.AdManager", "ads.AdSelector", "ads.PriorityAdQueue"}) {
            Fresh.set(manager, "instance", null);
        }
    }

    @Test
    public void bidRouteShowsTheDearestDirectVideoSendsItsPriceNoticeAndReloadsIt() {
        // Two videos priced 2 and 1; the static report list is cleared because it survives between
        // tests.
        KeyedRewardedVideoAd.price = 2;
        HostRewardedVideoAd.price = 1;
        KeyedRewardedVideoAd.reports.clear();
        BidAdapter bid = new BidAdapter(app, "bid");
        bid.setListener(new AdListener() {
            @Override public void onLoaded(CappedAd ad) { events.add("loaded"); }
            @Override public void onClicked(CappedAd ad) { events.add("clicked"); }
            @Override public void onClosed(CappedAd ad) { events.add("closed"); }
            @Override public void onFailed(CappedAd ad) { events.add("failed"); }
        });
        AdManager2.getInstance().addAd(Map.of("", "key"));
        TaskManager.getInstance().configure(Map.of("", "key"));
        // Idling the main looper runs the queued work before readiness is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(bid.isReady());
        // The route takes the higher of the two prices, 2.0 over 1.0.
        assertEquals(2.0, bid.getPrice(), 0);
        // The notice reaches the keyed video, the one priced 2, as network name then price.
        bid.sendBid(3.5, "Unity");
        assertEquals(List.of("Unity 3.5"), KeyedRewardedVideoAd.reports);

        // By these assertions this call uses the 2.0 video: until the looper runs only the 1.0 one
        // is left, and after its close event the 2.0 one is back.
        bid.load(activity, "level");
        assertEquals("the cheaper one is left", 1.0, bid.getPrice(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("closed"), events);
        assertEquals("the shown video loaded again", 2.0, bid.getPrice(), 0);
    }

    @Test
    public void directNetworksWithoutKeysAreNotConfigured() {
        // The same sources with empty values: the test expects none to be set up, so nothing is
        // pending, there is no network ad and nothing is ready.
        TaskManager.getInstance().configure(Map.of("", ""));
        AdManager2.getInstance().addAd(Map.of("", ""));
        ShadowLooper.idleMainLooper();
        assertFalse(TaskManager.getInstance().hasPending());
        assertFalse(AdManager2.getInstance().hasNetworkAd());
        assertFalse(AdManager2.getInstance().hasReadyAd());
    }

    @Test
    public void interstitialRouteShowsTheAuctionsBestFullscreenAd() {
        // One fullscreen network ad priced 1.5; the route reports that price as its revenue.
        NetworkAd.price = 1.5;
        SecondaryFullscreenAdapter route = new SecondaryFullscreenAdapter(app, "route");
        route.setCallbacks(new AdCallbacks() {
            @Override public void onClicked(AdEvent ad) { events.add("clicked"); }
            @Override public void onClosed(AdEvent ad) { events.add("closed"); }
        });
        AdRouter.getInstance().loadConfig(Map.of("", "key"));
        AuctionManager.getInstance().configure(Map.of("", "client"));
        ShadowLooper.idleMainLooper();

        assertTrue(AdRouter.getInstance().hasBiddingNetwork());
        assertTrue(route.isReady());
        assertEquals(1.5, route.getRevenue(), 0);
        route.show(activity, "menu");
        // Showing uses up the ad, so the route is not ready until the looper delivers the close
        // and the reload.
        assertFalse(route.isReady());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("closed"), events);
        assertTrue("reloaded after close", route.isReady());
    }

    @Test
    public void bannerRouteShowsTheNativeAuctionsBestAd() {
        // Banner price 0.7, expected both as the banner's revenue and as the top price after it
        // reloads.
        AdRequest.price = 0.7;
        NativeBannerAd banner = new NativeBannerAd(app, "banner");
        banner.setListener(new AdEventListener() {
            @Override public void onClicked(Ad ad) { events.add("clicked"); }
            @Override public void onClosed(Ad ad) { events.add("closed"); }
            @Override public void onFailed(Ad ad) { events.add("failed"); }
        });
        AdSelector.getInstance().loadFromMap(Map.of("", "key"));
        AdManager.getInstance().loadConfig(Map.of("", "source"));
        ShadowLooper.idleMainLooper();

        assertTrue(AdSelector.getInstance().hasNetworkItem());
        assertTrue(banner.isReady());
        assertEquals(0.7, banner.getRevenue(), 0);
        banner.show();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("closed"), events);
        assertEquals("reloaded after close", 0.7, AdManager.getInstance().getTopPrice(), 0);
    }

    @Test
    public void bidderQueueTakesNoBidWithoutNetworkAndPrice() throws Exception {
        // Idling first lets any queued load finish, so the checks see the final state: neither
        // entry yields a bid, which leaves a top revenue of 0.0.
        PriorityAdQueue.getInstance().loadAds(new org.json.JSONArray("[{\"\":\"\"},{\"\":\"other\"}]"));
        ShadowLooper.idleMainLooper();
        // id, price and network share the one hidden key: "" is no price and "other" no network
        assertFalse(PriorityAdQueue.getInstance().hasReady());
        assertFalse(PriorityAdQueue.getInstance().hasPending());
        assertEquals(0.0, PriorityAdQueue.getInstance().getTopRevenue(), 0);
    }
}
