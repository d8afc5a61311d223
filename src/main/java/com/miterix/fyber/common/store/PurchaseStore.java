/*
 * Wraps a Play Billing client so callers reach billing through one object. The constructor builds
 * the client with this class as the purchase listener and opens a connection. When setup succeeds,
 * it picks a subscription or in-app delegate depending on feature support. Most public methods
 * forward to that delegate and return false, 0 or null while it is still unset. A dropped
 * connection reconnects on the main-thread handler, at most three times between successful setups.
 */
package com.miterix.fyber.common.store;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.y_2;

import java.util.List;

import codec.StringDecoder;

public class PurchaseStore implements PurchasesUpdatedListener {

    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Reconnect attempts since the last successful setup; scheduleRetry counts it up toward
     * maxRetries, and onBillingSetupFinished sets it back to 0 on response code 0.
     */
    private int retryCount;
    public static final int NO_VALUE = -1;

    protected PurchaseListener listener;
    protected BillingClient billingClient;

    //billing implementation
    private BillingApi delegate = null;

    private final int maxRetries = 3;
    private final long retryDelayMs = 5000L;

    public PurchaseStore(Context context, PurchaseListener listener) {
        retryCount = 0;
        this.listener = listener;
        // setListener(this) routes every purchase update from the billing library into
        // onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();

        // The delegate is chosen only inside this callback, so until the first setup reports
        // response code 0, every forwarding method returns its default.
        startConnection(new Runnable() {
            @Override
            public void run() {
                if (PurchaseStore.this.listener != null) {
                    PurchaseStore.this.listener.onConnected();
                }

                boolean isSubsSupported = PurchaseStore.this.isSubscriptionSupported();
                StoreLogger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + isSubsSupported);

                PurchaseStore purchaseStore = PurchaseStore.this;
                // The null checks keep a delegate made by an earlier successful setup, so a later
                // reconnect that runs this same runnable does not replace it.
                if (isSubsSupported && purchaseStore.delegate == null) {
                    purchaseStore.delegate = new SubscriptionBilling(PurchaseStore.this.billingClient, PurchaseStore.this.listener);
                } else if (purchaseStore.delegate == null) {
                    purchaseStore.delegate = new InAppBilling(PurchaseStore.this.billingClient, PurchaseStore.this.listener);
                }
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        });


        StoreLogger.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Each disconnect queues one reconnect after retryDelayMs. With maxRetries at 3, disconnects
     * seen at counts 0, 1 and 2 each queue one. A fourth, at count 3, queues nothing until a
     * successful setup resets the count.
     */
    private void scheduleRetry(Runnable runnable) {
        if (retryCount < maxRetries) {
            MainThreadPoster.getHandler().postDelayed(new RetryRunnable(runnable), retryDelayMs);
            retryCount++;
        }
    }

    /**
     * Forwards purchase updates from the billing library to the active billing implementation.
     *
     * @param billingResult result of the purchase
     * @param purchases     list of updated purchases if present
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Updates that arrive before a delegate exists are dropped.
        if (delegate != null) {
            delegate.onPurchasesUpdated(billingResult, purchases);
        }
    }

    public long getLongProperty(String sku) {
        // 0 is returned as the price while no delegate is set.
        return  delegate != null ? delegate.getPriceMicros(sku) : 0;
    }

    /**
     * Runs the task at once on a ready client. Otherwise it runs only after a new connection
     * reports response code 0, and not at all if setup ends with another code.
     */
    protected void runWhenReady(Runnable runnable) {
        if (billingClient.isReady()) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    public void querySkuDetails(String productName, List<String> skuList, q_2 skuDetailsResponseListener) {

        if (delegate != null) {
            delegate.querySkuDetails(productName, skuList, skuDetailsResponseListener);
        }
    }

    public void queryPurchaseHistory(String sku, List<String> skuList, y_2 purchaseHistoryResponseListener) {
        if (delegate != null) {
            delegate.querySkuDetailsAsync(sku, skuList, purchaseHistoryResponseListener);
        }
    }

    public void handlePurchases(List<Purchase> purchaseList) {
        if (delegate != null) {
            delegate.onPurchasesRestored(purchaseList);
        }
    }

    /**
     * A response code of 0 is the billing library's OK. Any other code is logged and counts as
     * unsupported, which in the constructor's callback selects InAppBilling.
     */
    public boolean isSubscriptionSupported() {

        if (billingClient == null) {
            return false;
        }

        BillingResult billingResult = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        int responseCode = billingResult.getResponseCode();
        if (responseCode != 0) {
            StoreLogger.debug(logTag, StringDecoder.decode(new byte[]{}, "") + responseCode);
        }

        return responseCode == 0;
    }

    public boolean launchPurchaseFlow(Activity activity, String sku, String purchaseType, String upgradeSkuName) {
        boolean success = false;
        if (delegate != null) {
            success = delegate.launchBillingFlow(activity, sku, purchaseType, upgradeSkuName);
        }
        return success;
    }

    /**
     * Same check as isSubscriptionSupported, but against the client passed in rather than the
     * field.
     */
    public boolean checkSubscriptionSupport(BillingClient BillingClient) {
        if (BillingClient == null) {
            return false;
        }

        BillingResult responseCode = BillingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (responseCode.getResponseCode() != 0) {
            StoreLogger.debug(logTag, StringDecoder.decode(new byte[]{}, "") + responseCode.getResponseCode());
        }

        return responseCode.getResponseCode() == 0;
    }

    public boolean verifyPurchase(Purchase purchase) {

        if (delegate != null) {
            return delegate.isPurchaseValid(purchase);
        }
        return false;
    }

    public boolean isPurchased(String sku) {
        if (delegate != null) {
            return delegate.isSkuPurchased(sku);
        }
        return false;
    }

    public String getSkuJson(String sku) {
        if (delegate != null) {
            return delegate.getSkuTitle(sku);
        }
        return null;
    }

    public String getProductInfo(String sku) {
        if (delegate != null) {
            return delegate.getSkuCurrency(sku);
        }
        return null;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public String getPurchaseToken(String sku) {
        if (delegate != null) {
            return delegate.getSkuDescription(sku);
        }
        return null;
    }

    /**
     * Each call registers a new state listener bound to this runnable. A retry passes the same
     * runnable on, so the work first asked for runs once a later connection succeeds.
     */
    public void startConnection(final Runnable runnable) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                int billingResponse = responseCode.getResponseCode();
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + billingResponse;
                // Setup codes other than 0 neither run the task nor schedule a retry; only a
                // service disconnect leads to a retry.
                if (billingResponse == 0) {
                    PurchaseStore.this.retryCount = 0;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                PurchaseStore.this.scheduleRetry(runnable);
            }
        });
    }

    public void consumePurchase(String sku) {

        if (delegate != null) {
            delegate.consumePurchase(sku);
        }
    }

    //========== Inner classes ============

    private class RetryRunnable implements Runnable {

        /**
         * Work to run once the reconnect started by run reports success.
         */
        private Runnable task;

        public RetryRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Because this runs from the handler after postDelayed, each reconnect attempt starts
            // retryDelayMs after the disconnect that queued it.
            startConnection(task);
        }
    }
}
