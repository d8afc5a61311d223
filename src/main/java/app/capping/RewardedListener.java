package app.capping;

/** What an app-open entry of app.ads.AdManager tells it. */
public interface RewardedListener {
    void onAdFailed(RewardedAdBase ad);

    void onAdStarted(RewardedAdBase ad);

    void onAdCompleted(RewardedAdBase ad);

    void onAdDismissed(RewardedAdBase ad);
}
