/*
 * Exposes the AdManager2 singleton as a CappedAd. load shows through the manager, price and
 * readiness are read from it, and the bid methods pass reported prices on unchanged. The
 * queueListener field is handed to the manager in the constructor. Each of its callbacks copies
 * the reporting ad's placement id onto this adapter and then notifies this adapter's own listener
 * with itself, so outer code sees a single adapter whichever underlying ad fired. A click also
 * resets the inherited capping state and sends an analytics event.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.AdManager2;
import app.capping.AdListener;
import app.capping.CappedAd;
import codec.StringDecoder;
import com.miterix.fyber.common.adjust.AdjustSdk;

public class BidAdapter extends CappedAd {
    public BidAdapter(Context context, String adItem) {
        super(context, adItem);

        // This decoded placement id is only the starting value; the first manager callback
        // overwrites it with the reporting ad's id.
        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));

        // queueListener is an instance field, and field initializers run after super returns but
        // before this body, so it is already non-null here.
        AdManager2.getInstance().setListener(queueListener);
    }

    @Override
    public void load(Activity activity, String placement) {
        // The placement is stored before the manager is asked to show, so it is set whatever the
        // show call does.
        setCurrentPlacement(placement);

        AdManager2.getInstance().show(activity, placement);
    }

    /**
     * bid and adUnitId go to the manager as given; nothing is validated here.
     */
    public void sendBid(double bid, String adUnitId) {
        AdManager2.getInstance().reportPrice(bid, adUnitId);
    }

    @Override
    public double getPrice() {
        // The price is the manager's maximum and does not depend on the placement last passed to
        // load.
        return AdManager2.getInstance().getMaxPrice();
    }

    /**
     * tier is forwarded as the third argument to reportTieredPrice.
     */
    public void sendBidWithLimit(double bid, String adUnitId, int tier) {
        AdManager2.getInstance().reportTieredPrice(bid, adUnitId, tier);
    }

    /**
     * Only asks the manager to add its default ad; no local state is cleared.
     */
    public void flush() {
        AdManager2.getInstance().addDefaultAd();
    }

    @Override
    public boolean isReady() {
        return AdManager2.getInstance().hasReadyAd();
    }

    AdListener queueListener = new AdListener() {
        @Override
        public void onLoaded(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            if (getListener() != null) {
                getListener().onLoaded(BidAdapter.this);
            }
        }

        @Override
        public void onClosed(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            if (getListener() != null) {
                getListener().onClosed(BidAdapter.this);
            }
        }

        @Override
        public void onClicked(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            // reset runs before the outer listener is told, so a listener that reads capping state
            // on a click already sees it reset.
            reset();

            if (getListener() != null) {
                getListener().onClicked(BidAdapter.this);
            }

            String event = StringDecoder.decode(new byte[]{
            }, "");

            // A tracking exception is caught and printed, so it cannot undo or interrupt the click
            // handling that ran above.
            try {
                AdjustSdk.trackEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            if (getListener() != null) {
                getListener().onFailed(BidAdapter.this);
            }
        }
    };
}
