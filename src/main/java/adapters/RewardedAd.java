package adapters;

import android.content.Context;

import app.ads.AdManager3;
import app.capping.RewardedAdBase;

/** The default app-open ("rewarded") entry: the mediated banner/app-open list of AdManager3. */
public class RewardedAd extends RewardedAdBase {
    public RewardedAd(Context context, String adItem) {
        super(context, adItem);
    }

    @Override
    public void show() {
        AdManager3.getInstance().playIfAvailable();
    }

    @Override
    public boolean isReady() {
        return AdManager3.getInstance().isReady();
    }
}
