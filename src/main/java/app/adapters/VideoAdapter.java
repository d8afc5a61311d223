/*
 * Prefers PriorityAdQueue and falls back to ProviderConfigHandler. When the queue has a ready ad,
 * the queue drives show, price and readiness. Otherwise the handler shows the ad and answers
 * readiness, and the price is 0.0. One queueListener is registered with both sources, so events
 * from either copy the reporting ad's placement id onto this adapter and are re-sent with this
 * adapter as the source. A click resets capping state before listeners hear of it.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.PriorityAdQueue;
import app.capping.AdListener;
import app.capping.CappedAd;
import app.providers.ProviderConfigHandler;
import codec.StringDecoder;

public class VideoAdapter extends CappedAd {
    public VideoAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));

        // queueListener is a field initialized before this body runs, so both sources receive the
        // same non-null instance.
        ProviderConfigHandler.setListener(queueListener);
        PriorityAdQueue.getInstance().setListener(queueListener);
    }

    @Override
    public void load(Activity activity, String placement) {
        setCurrentPlacement(placement);

        // hasReady is rechecked in each method, so load, getPrice and isReady can each pick a
        // different source if the queue changes between calls.
        if (PriorityAdQueue.getInstance().hasReady()) {
            PriorityAdQueue.getInstance().showNext(activity, placement);
        } else {
            ProviderConfigHandler.showAd(activity, placement);
        }
    }

    @Override
    public double getPrice() {
        if (PriorityAdQueue.getInstance().hasReady()) {
            return PriorityAdQueue.getInstance().getTopRevenue();
        } else {
            return 0.0;
        }
    }

    @Override
    public boolean isReady() {
        if (PriorityAdQueue.getInstance().hasReady()) {
            // With a ready queue, readiness depends on hasPending alone; the handler is not
            // consulted on this path.
            return PriorityAdQueue.getInstance().hasPending();
        } else {
            // The handler is asked with an empty argument.
            return ProviderConfigHandler.isAdReady("");
        }
    }

    AdListener queueListener = new AdListener() {
        @Override
        public void onLoaded(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            if (getListener() != null) {
                getListener().onLoaded(VideoAdapter.this);
            }
        }

        @Override
        public void onClicked(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            // reset comes before the outer listener is told of the click.
            reset();

            if (getListener() != null) {
                getListener().onClicked(VideoAdapter.this);
            }
        }

        @Override
        public void onClosed(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            if (getListener() != null) {
                getListener().onClosed(VideoAdapter.this);
            }
        }

        @Override
        public void onFailed(CappedAd ad) {
            setPlacementId(ad.getPlacementId());

            if (getListener() != null) {
                getListener().onFailed(VideoAdapter.this);
            }
        }
    };
}
