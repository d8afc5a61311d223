package app.capping;

import android.app.Activity;
import android.content.Context;

/** An interstitial entry: shown for a placement; shows, clicks and closes go to its InterstitialListener. */
public abstract class InterstitialAdBase extends AdBase {
    /** Whether the native banner is on screen (set by app.ads.AdManager); shows are logged only then. */
    public boolean visible;
    /** Set by the entry's adapter while its ad is in use. */
    protected boolean active;
    private InterstitialListener callback;
    private final Listener sink = new Listener() {
        @Override public void onLoaded(AdBase ad) {
            if (callback != null) callback.onAdImpression(ad);
        }

        @Override public void onClicked(AdBase ad) {
            if (callback != null) callback.onAdRevenue(ad);
        }

        @Override public void onClosed(AdBase ad) {
            if (callback != null) callback.onAdClosed(ad);
        }

        @Override public void onFailed(AdBase ad) {
        }
    };

    public InterstitialAdBase(Context context, String network) {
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
        return isAdAvailable(getPlacement());
    }

    public void setCallback(InterstitialListener callback) {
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
