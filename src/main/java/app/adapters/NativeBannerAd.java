/*
 * Presents the AdSelector singleton as one Ad entry in AdCallbackManager's banner list. Readiness,
 * revenue and show map onto the selector's availability, best value and refresh. Selector events
 * are re-issued with this entry as the source through a private listener registered in the
 * constructor.
 */
package app.adapters;

import android.content.Context;

import ads.AdSelector;
import app.capping.Ad;
import app.capping.AdEventListener;

/** The banner/native route (AdSelector) as one banner entry. */
public class NativeBannerAd extends Ad {
    public NativeBannerAd(Context context, String adItem) {
        super(context, adItem);

        AdSelector.getInstance().setListener(listener);
    }

    @Override
    public void show() {
        // Showing means refreshing the selector. refreshBannerAd in AdCallbackManager guards this
        // call with isReady.
        AdSelector.getInstance().refresh();
    }

    @Override
    public double getRevenue() {
        return AdSelector.getInstance().getBestValue();
    }

    /**
     * Adds the selector's default item. AdCallbackManager calls it each time banner config adds or
     * reuses this entry.
     */
    public void flush() {
        AdSelector.getInstance().addDefaultItem();
    }

    @Override
    public boolean isReady() {
        return AdSelector.getInstance().hasAvailable();
    }

    /**
     * The incoming ad is dropped and this entry is reported. The event listener is read per event,
     * so it can be set after construction.
     */
    private final AdEventListener listener = new AdEventListener() {
        @Override
        public void onLoaded(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onLoaded(NativeBannerAd.this);
            }
        }

        @Override
        public void onClicked(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onClicked(NativeBannerAd.this);
            }
        }

        @Override
        public void onClosed(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onClosed(NativeBannerAd.this);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onFailed(NativeBannerAd.this);
            }
        }
    };
}
