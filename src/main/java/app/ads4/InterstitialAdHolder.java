/*
 * Wraps a MaxInterstitialAd for one ad unit. Each constructor call creates a new SDK ad object,
 * with no caching by ad unit. Listeners installed in the constructor forward every SDK callback to
 * an optional caller listener and report display, hide, click and paid revenue to
 * AdRevenueTracker. Callers load with loadAd, check isReady, then show with or without a
 * placement.
 */
package app.ads4;

import android.app.Activity;

import codec.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class InterstitialAdHolder {
    private MaxInterstitialAd interstitialAd;

    private MaxAdListener interstitialListener;
    private MaxAdRevenueListener revenueListener;

    public InterstitialAdHolder(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (interstitialListener != null) interstitialListener.onAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (interstitialListener != null) interstitialListener.onAdDisplayed(ad);

                // The caller's callback runs before the tracker report, and the same order holds
                // for hide and click below.
                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (interstitialListener != null) interstitialListener.onAdHidden(ad);

                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (interstitialListener != null) interstitialListener.onAdClicked(ad);

                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Load and display failures are only forwarded, with no tracker report.
                if (interstitialListener != null) interstitialListener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (interstitialListener != null) interstitialListener.onAdDisplayFailed(ad, error);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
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
     * Shows the interstitial for the given placement; the activity is not used.
     *
     * @param activity
     * @param placement
     */
    public void showInActivity(Activity activity, String placement) {
        showPlacement(placement);
    }

    public void setInterstitialListener(MaxAdListener listener) {
        interstitialListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void showPlacement(String placement) {
        // Goes straight to the SDK with no isReady check, so callers should check readiness first.
        interstitialAd.showAd(placement);
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        // Loads into the single SDK object owned by this holder, so isReady reflects only this
        // load.
        interstitialAd.loadAd();
    }

    public void showAd() {
        // Same as showPlacement but with no placement name, and with no readiness check.
        interstitialAd.showAd();
    }
}
