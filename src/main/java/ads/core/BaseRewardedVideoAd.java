/*
 * Base for rewarded video ads on CappedAd that store a load callback, an attached AdListener and a
 * placement name separate from the placement id. Subclasses implement load, and the other members
 * are plain accessors.
 */
package ads.core;

import android.content.Context;

import app.capping.AdListener;
import app.capping.CappedAd;

public abstract class BaseRewardedVideoAd extends CappedAd {
    private String placement = null;
    private LoadCallback loadCallback;
    private AdListener ad;

    public BaseRewardedVideoAd(Context context, String placementId, String placement) {
        super(context,placementId);
        this.placement = placement;
    }

    /**
     * The LoadCallback stored here is read back through getLoadCallback.
     */
    public void setListener(LoadCallback listener) {
        this.loadCallback = listener;
    }

    public abstract void load();

    public LoadCallback getLoadCallback() {
        return this.loadCallback;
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
