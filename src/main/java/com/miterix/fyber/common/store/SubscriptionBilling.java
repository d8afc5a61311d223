/*
 * Wraps a BillingClient and keeps two in-memory caches. details is filled by the two query methods
 * and read by the price, currency, title, description and type lookups. owned holds the product
 * ids of delivered purchases. Purchases arrive through onPurchasesUpdated or through
 * consumePurchase's restore, and both pass through deliver. deliver checks validity, records
 * ownership, tells the listener, then finishes the purchase. Lookups give 0 or null until a
 * details query for that id has completed.
 */
package com.miterix.fyber.common.store;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.y_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The billing engine: caches product details, launches purchase flows and hands each valid purchase to the
 * listener; one-time products are consumed, subscriptions acknowledged.
 */
class SubscriptionBilling implements BillingApi {
    protected final BillingClient client;
    protected final PurchaseListener listener;
    private final Map<String, SkuDetails> details = new HashMap<>();
    private final Set<String> owned = new HashSet<>();

    SubscriptionBilling(BillingClient client, PurchaseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public boolean launchBillingFlow(Activity activity, String itemSku, String subSku, String developerData) {
        // Only the launch itself is checked here; the purchase outcome arrives later through
        // onPurchasesUpdated.
        return client.launchBillingFlow(activity, itemSku).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public boolean isSkuPurchased(String skuId) {
        // Reflects only the in-memory set. It is false after a restart until purchases are
        // restored, and false again once a one-time product's consume succeeds.
        return owned.contains(skuId);
    }

    @Override
    public void consumePurchase(String skuType) {
        // Queries the store's purchases of the given type and restores them on OK. Consuming or
        // acknowledging happens later, in finish, through deliver.
        client.queryPurchasesAsync(skuType, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                onPurchasesRestored(purchases);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull com.android.billingclient.api.j billingResult, @Nullable List<Purchase> purchases) {
        // A null or empty list is reported with no purchase and no type.
        if (purchases == null || purchases.isEmpty()) {
            listener.onPurchaseFailed(billingResult, null, null);
        } else {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PURCHASED) {
                    listener.onPurchaseFailed(billingResult, purchase, typeOf(purchase));
                }
                // Delivery depends on the overall result code; deliver still drops any purchase
                // that fails isPurchaseValid.
                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    deliver(purchase);
                }
            }
        }
        // Sent once per update, after every purchase in the list has been handled.
        listener.onBillingStatus(billingResult.b());
    }

    @Override
    public void onPurchasesRestored(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                deliver(purchase);
            }
        }
    }

    private void deliver(Purchase purchase) {
        if (!isPurchaseValid(purchase)) {
            return;
        }
        // Ownership is recorded before the listener hears of the purchase, so isSkuPurchased is
        // already true inside onPurchase.
        owned.addAll(purchase.l());
        listener.onPurchase(purchase);
        // Finishing comes after the listener call, so the listener sees the purchase before it is
        // consumed or acknowledged.
        finish(purchase);
    }

    /** Consumes a one-time product; acknowledges a subscription once. */
    protected void finish(Purchase purchase) {
        if (purchase.m()) {
            if (!purchase.isAcknowledged()) {
                client.acknowledgePurchase(purchase.getPurchaseToken(), result -> { });
            }
        } else {
            client.consumeAsync(purchase.getPurchaseToken(), (result, token) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Ids leave owned only after a successful consume; if the consume fails,
                    // isSkuPurchased stays true.
                    owned.removeAll(purchase.l());
                }
            });
        }
    }

    private String typeOf(Purchase purchase) {
        List<String> products = purchase.l();
        // Uses the cached details of the first product id. With an empty list, or an id never
        // queried, it falls back to the m() test. For example, cached details of type "inapp"
        // return "inapp" whatever m() says.
        SkuDetails known = products.isEmpty() ? null : details.get(products.get(0));
        if (known != null && !TextUtils.isEmpty(known.getType())) {
            return known.getType();
        }
        return purchase.m() ? "subs" : "inapp";
    }

    @Override
    public boolean isPurchaseValid(Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == Purchase.PURCHASED
                && !TextUtils.isEmpty(purchase.d()) && !TextUtils.isEmpty(purchase.k());
    }

    @Override
    public long getPriceMicros(String skuId) {
        SkuDetails known = details.get(skuId);
        // 0 also means unknown, since a product not yet queried has no cached details.
        return known == null ? 0 : known.getPriceAmountMicros();
    }

    @Override
    public String getSkuCurrency(String skuId) {
        SkuDetails known = details.get(skuId);
        return known == null ? null : known.getPriceCurrencyCode();
    }

    @Override
    public String getSkuDescription(String skuId) {
        SkuDetails known = details.get(skuId);
        return known == null ? null : known.getDescription();
    }

    @Override
    public String getSkuTitle(String skuId) {
        SkuDetails known = details.get(skuId);
        return known == null ? null : known.getTitle();
    }

    @Override
    public void querySkuDetails(String itemType, List<String> skuList, q_2 detailsListener) {
        client.queryProductDetailsAsync(itemType, skuList, (result, list) -> {
            // Results are cached before the caller's listener runs, so lookups made inside it
            // already see them; a repeated id overwrites the older entry.
            for (p_2 product : list) {
                details.put(product.getProductId(), product);
            }
            detailsListener.a(result, list);
        });
    }

    @Override
    public void querySkuDetailsAsync(String itemType, List<String> skuList, y_2 detailsListener) {
        client.querySkuDetailsAsync(itemType, skuList, (result, list) -> {
            // Cached the same way as querySkuDetails, keyed by getSku, before the caller's
            // listener runs.
            for (SkuDetails sku : list) {
                details.put(sku.getSku(), sku);
            }
            detailsListener.d(result, list);
        });
    }
}
