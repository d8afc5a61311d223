/*
 * Provides a static billing facade that forwards most calls to the PurchaseManager singleton and
 * sends purchase analytics through EventLog. restorePurchases configures StoreLogger and
 * initializes the manager, while startBilling and bindActivity pass activity lifecycle points to
 * it. The listener and user tag are kept as static fields on MainThreadPoster, whose handler
 * launchPurchase uses. logPurchaseEvent builds a nested JSON payload from whichever purchase
 * fields are present.
 */
package com.miterix.fyber.common.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import org.json.JSONObject;

public class BillingSdk {

    private static String defaultTag = StringDecoder.decode(new byte[]{}, "");

    public static long queryAmount(String skuId) {
        return PurchaseManager.getInstance().getPriceMicros(skuId);
    }

    public static void startBilling(Activity activity) {
        PurchaseManager.getInstance().onActivityCreated(activity);
    }

    public static void launchPurchase(Activity activity, String skuId, String skuType, String source) {
        // Posting lets this be called from any thread; the purchase flow starts later on the
        // handler's thread, so this method returns before the flow begins.
        MainThreadPoster.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PurchaseManager.getInstance().launchPurchaseFlow(activity, skuId, skuType, source);
            }
        });
    }

    public static void restorePurchases(Context context) {
        // StoreLogger is set before the manager initializes; the flag comes from the adjust
        // package's SharedPrefs, not from PreferenceHelper.
        StoreLogger.setEnabled(com.miterix.fyber.common.adjust.SharedPrefs.isDebuggable(context));
        PurchaseManager.getInstance().initialize(context);
    }

    public static void setListener(StoreCallbacks listener) {
        // A single static callback slot is shared by all callers, so each call replaces the
        // previous listener.
        MainThreadPoster.callbacks = listener;
        EventLog.logMapEvent(StringDecoder.decode(new byte[]{}, ""), new ArrayMap() {
            {
                this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static void logPurchaseEvent(String skuId, String orderId, String token, String skuName, long price, String skuType, double amount, String currency) {
        // A null or empty skuType passes this filter; a non-empty one must start with the decoded
        // prefix, or nothing is logged.
        if (!TextUtils.isEmpty(skuType) && !skuType.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        try {
            JSONObject root = new JSONObject();
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, ""), skuId);
            if (!TextUtils.isEmpty(orderId)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), orderId);
            }

            if (!TextUtils.isEmpty(token)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), token);
            }

            if (!TextUtils.isEmpty(skuName)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), skuName);
            }

            // Prices that are zero or negative are left out instead of being logged.
            if (price > 0) {
                data.put(StringDecoder.decode(new byte[]{}, ""), price);
            }

            if (!TextUtils.isEmpty(skuType)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), skuType);
            }

            data.put(StringDecoder.decode(new byte[]{}, ""), StoreConfig.configP);
            // NaN fails amount > 0 and never reaches put; an infinite amount makes JSONObject.put
            // throw, and the catch below absorbs it.
            if (amount > 0) {
                data.put(StringDecoder.decode(new byte[]{}, ""), amount);
                // Only the sku equal to StoreConfig.configL gets the converted value, e.g. that
                // sku with amount 4.99 adds both 4.99 and DeviceUtils.convert(currency, 4.99).
                if (StoreConfig.configL.equals(skuId)) {
                    data.put(StringDecoder.decode(new byte[]{}, ""), DeviceUtils.convert(currency, amount));
                }
            }

            if (!TextUtils.isEmpty(currency)) {
                data.put(StringDecoder.decode(new byte[]{}, ""), currency);
            }

            // The root holds one fixed decoded pair and the data object under a second key, and it
            // is logged as one JSON event.
            root.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            root.put(StringDecoder.decode(new byte[]{}, ""), data);
            EventLog.logJsonEvent(StringDecoder.decode(new byte[]{}, ""), root);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void queryDetails(String[] skuArray, String[] subsArray) {
        PurchaseManager.getInstance().addSkus(skuArray, subsArray);
    }

    public static boolean isReady() {
        return PurchaseManager.getInstance().isStoreReady();
    }

    public static boolean hasPurchase(String skuId) {
        boolean available = PurchaseManager.getInstance().isPurchasable(skuId);
        String message = skuId + StringDecoder.decode(new byte[]{}, "") + available;
        return (available);
    }

    public static String getSkuPrice(String skuId) {
        // Returns the manager's getSkuInfo, while getSkuInfo below returns the manager's
        // getSkuPrice; the two names are swapped.
        return PurchaseManager.getInstance().getSkuInfo(skuId);
    }

    public static String getSkuTitle(String skuId) {
        return PurchaseManager.getInstance().getSkuDetail(skuId);
    }

    public static void refresh() {
        PurchaseManager.getInstance().restorePurchases();
    }

    public static void bindActivity(Activity activity) {
        PurchaseManager.getInstance().onResume(activity);
    }

    public static String getSkuInfo(String skuId) {
        return PurchaseManager.getInstance().getSkuPrice(skuId);
    }

    public static void setUserTag(String tag) {
        MainThreadPoster.userTag = tag;
    }
}
