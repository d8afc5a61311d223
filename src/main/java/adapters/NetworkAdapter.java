/*
 * Adapts the ads.AdManager singleton to the Ad type used by the banner/native route. isReady
 * requires both pending and sorted ads, revenue is the manager's top price, and show asks the
 * manager for its best ad. Manager events arrive through a private listener that re-issues them
 * with this adapter as the source.
 */
package adapters;

import android.content.Context;

import ads.AdManager;
import app.capping.Ad;
import app.capping.AdEventListener;

/** The direct native auction (ads.AdManager) as one entry of the banner/native route. */
public class NetworkAdapter extends Ad {
    public NetworkAdapter(Context context, String adItem) {
        super(context, adItem);

        // The listener field is already set here, because field initialisers run after super
        // returns and before the rest of the constructor body.
        AdManager.getInstance().setListener(listener);
    }

    @Override
    public void show() {
        // Does nothing when no ads are pending and reports no result, so callers should check
        // isReady first.
        if (AdManager.getInstance().hasPendingAds()) {
            AdManager.getInstance().showBestAd();
        }
    }

    @Override
    public double getRevenue() {
        return AdManager.getInstance().getTopPrice();
    }

    @Override
    public boolean isReady() {
        return AdManager.getInstance().hasPendingAds() && AdManager.getInstance().hasSortedAds();
    }

    private final AdEventListener listener = new AdEventListener() {
        // Each callback drops the incoming ad and reports this adapter. getEventListener() is read
        // per event, so a listener set after construction still receives events.
        @Override
        public void onImpression(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onImpression(NetworkAdapter.this);
            }
        }

        @Override
        public void onClicked(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onClicked(NetworkAdapter.this);
            }
        }

        @Override
        public void onClosed(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onClosed(NetworkAdapter.this);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onFailed(NetworkAdapter.this);
            }
        }
    };
}
