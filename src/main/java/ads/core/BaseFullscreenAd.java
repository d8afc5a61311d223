/*
 * Base for fullscreen ads that hold a load callback, an attached AdCallbacks object and a
 * placement name kept apart from the placement id passed to the parent. Subclasses implement load,
 * and every other member here only stores or returns a value.
 */
package ads.core;

import android.content.Context;

import app.capping.AdCallbacks;
import app.capping.AdEvent;

public abstract class BaseFullscreenAd extends AdEvent {
    private LoadCallback callback;
    private AdCallbacks ad;
    private String placement = null;

    public BaseFullscreenAd(Context context, String placementId, String placement) {
        super(context,placementId);
        this.placement = placement;
    }

    public abstract void load();

    public LoadCallback getCallback() {
        return callback;
    }

    public AdCallbacks getAd() {
        return ad;
    }

    public void setAd(AdCallbacks ad) {
        this.ad = ad;
    }

    public String getPlacement() {
        return placement;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}
