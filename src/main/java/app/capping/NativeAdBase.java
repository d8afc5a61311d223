/*
 * Turns the generic AdBase.Listener events an adapter reports into calls on the BannerListener set
 * by setCallback. Shows are gated by placement availability and the frequency cap. display()
 * counts an impression only when the subclass's show returns true, so the cap tracks real shows.
 */
package app.capping;

import android.app.Activity;
import android.content.Context;

/** A rewarded-video ("native") entry: shown for a placement; its events go to its BannerListener. */
public abstract class NativeAdBase extends AdBase {
    private BannerListener callback;
    /**
     * Renames the events: loaded goes to onAdShown, clicked to onAdClicked, closed to onAdLoaded
     * and failed to onAdRevenue. Each event is dropped while no callback is set.
     */
    private final Listener sink = new Listener() {
        @Override public void onLoaded(AdBase ad) {
            if (callback != null) callback.onAdShown(ad);
        }

        @Override public void onClicked(AdBase ad) {
            if (callback != null) callback.onAdClicked(ad);
        }

        @Override public void onClosed(AdBase ad) {
            if (callback != null) callback.onAdLoaded(ad);
        }

        @Override public void onFailed(AdBase ad) {
            if (callback != null) callback.onAdRevenue(ad);
        }

        @Override public void onFallbackUsed(AdBase ad, boolean used) {
            // Inverted: a used fallback is reported as the ad not being visible.
            if (callback != null) callback.onAdVisibilityChanged(ad, !used);
        }
    };

    public NativeAdBase(Context context, String network) {
        super(context, network);
    }

    public abstract boolean isAdAvailable(String placement);

    public abstract boolean show(Activity activity, String placement);

    @Override
    public Listener getListener() {
        return sink;
    }

    @Override
    public boolean hasAd() {
        // Checks the placement last stored by setCurrentPlacement, which is empty until set, not
        // the one passed to canShow.
        return isAdAvailable(getPlacement());
    }

    public void setCallback(BannerListener callback) {
        this.callback = callback;
    }

    public boolean canShow(String placement) {
        return isAdAvailable(placement) && !isLimitReached(false);
    }

    public void display(Activity activity, String placement) {
        if (show(activity, placement)) {
            recordImpression();
        }
    }
}
