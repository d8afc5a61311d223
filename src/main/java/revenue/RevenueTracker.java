/*
 * Accumulates ad revenue amounts that arrive as JSON and turns them into analytics events through
 * a single lazily created instance. Callers run init first, which binds Firebase Analytics, the
 * debug flag and the per-category weights; setAdId then stores the id and parses the same string
 * for thresholds. Each positive amount from onRevenueJson goes through recordRevenue, which resets
 * the daily sums when a new day period starts, then updates a cumulative total that fires
 * threshold events, a pending sum sent to Firebase and Adjust once it reaches 0.01, and weighted
 * per-category sums flushed the same way. trackAdjustEvent separately logs revenue events and sets
 * once-only flags, and all running sums, counters and flags are kept in preferences, so they carry
 * over between launches.
 */
package revenue;

import android.content.pm.ApplicationInfo;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.fyber.common.adjust.AdjustSdk;

import app.config2.AppConfig;
import app.config2.AppSession;
import codec.StringDecoder;
import com.miterix.fyber.common.publish.PreferenceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tracks ad revenue and fires analytics events for monetization reporting.
 */
public class RevenueTracker {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static RevenueTracker instance;
    private final String logPrefix = StringDecoder.decode(new byte[]{}, "");
    /**
     * Maps a category name to the fraction of each amount credited to it. It stays empty until
     * init fills it, so flushKeyedRevenue and the new-day reset do nothing before init.
     */
    private final Map<String, Double> thresholdWeights = new HashMap<>();
    private FirebaseAnalytics analytics = null;
    /**
     * Must be non-empty for accumulateRevenue to add to the cumulative total; setAdId is its only
     * setter.
     */
    private String adId = "";
    private boolean debugMode = false;
    /**
     * Five cumulative-revenue levels checked by reportThresholds. They stay 0.0 until
     * loadThresholds runs, and at 0.0 none can fire, because the cumulative total is never
     * negative, so prev < 0.0 never holds.
     */
    private double[] thresholds = new double[5];
    private static String keyedRevenuePrefix;
    /**
     * Shared by isNewDay and hoursSinceStart: both read it as the start of the current day period,
     * and either one may write it.
     */
    private static String dayStartKey;
    private static String cumulativeRevenueKey;
    private static String pendingRevenueKey;
    private static String highRevenueSentKey;
    private static String repeatRevenueSentKey;
    private static String revenueCountKey;

    // preference keys
    static {
        keyedRevenuePrefix = "";
        dayStartKey = "";
        cumulativeRevenueKey = "";
        pendingRevenueKey = "";
        highRevenueSentKey = "";
        repeatRevenueSentKey = "";
        revenueCountKey = "";
        // The decoded names are the preference keys read and written by the tracking methods
        // below.
        keyedRevenuePrefix = StringDecoder.decode(new byte[]{}, "");
        dayStartKey = StringDecoder.decode(new byte[]{}, "");
        cumulativeRevenueKey = StringDecoder.decode(new byte[]{}, "");
        pendingRevenueKey = StringDecoder.decode(new byte[]{}, "");
        highRevenueSentKey = StringDecoder.decode(new byte[]{}, "");
        repeatRevenueSentKey = StringDecoder.decode(new byte[]{}, "");
        revenueCountKey = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Lazily builds the shared instance on first use. init must still be called on it before
     * analytics events can be sent.
     */
    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    private RevenueTracker() {
    }

    /**
     * Adds the amount to the stored daily cumulative total and passes the old and new totals to
     * reportThresholds. The total is kept as a float in preferences. It is skipped entirely while
     * no ad id has been set, so revenue arriving before setAdId never counts toward thresholds.
     */
    private void accumulateRevenue(double amount) {
        if (TextUtils.isEmpty(this.adId)) {
            return;
        }

        Application application = AppSession.getApplication();
        String key = cumulativeRevenueKey;
        double previous = PreferenceHelper.getFloat(application, key, 0.0F);
        float total = (float) (amount + previous);
        PreferenceHelper.putFloat(AppSession.getApplication(), key, total);
        this.reportThresholds(previous, total);
    }

    /**
     * Fires one event for each threshold that lies in the range (prev, curr]. Example: with
     * thresholds [0.5, 1.0, …], prev 0.4 and curr 0.6 fire only the 0.5 event, and a later update
     * from 0.6 to 0.9 fires nothing. Amounts are always positive and the total resets only on a
     * new day, so while the thresholds are unchanged each one fires at most once per day period.
     */
    private void reportThresholds(double prev, double curr) {
        if (this.analytics == null) {
            return;
        }

        double[] d;
        int minLen = (d = thresholds).length;
        for (int i = 0; i < minLen; ++i) {
            double threshold = d[i];
            // crossed in this update
            if (prev < threshold && curr >= threshold) {
                final Bundle extras1 = new Bundle();
                extras1.putDouble(StringDecoder.decode(new byte[]{}, ""), threshold);
                extras1.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                String label;

                // The label depends on the array position, not the value: indexes 0 to 3 each have
                // their own label, and index 4 falls to the default branch.
                switch(i) {
                    case 0:
                        label = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 1:
                        label = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 2:
                        label = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 3:
                        label = StringDecoder.decode(new byte[]{}, "");
                        break;
                    default:
                        label = StringDecoder.decode(new byte[]{}, "");
                }

                String evt = this.buildEventName(label);
                this.analytics.logEvent(evt, extras1);
                if (this.debugMode) {
                    String msg = StringDecoder.decode(new byte[]{}, "") + label;
                }
            }
        }

    }

    /**
     * Logs a purchase-style event built from fields of the payload. optString and optDouble do not
     * throw for missing fields, so a missing field still yields an event with default values,
     * while malformed JSON is caught and only printed.
     */
    private void trackPurchase(String payload) {
        try {
            if (this.analytics == null) {
                return;
            }

            JSONObject p = new JSONObject(payload);
            Bundle params1 = new Bundle();
            params1.putString(StringDecoder.decode(new byte[]{}, ""), p.optString(StringDecoder.decode(new byte[]{}, "")));
            params1.putString(StringDecoder.decode(new byte[]{}, ""), p.optString(StringDecoder.decode(new byte[]{}, "")));
            params1.putString(StringDecoder.decode(new byte[]{}, ""), p.optString(StringDecoder.decode(new byte[]{}, "")));
            params1.putString(StringDecoder.decode(new byte[]{}, ""), p.optString(StringDecoder.decode(new byte[]{}, "")));
            params1.putDouble(StringDecoder.decode(new byte[]{}, ""), p.optDouble(StringDecoder.decode(new byte[]{}, "")));
            params1.putString(StringDecoder.decode(new byte[]{}, ""), p.optString(StringDecoder.decode(new byte[]{}, "")));
            this.analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), params1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the given event with the revenue value, then may add two once-only events whose flags
     * are kept in preferences. Each flag is set after its logging attempt even if that attempt
     * threw, so a failed event is not retried.
     */
    private void logRevenueEvent(String evtName, double totalRevenue) {
        try {
            final Bundle rp = new Bundle();
            rp.putDouble(StringDecoder.decode(new byte[]{}, ""), totalRevenue);
            rp.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            this.analytics.logEvent(evtName, rp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent only the first time a value of 9.0 or more arrives; the stored flag blocks every
        // later call.
        if (totalRevenue >= 9.0D && !PreferenceHelper.getBoolean(AppSession.getApplication(), highRevenueSentKey, Boolean.FALSE)) {
            try {
                final Bundle mp = new Bundle();
                mp.putDouble(StringDecoder.decode(new byte[]{}, ""), totalRevenue);
                mp.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                this.analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), mp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            PreferenceHelper.putBoolean(AppSession.getApplication(), highRevenueSentKey, true);
        }

        // Only calls made within 0 to 168 hours of the stored day start are counted. Trace: count
        // 0 becomes 1, then 1 becomes 2, and on the third counted call count is 2, so the repeat
        // event fires once and its flag is set. On a fresh install hoursSinceStart measures from 0
        // and returns a very large number, so that first call is not counted.
        if (this.hoursSinceStart() >= 0 && this.hoursSinceStart() <= 168) {
            int count = PreferenceHelper.getInt(AppSession.getApplication(), revenueCountKey, 0);
            if (count >= 2) {
                if (!PreferenceHelper.getBoolean(AppSession.getApplication(), repeatRevenueSentKey, Boolean.FALSE)) {
                    try {
                        final Bundle mp = new Bundle();
                        mp.putDouble(StringDecoder.decode(new byte[]{}, ""), totalRevenue);
                        mp.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        this.analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), mp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    PreferenceHelper.putBoolean(AppSession.getApplication(), repeatRevenueSentKey, true);
                }
            } else {
                PreferenceHelper.putInt(AppSession.getApplication(), revenueCountKey, count + 1);
            }

        }
    }

    /**
     * The new-day reset must run before the three accumulators below. That way the first amount of
     * a new period counts toward the fresh totals, and no sum left from the previous period is
     * flushed into it.
     */
    private void recordRevenue(double amount) {
        if (!this.isEnabled()) {
            return;
        }

        if (this.debugMode) {
            String amountMessage = StringDecoder.decode(new byte[]{}, "") + amount;
        }

        if (isNewDay()) {
            StringDecoder.decode(new byte[]{}, "");
            PreferenceHelper.putFloat(AppSession.getApplication(), cumulativeRevenueKey, 0.0F);
            PreferenceHelper.putFloat(AppSession.getApplication(), pendingRevenueKey, 0.0F);
            // Per-category sums are cleared through the same keys that flushKeyedRevenue builds
            // with pendingKey.
            Iterator keyIterator = this.thresholdWeights.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                PreferenceHelper.putFloat(AppSession.getApplication(), this.pendingKey(key), 0.0F);
            }
        }

        this.accumulateRevenue(amount);
        this.accumulatePending(amount);
        this.flushKeyedRevenue(amount);
    }

    /**
     * Gates recordRevenue, loadThresholds, setAdId and part of onRevenueJson on the region being
     * configured in AppConfig.
     */
    private boolean isEnabled() {
        return AppConfig.isRegionSet();
    }

    /**
     * The Firebase event is logged only after init has run. The Adjust revenue event is sent
     * regardless of that check.
     */
    private void sendAdjustRevenue(double amountInUsd) {
        if (this.analytics != null) {
            final Bundle params0 = new Bundle();
            params0.putDouble(StringDecoder.decode(new byte[]{}, ""), amountInUsd);
            params0.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            this.analytics.logEvent(this.buildEventName(StringDecoder.decode(new byte[]{}, "")), params0);
            if (this.debugMode) {
                StringDecoder.decode(new byte[]{}, "");
            }
        }

        AdjustSdk.trackEventWithRevenue(StringDecoder.decode(new byte[]{}, ""), amountInUsd, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Works in whole epoch hours and returns true once 24 or more hours have passed since the
     * stored day start. It then advances the start by whole days only, keeping the period aligned.
     * Example: stored at hour 100 and now at hour 150 gives diffH 50, which is 2 whole days, so
     * the new start is hour 148. With nothing stored yet, diffH is huge, so the method returns
     * true and sets the start to the current time.
     */
    private static boolean isNewDay() {
        long stored = PreferenceHelper.getLong(AppSession.getApplication(), dayStartKey, 0L);
        long now = System.currentTimeMillis();
        int nowH = (int)(now / 3600000L);
        int storedH = (int)(stored / 3600000L);
        int diffH = nowH - storedH;
        if (diffH >= 24) {
            long next = diffH / 24 * 24 * 60 * 60 * 1000L + stored;
            if (stored == 0L) {
                next = now;
            }

            PreferenceHelper.putLong(AppSession.getApplication(), dayStartKey, next);
            return true;
        } else {
            return false;
        }
    }

    private String buildEventName(String eventKey) {
        return AppConfig.getApiHost() + StringDecoder.decode(new byte[]{}, "") + eventKey;
    }

    /**
     * Keeps a running sum of small amounts and sends it once it reaches 0.01. Example: a stored
     * 0.004 plus 0.003 gives 0.007, which is kept; adding 0.005 then gives 0.012, which is sent to
     * Adjust and resets the sum to 0.
     */
    private void accumulatePending(double amount) {
        float pending = (float)((double)PreferenceHelper.getFloat(AppSession.getApplication(), pendingRevenueKey, 0.0F) + amount);
        if (this.debugMode) {
            String pm = StringDecoder.decode(new byte[]{}, "") + pending;
        }

        if (pending >= 0.01F) {
            this.sendAdjustRevenue((double)pending);
            PreferenceHelper.putFloat(AppSession.getApplication(), pendingRevenueKey, 0.0F);
        } else {
            PreferenceHelper.putFloat(AppSession.getApplication(), pendingRevenueKey, pending);
        }

    }

    /**
     * Returns whole hours since the stored day start. If no start is stored yet, it saves the
     * current time as the start but still returns the difference measured from zero for this call.
     */
    private int hoursSinceStart() {
        long sessionTs = PreferenceHelper.getLong(AppSession.getApplication(), dayStartKey, 0L);
        long now = System.currentTimeMillis();
        int diffH = (int)(now / 3600000L) - (int)(sessionTs / 3600000L);
        if (sessionTs == 0L) {
            StringDecoder.decode(new byte[]{}, "");
            PreferenceHelper.putLong(AppSession.getApplication(), dayStartKey, now);
        }

        return diffH;
    }

    private String pendingKey(String category) {
        return keyedRevenuePrefix + category;
    }

    /**
     * Credits weight × amount to each category's pending sum and logs a per-category event once
     * the sum reaches 0.01. Example: with weight 0.5 and amount 0.015, 0.0075 is kept; the next
     * 0.015 brings it to 0.015, which is logged and reset to 0. Before init nothing is stored at
     * all, and a failure in one category is caught so the other categories still run.
     */
    private void flushKeyedRevenue(double amount) {
        if (this.analytics != null) {
            Iterator entryIterator = this.thresholdWeights.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry<String, Double> entry = (Map.Entry)entryIterator.next();

                try {
                    String category = entry.getKey();
                    double weight = entry.getValue();
                    String prefKey = this.pendingKey(category);
                    float pending = (float)((double)PreferenceHelper.getFloat(AppSession.getApplication(), prefKey, 0.0F) + weight * amount);
                    if (this.debugMode) {
                        String pendingMessage = StringDecoder.decode(new byte[]{}, "") + pending;
                    }

                    if (pending >= 0.01F) {
                        Bundle params1 = new Bundle();
                        params1.putDouble(StringDecoder.decode(new byte[]{}, ""), (double)pending);
                        params1.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        String evtName = this.buildEventName(StringDecoder.decode(new byte[]{}, "") + category);
                        this.analytics.logEvent(evtName, params1);
                        if (this.debugMode) {
                            String categoryMessage = StringDecoder.decode(new byte[]{}, "") + category;
                        }

                        PreferenceHelper.putFloat(AppSession.getApplication(), prefKey, 0.0F);
                    } else {
                        PreferenceHelper.putFloat(AppSession.getApplication(), prefKey, pending);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads five numbers from the JSON and stores them in reverse order, so the first key read
     * ends up at index 4 and the last at index 0. A missing or non-numeric key throws before the
     * array is touched, which leaves the earlier thresholds unchanged.
     */
    private void loadThresholds(String configPayload) {
        if (!this.isEnabled()) {
            return;
        }

        try {
            JSONObject conf = new JSONObject(configPayload);
            double t1 = conf.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t2 = conf.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t3 = conf.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t4 = conf.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t5 = conf.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double[] values = this.thresholds;
            values[0] = t5;
            values[1] = t4;
            values[2] = t3;
            values[3] = t2;
            values[4] = t1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies only top-level String, Double, Float and Integer values into the bundle; other value
     * types are dropped. If parsing fails partway, the event is still logged with whatever keys
     * were copied before the failure.
     */
    public void logEvent(String name, String payload) {
        if (this.analytics != null) {
            Bundle bundle = new Bundle();

            try {
                JSONObject obj = new JSONObject(payload);
                Iterator<String> keys = obj.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key) && obj.has(key)) {
                        Object val = obj.get(key);
                        if (val instanceof String) {
                            bundle.putString(key, (String)val);
                        } else if (val instanceof Double) {
                            bundle.putDouble(key, (Double)val);
                        } else if (val instanceof Float) {
                            bundle.putFloat(key, (Float)val);
                        } else if (val instanceof Integer) {
                            bundle.putInt(key, (Integer)val);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.analytics.logEvent(name, bundle);
        }
    }

    /**
     * Ignores empty ids and one fixed decoded value. An accepted id is stored and also handed to
     * loadThresholds, which parses it as JSON.
     */
    public void setAdId(String cid) {
        if (this.isEnabled()) {
            if (this.debugMode) {
                String idMessage = StringDecoder.decode(new byte[]{}, "") + cid;
            }

            if (!TextUtils.isEmpty(cid)) {
                if (!TextUtils.equals(cid, StringDecoder.decode(new byte[]{}, ""))) {
                    this.adId = cid;
                    this.loadThresholds(cid);
                }
            }
        }
    }

    /**
     * trackPurchase runs before the region check, so purchase events are logged even when revenue
     * tracking is disabled. A zero or negative value is ignored, and a missing value field throws
     * and is caught.
     */
    public void onRevenueJson(String payload) {
        this.trackPurchase(payload);
        if (this.isEnabled()) {
            try {
                JSONObject obj = new JSONObject(payload);
                double val = obj.getDouble(StringDecoder.decode(new byte[]{}, ""));
                if (val > 0.0D) {
                    this.recordRevenue(val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Must run before the tracking methods have any effect, because they check the analytics
     * instance this sets. Debug mode follows the app's FLAG_DEBUGGABLE bit, and the weights run
     * from 0.9 down to 0.5.
     */
    public void init() {
        this.analytics = FirebaseAnalytics.getInstance(AppSession.getApplication());
        this.debugMode = (AppSession.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        this.thresholdWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.9D);
        this.thresholdWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.8D);
        this.thresholdWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.7D);
        this.thresholdWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.6D);
        this.thresholdWeights.put(StringDecoder.decode(new byte[]{}, ""), 0.5D);
    }

    // map event type then log
    public void trackAdjustEvent(String eventName, double revenueJpy) {
        // The default label is replaced only when eventName matches one decoded value; the revenue
        // is then passed through logRevenueEvent unchanged.
        String label = StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.equals(eventName, StringDecoder.decode(new byte[]{}, ""))) {
            label = StringDecoder.decode(new byte[]{}, "");
        }

        this.logRevenueEvent(label, revenueJpy);
    }

    // fire custom event with user id
    public void setUserId(String uid) {
        // Nothing is logged before init, or when the id is null or empty.
        if (this.analytics != null) {
            if (!TextUtils.isEmpty(uid)) {
                Bundle bundle = new Bundle();
                bundle.putString(StringDecoder.decode(new byte[]{}, ""), uid);
                this.analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
            }
        }
    }
}
