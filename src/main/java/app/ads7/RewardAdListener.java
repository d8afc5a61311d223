package app.ads7;

/**
 * Callback interface for reward ad events
 */
public interface RewardAdListener
{
    /**
     * Reward Ad Started
     */
    public void onAdStarted();

    /**
     * Reward Ad Dismissed
     */
    public void onAdDismissed();

    /**
     * Reward Ad Rewarded
     */
    public void onAdRewarded();
}
