package ads4;

import android.app.Activity;

/** The interstitial of the second ad-unit set: InterstitialAd2's behaviour on its own unit. */
public class InterstitialManager extends InterstitialAd2 {
    private static final InterstitialManager instance = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return instance;
    }

    public void load(Activity activity) {
        preloadAd(activity);
    }

    public void show(Activity activity, String placement) {
        showAd(activity, placement);
    }
}
