// Stand-in internals shared by the AppLovin MAX ad stand-ins: load answers on the main looper, show answers
// displayed (with revenue) then hidden; an empty ad unit id answers a load error.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxStandIn {
    /** Set by a test: the revenue and network the next loaded ads carry. */
    public static double revenue = 0;
    public static String networkName = "AppLovin";

    private static final Handler main = new Handler(Looper.getMainLooper());

    final String adUnitId;
    final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private Ad loaded;
    public int loads;
    public int shows;

    MaxStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void loadAd() {
        loads++;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new Error(-5001, "No ad unit id"));
                    return;
                }
                // Any non-empty ad unit id loads at once with the revenue and network a test set;
                // MAX requests an ad and can answer onAdLoadFailed when nothing fills.
                loaded = new Ad(adUnitId, format, revenue, networkName, null);
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final Ad ad = loaded;
        if (listener == null) {
            return;
        }
        if (ad == null) {
            listener.onAdDisplayFailed(null, new Error(-23, "Ad not ready"));
            return;
        }
        shows++;
        loaded = null;
        final Ad shown = new Ad(ad.adUnitId, ad.format, ad.revenue, ad.networkName, placement);
        listener.onAdDisplayed(shown);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(shown);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(shown, new Reward());
                }
                listener.onAdHidden(shown);
            }
        });
    }

    static final class Ad implements MaxAd {
        final String adUnitId;
        final MaxAdFormat format;
        final double revenue;
        final String networkName;
        final String placement;

        Ad(String adUnitId, MaxAdFormat format, double revenue, String networkName, String placement) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.revenue = revenue;
            this.networkName = networkName;
            this.placement = placement;
        }

        @Override public double getRevenue() { return revenue; }
        @Override public String getNetworkName() { return networkName; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public String getPlacement() { return placement; }
        /**
         * Returns the MAX ad unit id in this stub; MAX gives the mediated network's own placement
         * id.
         */
        @Override public String getNetworkPlacement() { return adUnitId; }
        @Override public MaxAdFormat getFormat() { return format; }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }
        @Override public String getMessage() { return message; }
        @Override public String getAdLoadFailureInfo() { return message; }
    }

    /**
     * Every reward is label "reward" and amount 1 in this stub; MAX gives the reward set for the
     * ad unit.
     */
    static final class Reward implements MaxReward {
        @Override public String getLabel() { return "reward"; }
        @Override public int getAmount() { return 1; }
    }
}
