package ads.sdk;

import sg.bigo.ads.api.AdError;

public interface RewardAdListener<T> {
    /**
     * Callback when the ad is loaded.
     *
     * @param ad the loaded ad.
     */
    void onAdLoaded(T ad);

    /**
     * Callback when fail to load the ad from Bigo SDK.
     *
     * @param error {@link AdError}.
     */
    void onError(AdError error);

    /**
     * Callback when the ad is Clicked.
     */
    void onAdClicked();

    /**
     * Callback when the ad reports an error.
     *
     * @param error {@link AdError}.
     */
    void onAdError(AdError error);

    /**
     * Callback when the ad makes an impression.
     */
    void onAdImpression();

    /**
     * Callback when the ad is Rewarded.
     */
    void onAdRewarded();

    /**
     * Callback when the ad is Closed.
     */
    void onAdClosed();
}
