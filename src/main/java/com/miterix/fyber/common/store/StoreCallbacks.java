/*
 * Outbound store results: a receipt string, readiness, a failed purchase with its result and SKU
 * type, a tag/parameter pair, and status codes.
 */
package com.miterix.fyber.common.store;

import com.android.billingclient.api.Purchase;

public interface StoreCallbacks {


    void onTokenReceived(String purchase);

    void onConnected();

    void onPurchaseFailed(com.android.billingclient.api.j billingResult, Purchase purchase, String skuType);

    void onLog(String tag, String param);

    void onBillingStatus(int code);
}
