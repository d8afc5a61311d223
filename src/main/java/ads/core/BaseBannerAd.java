/*
 * Base for banner ads that report through a BannerListener while subclasses implement load. The
 * constructor prepares a timeout task that, when run, reports error code -1 with the placement id
 * to the listener. It also passes the price to the parent, and keeps the placement id locally for
 * getPlacementId.
 */
package ads.core;

import android.content.Context;
import android.view.ViewGroup;

import app.capping.Ad;
import app.capping.AdInstance;

public abstract class BaseBannerAd extends Ad {
    private BannerListener listener;
    private AdInstance ad;
    protected String placementId = "";
    protected Runnable timeoutTask;
    /**
     * Twenty-five seconds, expressed in milliseconds.
     */
    protected final long timeoutMillis = 25000L;
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public BaseBannerAd(Context context, String placementId, double price) {
        super(context,  placementId);
        this.timeoutTask = new Runnable() {
            public void run() {
                // The listener is read when the task runs, so one set after construction still
                // gets the timeout; with no listener the timeout does nothing.
                if (getListener() != null) {
                    getListener().onError(-1, codec.StringDecoder.decode(new byte[]{}, "") + getPlacementId() + codec.StringDecoder.decode(new byte[]{}, ""));
                }

            }
        };

        this.setPrice(price);
        this.placementId = placementId;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public abstract void load();

    public void setAd(AdInstance ad) {
        this.ad = ad;
    }

    public AdInstance getAd() {
        return this.ad;
    }

    public BannerListener getListener() {
        return this.listener;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }
}
