/*
 * Callback receiving a loaded rewarded ad, or an error code and message.
 */
package ads.core;

public interface RewardedListener {
    void onLoaded(BaseRewardedAd ad);

    void onError(int code, String message);
}
