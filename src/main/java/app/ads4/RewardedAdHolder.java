/*
 * Keeps one wrapper per ad unit ID around the SDK's MaxRewardedAd. getInstance looks up a static
 * map and builds a holder only on the first request for an ID. The private constructor gets the
 * SDK ad from MaxRewardedAd.getInstance and installs listeners that forward every callback,
 * including reward and video start and complete, to an optional caller listener. The same
 * listeners report display, hide, click, reward and paid revenue to AdRevenueTracker. Callers set
 * listeners, load, check isReady and then show.
 */
package app.ads4;

import android.app.Activity;

import codec.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdHolder {
    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Shared by all callers and keyed by ad unit ID. getInstance reads and writes it without
     * locking, and this class never removes entries.
     */
    private static final Map<String, RewardedAdHolder> instances;

    static {
        instances = new HashMap<>();
    }

    private RewardedAdHolder(String adUnitId, Activity activity) {
        // The SDK ad comes from the SDK's own factory method rather than a constructor. The
        // listeners below are attached to that object.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdDisplayed(ad);
                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdHidden(ad);
                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onAdClicked(ad);
                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (rewardedListener != null) rewardedListener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (rewardedListener != null) rewardedListener.onAdDisplayFailed(ad, error);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // The caller's reward callback runs before the tracker report.
                if (rewardedListener != null) rewardedListener.onUserRewarded(ad, reward);
                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                // Video start and complete are only forwarded, with no tracker report.
                if (rewardedListener != null) rewardedListener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (rewardedListener != null) rewardedListener.onRewardedVideoCompleted(ad);
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is tracked first, then the caller's listener runs, then an impression
                // report follows.
                AdRevenueTracker.trackAdRevenue(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Returns the cached holder for the ad unit, creating it on first use
     *
     * @param adUnitId
     * @param activity
     * @return
     */
    public static RewardedAdHolder getInstance(String adUnitId, Activity activity) {
        // Example: the first call for an ID builds a holder with the given activity and stores it.
        // A second call with the same ID and a different activity returns the stored holder, and
        // the new activity is ignored.
        RewardedAdHolder instance = null;
        if ((instance = RewardedAdHolder.instances.get(adUnitId)) != null)
            return instance;

        // Only reached when no holder is stored for this ID; a null ID is also a valid HashMap
        // key.
        instance = new RewardedAdHolder(adUnitId, activity);
        RewardedAdHolder.instances.put(adUnitId, instance);

        return instance;
    }

    /**
     * Shows the rewarded ad for the given placement; the activity is not used
     *
     * @param activity
     * @param placement
     */
    public void showInActivity(Activity activity, String placement) {
        showPlacement(placement);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setRewardedListener(MaxRewardedAdListener listener) {
        rewardedListener = listener;
    }

    /**
     * Show Ad with Placement
     *
     * @param placement
     */
    public void showPlacement(String placement) {
        // No readiness check is made here; callers should check isReady first.
        rewardedAd.showAd(placement);
    }

    /**
     * Get Ad ready status
     *
     * @return
     */
    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void loadAd() {
        // Loads into the SDK ad held by this cached holder, so every caller sharing the ID sees
        // the same ready state.
        rewardedAd.loadAd();
    }

    public void showAd() {
        // Shows without a placement, unlike showPlacement and showInActivity.
        rewardedAd.showAd();
    }
}
