/*
 * The billing backend contract. It covers starting a purchase flow for an item and/or subscription
 * SKU, checking, consuming and validating purchases, and receiving updated or restored purchase
 * lists. It also covers per-SKU price, currency, title and description, and SKU-detail queries
 * that report through either of two listener types.
 */
package com.miterix.fyber.common.store;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.y_2;

import java.util.List;

public interface BillingApi {

    boolean launchBillingFlow(Activity activity,final String itemSku,final String subSku,final String developerData);
    boolean isSkuPurchased(String skuId);
    void consumePurchase(String skuType);
    /**
     * The purchases list may be null, per its annotation, so implementations must handle that
     * case.
     */
    void onPurchasesUpdated(@NonNull com.android.billingclient.api.j billingResult, @Nullable List<Purchase> purchases);
    void onPurchasesRestored(List<Purchase> purchases);
    boolean isPurchaseValid(Purchase purchase);

    long getPriceMicros(String skuId);
    String getSkuCurrency(String skuId);
    String getSkuDescription(String skuId);
    String getSkuTitle(String skuId);


    void querySkuDetails(String itemType, List<String> skuList, q_2
            skuDetailsListener);
    void querySkuDetailsAsync(String itemType,List<String> skuList, y_2
            skuDetailsListener);
}
