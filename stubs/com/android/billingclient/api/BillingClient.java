// Stand-in for Play Billing's client: connects on the main looper, answers product details only for ids a test
// set, and a purchase flow answers USER_CANCELED unless a test's own call made it pay. It owns what a flow paid
// for until that is consumed, and answers the query for owned purchases from that.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Set by a test: product id -> details JSON the store knows. */
    public static final Map<String, String> products = new HashMap<>();
    /** Set by a test's own call only: the purchase the next flow reports as paid. */
    private static Purchase nextPaidPurchase;
    public static final List<String> consumedTokens = new ArrayList<>();
    /** Paid and not consumed yet. */
    public static final List<Purchase> owned = new ArrayList<>();
    public static final List<String> acknowledgedTokens = new ArrayList<>();

    private static final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void payNextPurchase(Purchase purchase) {
        nextPaidPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set and without enablePendingPurchases having any effect;
         * the Play Billing builder throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The connection never drops in this stub, so onBillingServiceDisconnected is never called and
     * ready is never reset.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Answers OK for every feature, connected or not; Play Billing reports per feature and gives
     * SERVICE_DISCONNECTED before setup has finished.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(String productType, List<String> productIds, final q_2 detailsListener) {
        final List<p_2> found = new ArrayList<>();
        for (String id : productIds) {
            try {
                if (products.containsKey(id)) {
                    found.add(new p_2(products.get(id)));
                }
            } catch (JSONException ignored) {
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.a(result(BillingResponseCode.OK), found);
            }
        });
    }

    public void querySkuDetailsAsync(String skuType, List<String> skuIds, final y_2 detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String id : skuIds) {
            try {
                if (products.containsKey(id)) {
                    found.add(new SkuDetails(products.get(id)));
                }
            } catch (JSONException ignored) {
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.d(result(BillingResponseCode.OK), found);
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener purchasesListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<Purchase>(owned));
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, String productId) {
        if (!products.containsKey(productId)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        final Purchase paid = nextPaidPurchase;
        nextPaidPurchase = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (paid == null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    if (paid.getPurchaseState() == Purchase.PURCHASED) {
                        owned.add(paid);
                    }
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(paid);
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * Records the token and answers OK even when no owned purchase carries it, where Play Billing
     * answers ITEM_NOT_OWNED.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        consumedTokens.add(purchaseToken);
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result(BillingResponseCode.OK), purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(String purchaseToken, final AcknowledgePurchaseResponseListener ackListener) {
        acknowledgedTokens.add(purchaseToken);
        main.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }
}
