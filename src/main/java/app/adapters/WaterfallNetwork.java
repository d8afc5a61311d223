package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.AuctionManager;
import app.capping.AdEvent;

/** The direct full-screen auction (AuctionManager) as one entry of the interstitial route. */
public class WaterfallNetwork extends AdEvent {
    public WaterfallNetwork(Context cx, String adItem) {
        super(cx, adItem);
    }

    @Override
    public void show(Activity a, String s) {
        setCurrentPlacement(s);

        if (AuctionManager.getInstance().hasItems()) {
            AuctionManager.getInstance().showNext(a, s);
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
