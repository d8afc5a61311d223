/*
 * Routes the game's ad calls to two singleton queues. The rewarded loads, setListener, showAd and
 * isAdReady go to AdRequestQueue. The native and fill loads, setCallbacks, show and isReady go to
 * AdQueue. The class keeps no state, so a placement can only be checked and shown through the pair
 * of methods that reach the queue its load call filled.
 */
package app.providers;

import android.app.Activity;

import ads.AdQueue;
import ads.AdRequestQueue;
import app.capping.AdCallbacks;
import app.capping.AdListener;

import org.json.JSONArray;

/**
 * The mediation provider lists of the ad config: rewarded lists (video, reward) feed the Bigo rewarded waterfall,
 * interstitial lists (native, fill) the Bigo interstitial waterfall; the adapters show from them.
 */
public class ProviderConfigHandler {

    public static void loadProviders(JSONArray providers) {
        AdRequestQueue.getInstance().loadFromJson(providers);
    }

    /**
     * Makes the same call as loadProviders, so both rewarded lists land in the one AdRequestQueue
     * through loadFromJson.
     */
    public static void loadRewardProviders(JSONArray providers) {
        AdRequestQueue.getInstance().loadFromJson(providers);
    }

    public static void loadNativeProviders(JSONArray providers) {
        AdQueue.getInstance().load(providers);
    }

    /**
     * Makes the same call as loadNativeProviders, so both interstitial lists go to the single
     * AdQueue.
     */
    public static void loadFillProviders(JSONArray providers) {
        AdQueue.getInstance().load(providers);
    }

    public static void setListener(AdListener listener) {
        AdRequestQueue.getInstance().setListener(listener);
    }

    public static void showAd(Activity activity, String placement) {
        AdRequestQueue.getInstance().show(activity, placement);
    }

    public static boolean isAdReady(String placement) {
        return AdRequestQueue.getInstance().isReady(placement);
    }

    public static void setCallbacks(AdCallbacks callbacks) {
        AdQueue.getInstance().setListener(callbacks);
    }

    public static void show(Activity activity, String placement) {
        AdQueue.getInstance().show(activity, placement);
    }

    /**
     * Asks AdQueue, so it only sees placements loaded through the native or fill lists.
     */
    public static boolean isReady(String placement) {
        return AdQueue.getInstance().hasAd(placement);
    }
}
