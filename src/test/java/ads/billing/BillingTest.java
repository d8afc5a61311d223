/*
 * Drives in-app purchases end to end through a CocosActivity, BillingClient's static product,
 * owned and token collections, and a local GameServer that answers from a queue of JSON replies
 * and records each request it receives. Setup queues the answers that starting a session needs and
 * points the session at the server. It then waits for the first request and for the store to price
 * gems_100. Each test queues one more answer per purchase, calls PurchaseManager, and checks what
 * reached the server, Adjust and the token lists.
 */
package ads.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.miterix.fyber.common.adjust.AdjustSdk;
import com.miterix.fyber.common.publish.PreferenceHelper;
import com.miterix.fyber.common.store.BillingSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.net.Message2;
import app.socket.SocketManager;
import event.bus.EventBus;
import session.SessionManager;
import session.SessionSettings;
import testutil.Fresh;
import testutil.GameServer;
import testutil.Wait;

/** In-app billing against the Play Billing stand-in and a local game server (the order server). */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The store listing for gems_100: price_amount_micros 990000 is 0.99 USD, the revenue the
     * paid-purchase test expects Adjust to receive.
     */
    private static final String GEMS = "{\"productId\":\"gems_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
            + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"Gems\"}";
    private final GameServer server = new GameServer();
    private Activity activity;

    @Before
    public void connect() throws Exception {
        // The BillingClient collections are static, so they are cleared before each test;
        // otherwise products or owned purchases from an earlier test would remain.
        BillingClient.products.clear();
        BillingClient.owned.clear();
        BillingClient.products.put("gems_100", GEMS);
        Application app = Fresh.start();
        activity = Robolectric.setupActivity(CocosActivity.class);
        // The first four session requests get a bare success. The fifth answer carries the slot
        // list: its time 77 later appears as the timestamp of each purchase request, and its ref
        // id names the product that is queried.
        server.answers.addAll(java.util.Collections.nCopies(4, "{\"code\":0}"));
        server.answers.add("{\"code\":0,\"data\":{\"slots\":[{\"time\":77,\"ref\":{\"id\":\"gems_100\"}}]}}");
        PreferenceHelper.putString(app, SessionSettings.SERVER_URL, server.start());
        SessionSettings.getInstance().init();
        SessionManager.getInstance().init();
        // Both waits matter: the first shows the session reached the server, the second that the
        // store query for gems_100 returned a price, which every test relies on.
        Wait.until(() -> server.received.stream().anyMatch(r -> r.startsWith("request")));
        Wait.until(() -> BillingSdk.queryAmount("gems_100") > 0);
    }

    @After
    public void stop() throws Exception {
        SocketManager.getInstance().close(1000, "done");
        server.stop();
    }

    @Test
    public void productsFromTheServerConfigAreQueriedFromTheStore() {
        assertEquals(990000, BillingSdk.queryAmount("gems_100"));
        // getSkuTitle is expected to yield the listing's price_currency_code, USD, not its title.
        assertEquals("the currency", "USD", BillingSdk.getSkuTitle("gems_100"));
        assertTrue(BillingSdk.isReady());
    }

    @Test
    public void purchaseIsGatedByTheServerAndNeitherAnUnpaidNorAPendingPurchaseIsPaid() throws Exception {
        // The inapp key maps purchase revenue to the Adjust token tok-inapp; clearing
        // trackedEvents makes the final emptiness check count only this test.
        AdjustSdk.setEventParams(Map.of("inapp", "tok-inapp"));
        Adjust.trackedEvents.clear();
        // This answers the order request that the gems_100 purchase sends. unknown_sku is tried
        // first, and the wait below only looks for the gems_100 request, whose timestamp 77 comes
        // from the configured slot.
        server.answers.add("{\"code\":0,\"data\":{\"timestamp\":123}}");
        PurchaseManager.getInstance().purchase(activity, "unknown_sku", "tok");
        PurchaseManager.getInstance().purchase(activity, "gems_100", "tok");
        Wait.until(() -> server.received.contains("request  {\"timestamp\":77,\"token\":\"tok\"}"));
        // No paid purchase is queued in BillingClient, so the sleep and main-looper idle let any
        // billing callback run before the next purchase starts.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // The assertions below treat purchaseState 2 as pending: the purchase must not be
        // consumed, submitted or reported to Adjust.
        BillingClient.payNextPurchase(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"gems_100\","
                + "\"purchaseToken\":\"pp\",\"purchaseState\":2}", "sig"));
        server.answers.add("{\"code\":0,\"data\":{\"timestamp\":124}}");
        PurchaseManager.getInstance().purchase(activity, "gems_100", "tok2");
        Wait.until(() -> server.received.contains("request  {\"timestamp\":77,\"token\":\"tok2\"}"));
        // Request count just after the gate request; any later request would mean the pending
        // purchase was submitted.
        int requests = server.received.size();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("nothing was paid, so nothing is submitted", requests, server.received.size());
        assertTrue("a pending purchase is no revenue", Adjust.trackedEvents.isEmpty());
        assertFalse(BillingClient.consumedTokens.contains("pp"));
    }

    @Test
    public void paidPurchaseIsConsumedSubmittedAndAttributedAndAPaidSubscriptionIsRestoredOnANewStart() throws Exception {
        AdjustSdk.setEventParams(Map.of("inapp", "tok-inapp"));
        Adjust.trackedEvents.clear();
        // An order with no purchaseState is queued as the result of the next purchase flow, and
        // the assertions treat it as paid.
        BillingClient.payNextPurchase(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"gems_100\",\"purchaseToken\":\"pt\"}", "sig"));
        server.answers.add("{\"code\":0,\"data\":{\"timestamp\":123}}");
        PurchaseManager.getInstance().purchase(activity, "gems_100", "tok");
        // The purchase has finished once a request containing order id GPA.1 reaches the server;
        // by then the token must be consumed and one Adjust event tracked.
        Wait.until(() -> server.received.stream().anyMatch(r -> r.contains("GPA.1")));
        assertTrue("the one-time product was consumed", BillingClient.consumedTokens.contains("pt"));
        AdjustEvent paid = Adjust.trackedEvents.get(0);
        assertEquals("tok-inapp", paid.eventToken);
        // 990000 micros divided by 1,000,000 gives the 0.99 revenue.
        assertEquals(0.99, paid.revenue, 1e-9);
        assertEquals("GPA.1", paid.orderId);

        // autoRenewing marks a subscription, so its token ps is expected among the acknowledged
        // tokens rather than the consumed ones.
        BillingClient.payNextPurchase(new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"gems_100\","
                + "\"purchaseToken\":\"ps\",\"autoRenewing\":true}", "sig"));
        server.answers.add("{\"code\":0,\"data\":{\"timestamp\":124}}");
        PurchaseManager.getInstance().purchase(activity, "gems_100", "tok");
        Wait.until(() -> BillingClient.acknowledgedTokens.contains("ps"));
        // A restore right after the acknowledgement does not yet report gems_100 as owned; only
        // starting a new CocosActivity does, which the last wait checks.
        BillingSdk.restorePurchases(activity.getApplication());
        Wait.until(BillingSdk::isReady);
        assertFalse(BillingSdk.hasPurchase("gems_100"));
        Robolectric.setupActivity(CocosActivity.class);
        Wait.until(() -> BillingSdk.hasPurchase("gems_100"));
    }

    @Test
    public void serverPushedOrdersReachTheGameAndAConsumedOrderIsReported() {
        CocosJavascriptJavaBridge.evaluated.clear();
        Message2 orders = new Message2();
        // The empty action and this payload form a server push of one order, dispatched under
        // event id 16.
        orders.action = "";
        orders.payload = "{\"items\":[{\"kind\":1,\"id\":1700000000,\"sku\":\"gems_100\",\"token\":\"t1\","
                + "\"label\":\"l\",\"json\":\"{}\"}]}";
        EventBus.getInstance().dispatch(16, orders);
        ShadowLooper.idleMainLooper();
        // Exactly one script evaluation mentions the SKU, so the order reaches the game once.
        assertEquals(1, CocosJavascriptJavaBridge.evaluated.stream().filter(s -> s.contains("gems_100")).count());

        // The order id passed here comes back to the server as the timestamp of the report
        // request.
        PurchaseManager.getInstance().consumeOrder("1700000000");
        Wait.until(() -> server.received.contains("request  {\"timestamp\":1700000000}"));
    }
}
