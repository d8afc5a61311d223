/*
 * Presents AdManager3's rewarded list as a NativeAdBase entry; availability per placement and
 * showing both go straight to that singleton.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager3;
import app.capping.NativeAdBase;

/** The default rewarded-video ("native") entry: the mediated rewarded list of AdManager3. */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String adItem) {
        super(context, adItem);
    }

    @Override
    public boolean isAdAvailable(String placement) {
        return AdManager3.getInstance().isAdAvailable(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        // After the placement is stored, the show is handed off and true is returned
        // unconditionally, unlike InterstitialVideoAd, which checks readiness first.
        setCurrentPlacement(placement);
        AdManager3.getInstance().showRewardedAd(activity, placement);
        return true;
    }
}
