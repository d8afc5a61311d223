/*
 * Keeps a list of InterstitialAdapter offers built from a JSON array of id and price fields. All
 * offers share one internal callback object that forwards their events to an outside AdCallbacks
 * and reloads every offer after any close. Building the list starts no load by itself. best()
 * picks the ready offer with the highest revenue for isReady, getTopRevenue and show.
 */
package ads;

import android.app.Activity;

import app.ads5.InterstitialAdapter;
import app.capping.AdCallbacks;
import app.capping.AdEvent;

import com.miterix.fyber.display.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Priced interstitial offers from the ad config ({id, price}) on Bigo; the best ready one shows. */
public class OfferConfigManager {
    private static OfferConfigManager instance;
    private final List<AdEvent> offers = new ArrayList<>();
    private AdCallbacks listener;

    /**
     * Shared by all offers, so each event carries the offer as its argument. A close reloads the
     * whole list, not only the offer that closed.
     */
    private final AdCallbacks internalListener = new AdCallbacks() {
        @Override
        public void onLoaded(AdEvent ad) {
            if (listener != null) listener.onLoaded(ad);
        }

        @Override
        public void onImpression(AdEvent ad) {
            if (listener != null) listener.onImpression(ad);
        }

        @Override
        public void onClicked(AdEvent ad) {
            if (listener != null) listener.onClicked(ad);
        }

        @Override
        public void onClosed(AdEvent ad) {
            if (listener != null) listener.onClosed(ad);
            // Walks the current list, so after loadOffers replaces it, only the new offers are
            // reloaded.
            for (AdEvent offer : offers) {
                offer.reload();
            }
        }
    };

    public static OfferConfigManager getInstance() {
        if (instance == null) {
            instance = new OfferConfigManager();
        }
        return instance;
    }

    public void setListener(AdCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Entries that are not objects are skipped, and a missing price defaults to 0. Unlike
     * NativeConfigManager, no load is started here.
     */
    public void loadOffers(JSONArray source) {
        offers.clear();
        for (int i = 0; i < source.length(); i++) {
            JSONObject item = source.optJSONObject(i);
            if (item == null) continue;
            AdEvent offer = new InterstitialAdapter(AppContext.getContext(), item.optString("id"));
            offer.setPrice(item.optDouble("price", 0));
            offer.setCallbacks(internalListener);
            offers.add(offer);
        }
    }

    /**
     * True as soon as any offer is configured, whether or not one is ready.
     */
    public boolean hasOffer() {
        return !offers.isEmpty();
    }

    private AdEvent best() {
        AdEvent best = null;
        for (AdEvent offer : offers) {
            // Ties keep the earlier offer; for example, ready prices 3, 5, 5 pick the first 5.
            if (offer.isReady() && (best == null || best.getRevenue() < offer.getRevenue())) {
                best = offer;
            }
        }
        return best;
    }

    public boolean isReady() {
        return best() != null;
    }

    public double getTopRevenue() {
        AdEvent best = best();
        // Returns 0 when nothing is ready.
        return best == null ? 0 : best.getRevenue();
    }

    public void show(Activity activity, String placement) {
        AdEvent best = best();
        // Nothing is shown when no offer is ready, and the caller is not told.
        if (best != null) {
            best.show(activity, placement);
        }
    }
}
