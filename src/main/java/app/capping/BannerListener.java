package app.capping;

/** What a native (rewarded-video) entry of app.ads.AdManager tells it. */
public interface BannerListener {
    void onAdLoaded(AdBase ad);

    void onAdShown(AdBase ad);

    void onAdVisibilityChanged(AdBase ad, boolean visible);

    void onAdClicked(AdBase ad);

    void onAdRevenue(AdBase ad);
}
