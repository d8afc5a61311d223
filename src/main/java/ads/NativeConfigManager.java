/*
 * Builds one SplashAdAdapter for each entry of a JSON array, using its slot, app and price fields.
 * Each offer starts loading at once, and its load and ad events are wired to a single
 * AdEventListener. best() scans the list for the ready offer with the highest revenue. isReady,
 * getRevenue and show all go through best(), so they agree on one offer at the moment of the call.
 * A closed offer reloads itself, so it can show again later.
 */
package ads;

import ads.core.BannerListener;
import ads.core.BaseBannerAd;
import app.ads3.SplashAdAdapter;
import app.capping.AdEventListener;
import app.capping.AdInstance;

import com.miterix.fyber.display.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Priced native (splash) offers from the ad config ({slot, app, price}) on Bigo, loaded at once; the best loaded one shows. */
public class NativeConfigManager {
    /**
     * Created on the first getInstance call; the check-then-create is not synchronised.
     */
    private static NativeConfigManager instance;
    /**
     * Cleared and rebuilt by each loadConfig call; the order is config order, which decides ties
     * in best().
     */
    private final List<BaseBannerAd> offers = new ArrayList<>();
    /**
     * The single receiver for every offer's events. It is read at event time, so setting it after
     * loadConfig still catches later events.
     */
    private AdEventListener listener;

    public static NativeConfigManager getInstance() {
        if (instance == null) {
            instance = new NativeConfigManager();
        }
        return instance;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Entries that are not JSON objects are skipped. A missing price becomes 0, and a missing slot
     * becomes an empty string through optString. The slot value is passed to the adapter in two
     * argument positions.
     */
    public void loadConfig(JSONArray source) {
        offers.clear();
        for (int i = 0; i < source.length(); i++) {
            JSONObject item = source.optJSONObject(i);
            if (item == null) continue;
            String slot = item.optString("slot");
            BaseBannerAd offer = new SplashAdAdapter(AppContext.getContext(), slot, item.optString("app"), slot,
                    item.optDouble("price", 0));
            // The error callback carries no ad, so the failure is reported with the offer captured
            // by this loop iteration.
            offer.setListener(new BannerListener() {
                @Override
                public void onLoaded(BaseBannerAd ad) {
                    if (listener != null) listener.onLoaded(ad);
                }

                @Override
                public void onError(int code, String message) {
                    if (listener != null) listener.onFailed(offer);
                }
            });
            offer.setAd(new AdInstance() {
                @Override
                public void onAdImpression() {
                    if (listener != null) listener.onImpression(offer);
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) listener.onClicked(offer);
                }

                @Override
                public void onAdClosed() {
                    // The close is reported first, then the offer reloads. A failed reload comes
                    // back through the onError path above as onFailed.
                    if (listener != null) listener.onClosed(offer);
                    offer.load();
                }

                @Override
                public void onAdSkipped() {
                }

                @Override
                public void onAdFinished() {
                }
            });
            offers.add(offer);
            // Loading starts immediately for every configured offer; there is no separate load
            // step.
            offer.load();
        }
    }

    private BaseBannerAd best() {
        BaseBannerAd best = null;
        for (BaseBannerAd offer : offers) {
            // The strict less-than keeps the earlier offer on equal revenue. For example, ready
            // offers priced 1.5, 2.0 and 2.0 select the first 2.0; unready offers are never
            // compared.
            if (offer.isReady() && (best == null || best.getRevenue() < offer.getRevenue())) {
                best = offer;
            }
        }
        return best;
    }

    public boolean isReady() {
        return best() != null;
    }

    /** Whether a loaded offer is still under its caps. */
    public boolean isAvailable() {
        // Unlike isReady, this uses each offer's own isAvailable check with the argument false and
        // answers true at the first offer that passes.
        for (BaseBannerAd offer : offers) {
            if (offer.isAvailable(false)) {
                return true;
            }
        }
        return false;
    }

    public double getRevenue() {
        BaseBannerAd best = best();
        // Returns 0 when no offer is ready, so a zero-priced ready offer and no offer at all look
        // the same to callers.
        return best == null ? 0 : best.getRevenue();
    }

    public void show() {
        BaseBannerAd best = best();
        // Nothing happens when no offer is ready.
        if (best != null) {
            best.show();
        }
    }
}
