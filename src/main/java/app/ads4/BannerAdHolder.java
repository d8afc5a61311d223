/*
 * Wraps a MaxAdView banner for one ad unit. The constructor builds the view and installs an
 * internal ad listener and revenue listener. These forward each SDK callback to optional
 * caller-supplied listeners and send display, click and paid-revenue reports to AdRevenueTracker.
 * Callers place the view with addTo and then call loadAd. On each load, refresh is stopped while
 * the view has no parent and restarted once it is attached again, using autoRefreshEnabled to
 * remember the last start or stop. The forwarders read the listener fields on every callback, so
 * listeners set after construction still receive later events.
 */
package app.ads4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import codec.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdHolder {
    private MaxAdView adView;

    private MaxAdViewAdListener bannerListener;

    private MaxAdRevenueListener revenueListener;

    /**
     * Mirrors the last startAutoRefresh or stopAutoRefresh call made through this class. It starts
     * true, so the first load while attached does not call startAutoRefresh.
     */
    private boolean autoRefreshEnabled;

    public BannerAdHolder(String adUnitId, Activity activity) {
        adView = null;
        autoRefreshEnabled = true;
        // Define Ads
        adView = new MaxAdView(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Stop refreshing while detached, resume once attached again
                if (!isAttached()) {
                    stopAutoRefresh();
                } else if (!autoRefreshEnabled) {
                    // Example: a banner loaded before addTo has no parent, so refresh stops and
                    // the flag becomes false. The next load after addTo sees a parent and the
                    // false flag, so refresh is restarted.
                    startAutoRefresh();
                }
                // The caller's callback runs after the refresh adjustment, so it already sees the
                // updated refresh state.
                if (bannerListener != null) bannerListener.onAdLoaded(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (bannerListener != null) bannerListener.onAdDisplayed(ad);

                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (bannerListener != null) bannerListener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (bannerListener != null) bannerListener.onAdClicked(ad);

                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (bannerListener != null) bannerListener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (bannerListener != null) bannerListener.onAdDisplayFailed(ad, error);
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                if (bannerListener != null) bannerListener.onAdExpanded(ad);
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (bannerListener != null) bannerListener.onAdCollapsed(ad);
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // The revenue is tracked first, then the caller's listener runs, then an
                // impression report follows.
                AdRevenueTracker.trackAdRevenue(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);

                AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Returns true only when the view exists and has a parent. Any exception from getParent counts
     * as detached.
     */
    private boolean isAttached() {
        if (adView != null) {
            try {
                return adView.getParent() != null;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * FrameLayout.addView throws IllegalStateException if the view already has a parent, so call
     * remove first before moving it.
     */
    public void addTo(FrameLayout mainView, int width, int height) {
        mainView.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setBannerListener(MaxAdViewAdListener listener) {
        bannerListener = listener;
    }

    public void loadAd() {
        if (adView != null) adView.loadAd();
    }

    public void reset() {
    }

    /**
     * Recording the stop lets the next load, once the view is attached, turn refresh back on.
     * Without a view, nothing changes.
     */
    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    /**
     * adView is assigned in the constructor and never cleared, so this reads the parent without
     * the null check the other methods use.
     */
    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Refresh is stopped before detaching, so a detached banner does not keep refreshing. The
     * parent is cast to ViewGroup and any exception is swallowed. The view object stays in this
     * holder and can be added again with addTo.
     */
    public void remove() {
        stopAutoRefresh();
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Resumes SDK refresh and sets the flag true, so the load callback will not restart it again.
     */
    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

}
