/*
 * Events a billing connector raises toward its owner: connection, completed and failed purchases,
 * logged events and billing status codes.
 */
package com.miterix.fyber.common.store;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onConnected();

    void onPurchase(Purchase purchase);

    void onPurchaseFailed(com.android.billingclient.api.j billingResult, Purchase purchase, String skuType);

    void onEventLogged(String logID, int flag);

    void onBillingStatus(int code);
}
