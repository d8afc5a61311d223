/*
 * Base for native ads that keeps a load callback and a placement name separate from the placement
 * id passed to the parent. Subclasses implement load.
 */
package ads.core;

import android.content.Context;

import app.capping.Ad;
import app.capping.AdInstance;

public abstract class BaseNativeAd extends Ad {
    private LoadCallback listener;
    private AdInstance ad;
    private String placement = null;

    public BaseNativeAd(Context context, String placementId, String placement) {
        super(context,placementId);
        this.placement = placement;
    }

    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    public LoadCallback getListener() {
        return this.listener;
    }

    public abstract void load();

    public String getPlacement() {
        return placement;
    }
}
