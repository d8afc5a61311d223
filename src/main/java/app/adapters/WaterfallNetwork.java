/*
 * Presents the AuctionManager singleton as one AdEvent entry of the interstitial route. It is
 * ready only when there are both items and queued items, its revenue is the maximum weight, and
 * show passes the next item to the activity for the placement.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.AuctionManager;
import app.capping.AdEvent;

/** The direct full-screen auction (AuctionManager) as one entry of the interstitial route. */
public class WaterfallNetwork extends AdEvent {
    public WaterfallNetwork(Context context, String adItem) {
        super(context, adItem);
    }

    @Override
    public void show(Activity activity, String placement) {
        // The placement is stored even when there are no items, in which case show does nothing
        // further.
        setCurrentPlacement(placement);

        if (AuctionManager.getInstance().hasItems()) {
            AuctionManager.getInstance().showNext(activity, placement);
        }
    }

    @Override
    public double getRevenue() {
        return AuctionManager.getInstance().getMaxWeight();
    }

    @Override
    public boolean isReady() {
        return AuctionManager.getInstance().hasItems() && AuctionManager.getInstance().hasQueuedItems();
    }
}
