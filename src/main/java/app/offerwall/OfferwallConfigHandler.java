/*
 * Static pass-throughs to the app.ads7.AdManager singleton. This class keeps no state of its own,
 * so every call acts on that shared pool.
 */
package app.offerwall;

import android.app.Activity;

import app.ads7.AdManager;
import app.capping.AdListener;

import org.json.JSONArray;

/** The house (cross-promotion) offers of the ad config: the price-sorted reward-dialog pool of app.ads7.AdManager. */
public class OfferwallConfigHandler {

    public static void load(JSONArray offers) {
        // The offers array is passed on unread.
        AdManager.getInstance().loadItems(offers);
    }

    public static void setListener(AdListener listener) {
        AdManager.getInstance().setListener(listener);
    }

    public static void show(Activity activity, String placement) {
        AdManager.getInstance().show(activity, placement);
    }

    public static double getPrice() {
        // The best value the pool reports, given as this source's price.
        return AdManager.getInstance().getBestValue();
    }

    public static boolean isReady(String placement) {
        return AdManager.getInstance().hasActiveItem(placement);
    }
}
