/*
 * Chooses between two sources for a fullscreen ad. When OfferConfigManager has an offer, it drives
 * show, revenue and readiness. Otherwise the static ProviderConfigHandler is used, and revenue is
 * reported as zero. Both sources receive the same listener, so their events are handled alike: the
 * reporting ad's placement id is copied, then this adapter's event listener is notified with
 * itself. A close also resets capping state and sends an analytics event. hasOffer is checked
 * separately in each method, so isReady and a later show can pick different sources if offers
 * change in between.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads.OfferConfigManager;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import app.providers.ProviderConfigHandler;
import codec.StringDecoder;
import com.miterix.fyber.common.adjust.AdjustSdk;

public class FullscreenAdAdapter extends AdEvent {
    public FullscreenAdAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
        // The listener field is already initialized here because field initializers run right
        // after super returns.
        ProviderConfigHandler.setCallbacks(listener);
        OfferConfigManager.getInstance().setListener(listener);
    }

    @Override
    public void show(Activity activity, String placement) {
        setCurrentPlacement(placement);

        if (OfferConfigManager.getInstance().hasOffer()) {
            OfferConfigManager.getInstance().show(activity, placement);
        } else {
            ProviderConfigHandler.show(activity, placement);
        }
    }

    @Override
    public double getRevenue() {
        if (OfferConfigManager.getInstance().hasOffer()) {
            return OfferConfigManager.getInstance().getTopRevenue();
        } else {
            // Revenue on the fallback path is 0.0 even when the provider is ready.
            return 0.0;
        }
    }

    @Override
    public boolean isReady() {
        if (OfferConfigManager.getInstance().hasOffer()) {
            return OfferConfigManager.getInstance().isReady();
        } else {
            // Expiry only gates the fallback path; when an offer exists, readiness depends on the
            // manager alone.
            return !isExpired() && ProviderConfigHandler.isReady("");
        }
    }

    AdCallbacks listener = new AdCallbacks() {
        @Override
        public void onLoaded(AdEvent ad) {
            setPlacementId(ad.getPlacementId());

            if (getEventListener() != null) {
                getEventListener().onLoaded(FullscreenAdAdapter.this);
            }
        }

        @Override
        public void onClosed(AdEvent ad) {
            setPlacementId(ad.getPlacementId());

            // reset comes before notification, so a listener reacting to the close sees fresh
            // capping state.
            reset();

            if (getEventListener() != null) {
                getEventListener().onClosed(FullscreenAdAdapter.this);
            }

            String event = StringDecoder.decode(new byte[]{
            }, "");

            // A tracking exception is printed and swallowed after the listener has already been
            // told of the close.
            try {
                AdjustSdk.trackEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClicked(AdEvent ad) {
            setPlacementId(ad.getPlacementId());

            if (getEventListener() != null) {
                getEventListener().onClicked(FullscreenAdAdapter.this);
            }
        }
    };
}
