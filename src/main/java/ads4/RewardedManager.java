package ads4;

import android.app.Activity;

/** The rewarded ad of the second ad-unit set: RewardedAdManager's behaviour on its own unit. */
public class RewardedManager extends RewardedAdManager {
    private static final RewardedManager instance = new RewardedManager();

    public static RewardedManager getInstance() {
        return instance;
    }

    public void show(Activity activity, String placement) {
        showAd(activity, placement);
    }
}
