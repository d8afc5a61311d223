/*
 * Reports in-app revenue and purchase events to the events logger held by AppSession.
 * handleJsonEvent parses a JSON payload, maps its action through mapEventName and passes positive
 * amounts to trackAmount. When direct reporting is enabled, trackAmount reports each amount at
 * once. Otherwise it logs the amount, adds it to three running totals kept in SharedPrefs, and
 * reports each total once as the hours since a stored start time reach 24, 48 and 72.
 * trackPurchase checks a billing purchase, looks up the SKU price and title, wraps purchase data
 * in a JSON array and hands it to logPurchaseEvent. logJsonEvent forwards JSON fields as bundle
 * parameters, and initDebugMode sets the flag that trackAmount reads.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.miterix.fyber.common.store.BillingSdk;

import app.config2.AppConfig;
import app.config2.AppSession;

import java.util.Iterator;

import codec.StringDecoder;
import com.miterix.fyber.common.adjust.SharedPrefs;


import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsEventLogger {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AnalyticsEventLogger instance;

    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Stays false until initDebugMode runs; trackAmount reads it.
     */
    private boolean debugMode = false;

    private AnalyticsEventLogger(){
    }

    public static AnalyticsEventLogger getInstance(){
        if(instance == null){
            instance = new AnalyticsEventLogger();
        }
        return instance;
    }

    /**
     * SharedPrefs keys: the bucket keys hold booleans marking a window total as already reported,
     * the amount keys hold running float totals, and lastResetKey holds the window start time in
     * epoch milliseconds.
     */
    private static String firstBucketKey = StringDecoder.decode(new byte[]{}, "");
    private static String secondBucketKey = StringDecoder.decode(new byte[]{}, "");
    private static String thirdBucketKey = StringDecoder.decode(new byte[]{}, "");
    private static String lastResetKey = StringDecoder.decode(new byte[]{}, "");
    private static String firstAmountKey = StringDecoder.decode(new byte[]{}, "");
    private static String secondAmountKey = StringDecoder.decode(new byte[]{}, "");
    private static String thirdAmountKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Public key for the lifetime total that trackAmount adds to.
     */
    public static String totalAmountKey = StringDecoder.decode(new byte[]{}, "");

    /**
     * Returns the mapped name, or null when nothing matches; trackAmount then omits the action
     * parameter, because TextUtils.isEmpty(null) is true.
     */
    private String mapEventName(String eventName) {
        if(StringDecoder.decode(new byte[]{}, "").equals(eventName)){
            return StringDecoder.decode(new byte[]{}, "");
        } else if(StringDecoder.decode(new byte[]{}, "").equals(eventName)){
            return StringDecoder.decode(new byte[]{}, "");
        } else if(StringDecoder.decode(new byte[]{}, "").equals(eventName)){
            return StringDecoder.decode(new byte[]{}, "");
        }
        return null;
    }

    // Adds the amount to the running totals and reports each stored total once its time window has passed.
    private void trackAmount(float paidAmount, String action) {
        if (debugMode) {
            String s = StringDecoder.decode(new byte[]{}, "") + paidAmount + StringDecoder.decode(new byte[]{}, "") + AppConfig.isDirectReportingEnabled() + StringDecoder.decode(new byte[]{}, "") + action + StringDecoder.decode(new byte[]{}, "") + paidAmount ;
        }
        // In direct mode the amount is reported immediately, scaled by 7.85 (0.5 becomes 3.925),
        // and the return skips every stored total and window.
        if(AppConfig.isDirectReportingEnabled()){
            Bundle parameter = new Bundle();

            parameter.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            parameter.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
            if (!TextUtils.isEmpty(action)) {
                parameter.putString(StringDecoder.decode(new byte[]{}, ""), action);
            }
            AppSession.getEventsLogger().logEvent(StringDecoder.decode(new byte[]{}, ""), paidAmount * 7.85f, parameter);
            return;
        }
        // Without direct reporting, each amount is also logged individually before it is
        // accumulated.
        logValueEvent(StringDecoder.decode(new byte[]{}, ""), paidAmount);

        // The lifetime total grows only while the int stored under this key is at most 8; it
        // defaults to 0, so accumulation starts enabled.
        if(SharedPrefs.getInt(AppSession.getApplication(),StringDecoder.decode(new byte[]{}, ""), 0) <= 8){
            SharedPrefs.putFloat(AppSession.getApplication(), totalAmountKey,  paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), totalAmountKey, 0.0f));
        }

        // Under 24 h the amount joins all three totals. From 24 to 47 h it joins the second and
        // third and the first is flushed. From 48 to 71 h only the third grows. Example: 1.0 at
        // hour 0, then 2.0 at hour 30, reports a first total of 1.0 at hour 30, with 3.0 left in
        // the second total.
        if(hoursSinceLastReset() < 24) {
            SharedPrefs.putFloat(AppSession.getApplication(), firstAmountKey, paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), firstAmountKey, 0.0f));
            SharedPrefs.putFloat(AppSession.getApplication(), secondAmountKey, paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), secondAmountKey, 0.0f));
            SharedPrefs.putFloat(AppSession.getApplication(), thirdAmountKey, paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), thirdAmountKey, 0.0f));

        } else if (hoursSinceLastReset() < 48) {
            SharedPrefs.putFloat(AppSession.getApplication(), secondAmountKey, paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), secondAmountKey, 0.0f));
            SharedPrefs.putFloat(AppSession.getApplication(), thirdAmountKey, paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), thirdAmountKey, 0.0f));
            // The flag is written before logging, so a bucket is reported at most once; nothing in
            // this class sets it back to false.
            if (!SharedPrefs.getBoolean(AppSession.getApplication(),firstBucketKey, false)) {
                float firstAmount =  SharedPrefs.getFloat(AppSession.getApplication(), firstAmountKey, 0.0f);
                SharedPrefs.putBoolean(AppSession.getApplication(),firstBucketKey, true);
                logValueEvent(StringDecoder.decode(new byte[]{}, ""), firstAmount);
            }
        } else if (hoursSinceLastReset() < 72) {
            SharedPrefs.putFloat(AppSession.getApplication(), thirdAmountKey, paidAmount + SharedPrefs.getFloat(AppSession.getApplication(), thirdAmountKey, 0.0f));

            if (!SharedPrefs.getBoolean(AppSession.getApplication(),firstBucketKey, false)) {
                float firstAmount =  SharedPrefs.getFloat(AppSession.getApplication(), firstAmountKey, 0.0f);
                SharedPrefs.putBoolean(AppSession.getApplication(),firstBucketKey, true);
                logValueEvent(StringDecoder.decode(new byte[]{}, ""), firstAmount);
            }
            if (!SharedPrefs.getBoolean(AppSession.getApplication(),secondBucketKey, false)) {
                float secondAmount =  SharedPrefs.getFloat(AppSession.getApplication(), secondAmountKey, 0.0f);
                SharedPrefs.putBoolean(AppSession.getApplication(),secondBucketKey, true);
                logValueEvent(StringDecoder.decode(new byte[]{}, ""), secondAmount);
            }

        } else {
            // From 72 h on, amounts join no window total; they are only logged individually and
            // added to the lifetime total, while any unreported totals are flushed here.
            if (!SharedPrefs.getBoolean(AppSession.getApplication(),firstBucketKey, false)) {
                float firstAmount =  SharedPrefs.getFloat(AppSession.getApplication(), firstAmountKey, 0.0f);
                SharedPrefs.putBoolean(AppSession.getApplication(),firstBucketKey, true);
                logValueEvent(StringDecoder.decode(new byte[]{}, ""), firstAmount);
            }
            if (!SharedPrefs.getBoolean(AppSession.getApplication(),secondBucketKey, false)) {
                float secondAmount =  SharedPrefs.getFloat(AppSession.getApplication(), secondAmountKey, 0.0f);
                SharedPrefs.putBoolean(AppSession.getApplication(),secondBucketKey, true);
                logValueEvent(StringDecoder.decode(new byte[]{}, ""), secondAmount);
            }
            if (!SharedPrefs.getBoolean(AppSession.getApplication(),thirdBucketKey, false)) {
                float thirdAmount =  SharedPrefs.getFloat(AppSession.getApplication(), thirdAmountKey, 0.0f);
                SharedPrefs.putBoolean(AppSession.getApplication(),thirdBucketKey, true);
                logValueEvent(StringDecoder.decode(new byte[]{}, ""), thirdAmount);
            }
        }
    }

    /**
     * Builds a bundle of fixed parameters, adds an extra flag for two bucket names (matched
     * ignoring case), and logs bucketName as the event name with the value scaled by 7.85: a total
     * of 2.0 is sent as 15.7.
     */
    private void logValueEvent(String bucketName, float totalAmount) {
        String s = StringDecoder.decode(new byte[]{}, "") + bucketName + StringDecoder.decode(new byte[]{}, "") + totalAmount;
        
        Bundle parameter = new Bundle();
        parameter.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        parameter.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        parameter.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        parameter.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(bucketName)) {
            parameter.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        }
        else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(bucketName)) {
            parameter.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        }

        AppSession.getEventsLogger().logEvent(bucketName, totalAmount * 7.85f, parameter);
    }

    // Whole hours since the stored start time; stores the current time when none is stored yet.
    private int hoursSinceLastReset() {
        long lastReset =  SharedPrefs.getLong(AppSession.getApplication(),lastResetKey, 0);
        long currentReset = System.currentTimeMillis();
        // Both times are cut to whole epoch hours before subtracting, so the result counts hour
        // boundaries crossed. A start at 10:59 and a call at 11:01 give 1. 1000*60*60 is
        // 3,600,000, which fits an int.
        int hours = (int)(currentReset / (1000 * 60 * 60));
        int hoursLastReset = (int)(lastReset / (1000 * 60 * 60));

        // Zero means no start time is stored. The first call stores the current time and returns
        // 0, so the windows open at the first accumulated amount.
        if (lastReset == 0) {
            final String logTag = StringDecoder.decode(new byte[]{}, "");
            SharedPrefs.putLong(AppSession.getApplication(),lastResetKey, currentReset);
            hoursLastReset = hours;
        }
        return hours - hoursLastReset;
    }

    /**
     * Puts the given strings into the bundle unchanged and logs price as the event value.
     */
    public void logPurchaseEvent(double price, String currency, String receipt) {
        String s = StringDecoder.decode(new byte[]{}, "") + price + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + receipt;
        
        Bundle parameter = new Bundle();
        parameter.putString(StringDecoder.decode(new byte[]{}, ""), currency);
        parameter.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        parameter.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        parameter.putString(StringDecoder.decode(new byte[]{}, ""), receipt);
        
        AppSession.getEventsLogger().logEvent(StringDecoder.decode(new byte[]{}, ""), price,
                parameter);
    }

    /**
     * Does nothing unless direct reporting is enabled. It returns early on a null purchase, an
     * empty skuCode, the listed skuType combined with purchase.m(), or an empty purchase.l().
     */
    public void trackPurchase(Purchase purchase, String skuType, String skuCode) {
        if (AppConfig.isDirectReportingEnabled()) {
            if (purchase == null) {
                return;
            }

            if (TextUtils.isEmpty(skuCode)) {
                return;
            }

            if (StringDecoder.decode(new byte[]{}, "").equals(skuType) && purchase.m()) {
                return;
            }

            if (purchase.l().isEmpty()) {
                return;
            }

            // The queried amount is read as millionths, so 1,990,000 becomes 1.99.
            double skuPrice = (double) BillingSdk.queryAmount(skuCode) / 1000000.0d;
            String skuName = BillingSdk.getSkuTitle(skuCode);
            String receiptList = purchase.c();

            // If building the JSON throws, receipt stays empty and the purchase event is still
            // logged.
            String receipt = "";
            try {
                JSONArray receiptListJsonArray = new JSONArray();
                JSONObject receiptJsonObject = new JSONObject();
                receiptJsonObject.put(StringDecoder.decode(new byte[]{}, ""), receiptList);
                receiptJsonObject.put(StringDecoder.decode(new byte[]{}, ""), 1);
                receiptListJsonArray.put(receiptJsonObject);

                receipt = receiptListJsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            logPurchaseEvent(skuPrice, skuName, receipt);
        }
    }

    public void logJsonEvent(String eventName, String params) {
        // Without a logger the event is dropped, since both logEvent calls below need it.
        if (AppSession.getEventsLogger() == null) {
            return;
        }

        Bundle parameter = new Bundle();

        try {
            // A parse failure throws before any parameter is added, so the event is still logged,
            // by name alone.
            JSONObject jsonObject = new JSONObject(params);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!TextUtils.isEmpty(key) && jsonObject.has(key)) {
                    Object value = jsonObject.get(key);
                    // Only String, Double, Float and Integer values are copied. Other types, such
                    // as Long, Boolean or nested objects, are skipped without error.
                    if (value instanceof String) {
                        parameter.putString(key, (String) value);
                    } else if (value instanceof Double) {
                        parameter.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        parameter.putFloat(key, (Float) value);
                    } else if (value instanceof Integer) {
                        parameter.putInt(key, (Integer)value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty bundle is not passed; the event name is logged on its own instead.
        if (!parameter.isEmpty()) {
            AppSession.getEventsLogger().logEvent(eventName, parameter);
        } else {
            AppSession.getEventsLogger().logEvent(eventName);
        }
    }

    public void initDebugMode() {
        // Debug mode follows the FLAG_DEBUGGABLE bit of the application's manifest flags.
        boolean isDebuggable = (0 != (AppSession.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        debugMode = isDebuggable;
        if (isDebuggable) {
            final String logTag = StringDecoder.decode(new byte[]{}, "");
            // Turns on Facebook SDK debug output and app-event logging only for debuggable builds.
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }
    
    public void handleJsonEvent(String params) {
        try {
            // Returns before parsing when no logger is set, so nothing is accumulated or stored.
            if (AppSession.getEventsLogger() == null) {
                final String logTag = StringDecoder.decode(new byte[]{}, "");
                return;
            }
            JSONObject jsonObject = new JSONObject(params);
            // getDouble and getString throw when their field is missing or of the wrong type. The
            // catch below prints the error, and no amount is tracked.
            double paidAmount = jsonObject.getDouble(StringDecoder.decode(new byte[]{}, ""));
            String action = mapEventName(jsonObject.getString(StringDecoder.decode(new byte[]{}, "")));
            String s = StringDecoder.decode(new byte[]{}, "") + paidAmount;
            // Zero and negative amounts are ignored, so the stored totals only grow.
            if (paidAmount > 0) {
                // The amount is narrowed to float, matching the float totals kept in SharedPrefs.
                trackAmount((float) paidAmount, action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
