/*
 * Adapts the static OfferwallConfigHandler to CappedAd. load shows through the handler, and the
 * price comes from it. Readiness requires both that this ad has not expired and that the handler
 * is ready. The constructor sets decoded ad unit and placement ids, then registers a listener that
 * re-emits each event with this adapter as the source. Only the closed callback copies the
 * reporting ad's placement id; the loaded, clicked and failed callbacks keep the current one.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import app.capping.AdListener;
import app.capping.CappedAd;
import app.offerwall.OfferwallConfigHandler;
import codec.StringDecoder;

public class CrossPromoAdapter extends CappedAd {
    public CrossPromoAdapter(Context context, String adItem) {
        super(context, adItem);

        setAdUnitId(StringDecoder.decode(new byte[]{
        }, ""));
        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));

        // The handler is static, so each construction sets the listener again, and that listener
        // captures this particular adapter instance.
        OfferwallConfigHandler.setListener(new AdListener() {
            @Override
            public void onLoaded(CappedAd ad) {
                if (getListener() != null) {
                    getListener().onLoaded(CrossPromoAdapter.this);
                }
            }

            @Override
            public void onClosed(CappedAd ad) {
                setPlacementId(ad.getPlacementId());

                if (getListener() != null) {
                    getListener().onClosed(CrossPromoAdapter.this);
                }
            }

            @Override
            public void onClicked(CappedAd ad) {
                // A click resets inherited capping state before the outer listener is notified.
                reset();

                if (getListener() != null) {
                    getListener().onClicked(CrossPromoAdapter.this);
                }
            }

            @Override
            public void onFailed(CappedAd ad) {
                if (getListener() != null) {
                    getListener().onFailed(CrossPromoAdapter.this);
                }
            }
        });
    }

    @Override
    public void load(Activity activity, String placement) {
        setCurrentPlacement(placement);

        OfferwallConfigHandler.show(activity, placement);
    }

    @Override
    public double getPrice() {
        return OfferwallConfigHandler.getPrice();
    }

    @Override
    public boolean isReady() {
        // isExpired is checked first, so the handler is not queried once this ad has expired; an
        // empty argument is passed to the handler's readiness check.
        return !isExpired() && OfferwallConfigHandler.isReady("");
    }
}
