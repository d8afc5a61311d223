/*
 * Callback receiving a loaded interstitial, or an error code and message.
 */
package ads.core;

public interface InterstitialListener {
    void onLoaded(BaseInterstitialAd ad);

    void onError(int code, String message);
}
