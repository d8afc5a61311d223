package ads.core;

import android.content.Context;

import app.capping.AdListener;
import app.capping.CappedAd;

public abstract class BaseRewardedVideoAd extends CappedAd {
    private String placement = null;
    private LoadCallback listener3;
    private AdListener ad;

    public BaseRewardedVideoAd(Context context, String placementId, String placementId2) {
        super(context,placementId);
        this.placement = placementId2;
    }

    public void setListener(LoadCallback listener) {
        this.listener3 = listener;
    }

    public abstract void load();

    public LoadCallback getListener3() {
        return this.listener3;
    }

    public String getPlacement() {
        return placement;
    }

    public AdListener getAd() {
        return this.ad;
    }

    public void setAd(AdListener ad) {
        this.ad = ad;
    }
}
