package app.capping;

/** What an interstitial entry of app.ads.AdManager tells it. */
public interface InterstitialListener {
    void onAdClosed(AdBase ad);

    void onAdRevenue(AdBase ad);

    void onAdImpression(AdBase ad);
}
