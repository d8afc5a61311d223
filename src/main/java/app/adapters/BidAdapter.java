package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.AdManager2;
import app.capping.AdListener;
import app.capping.CappedAd;
import codec.StringDecoder;
import com.miterix.fyber.common.adjust.AdjustSdk;

public class BidAdapter extends CappedAd {
    public BidAdapter(Context cx, String adItem) {
        super(cx, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));

        AdManager2.getInstance().setListener(listener4);
    }

    @Override
    public void load(Activity a, String s) {
        setCurrentPlacement(s);

        AdManager2.getInstance().show(a, s);
    }

    public void sendBid(double bid, String s) {
        AdManager2.getInstance().reportPrice(bid, s);
    }

    @Override
    public double getPrice() {
        return AdManager2.getInstance().getMaxPrice();
    }

    public void sendBidWithLimit(double bid, String s, int w) {
        AdManager2.getInstance().reportTieredPrice(bid, s, w);
    }

    public void flush() {
        AdManager2.getInstance().addDefaultAd();
    }

    @Override
    public boolean isReady() {
        return AdManager2.getInstance().hasReadyAd();
    }

    AdListener listener4 = new AdListener() {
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

            reset();

            if (getListener() != null) {
                getListener().onClicked(BidAdapter.this);
            }

            String event = StringDecoder.decode(new byte[]{
            }, "");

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
