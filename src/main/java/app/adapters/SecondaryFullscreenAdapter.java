/*
 * Exposes the AdRouter singleton as an AdEvent. show records the placement and routes through the
 * router. Revenue is the router's top price, readiness is whether any network is ready, and price
 * reports pass to it unchanged. Its listener field, registered in the constructor, copies the
 * reporting ad's placement id and notifies this adapter's event listener with itself. A close also
 * resets capping state and sends an analytics event, while a click only copies the id and
 * forwards.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.AdRouter;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import codec.StringDecoder;
import com.miterix.fyber.common.adjust.AdjustSdk;

public class SecondaryFullscreenAdapter extends AdEvent {
    public SecondaryFullscreenAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));

        // listener is a field initialized after super returns, so it is non-null when handed to
        // the router.
        AdRouter.getInstance().setListener(listener);
    }

    @Override
    public void show(Activity activity, String placement) {
        setCurrentPlacement(placement);

        AdRouter.getInstance().show(activity, placement);
    }

    @Override
    public double getRevenue() {
        return AdRouter.getInstance().getTopPrice();
    }

    /**
     * errorCode is forwarded as the code argument alongside bid and networkId, all unchanged.
     */
    public void sendBidWithLimit(double bid, String networkId, int errorCode) {
        AdRouter.getInstance().reportPriceWithCode(bid, networkId, errorCode);
    }

    public void flush() {
        // Only asks the router to load its fallback network.
        AdRouter.getInstance().loadFallbackNetwork();
    }

    public void sendPrice(double bid, String networkId) {
        AdRouter.getInstance().reportPrice(bid, networkId);
    }

    @Override
    public boolean isReady() {
        // Readiness does not check expiry here; it is the router's answer alone.
        return AdRouter.getInstance().hasReadyNetwork();
    }

    AdCallbacks listener = new AdCallbacks() {
        @Override
        public void onLoaded(AdEvent ad) {
            setPlacementId(ad.getPlacementId());

            if (getEventListener() != null) {
                getEventListener().onLoaded(SecondaryFullscreenAdapter.this);
            }
        }

        @Override
        public void onClosed(AdEvent ad) {
            setPlacementId(ad.getPlacementId());

            // reset comes before notification, so the listener sees fresh capping state.
            reset();

            if (getEventListener() != null) {
                getEventListener().onClosed(SecondaryFullscreenAdapter.this);
            }

            String event = StringDecoder.decode(new byte[]{
            }, "");

            try {
                // A tracking exception is printed and swallowed after the close has already been
                // delivered.
                AdjustSdk.trackEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClicked(AdEvent ad) {
            setPlacementId(ad.getPlacementId());

            if (getEventListener() != null) {
                getEventListener().onClicked(SecondaryFullscreenAdapter.this);
            }
        }
    };
}
