/*
 * Callback receiving a loaded banner ad, or an error code and message.
 */
package ads.core;

public interface BannerListener {
    void onLoaded(BaseBannerAd ad);

    void onError(int code, String message);
}
