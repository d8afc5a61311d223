/*
 * Shows a rewarded ad through RewardedManager. When none is ready for the placement, it falls back
 * to InterstitialManager. isAdAvailable is true if either manager is ready, and show returns false
 * only when neither can show. The constructor sets a decoded placement id and ad type, registers a
 * listener on the rewarded manager, and restores a stored count from preferences, defaulting to 0.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads4.AdEventListener;
import ads4.InterstitialManager;
import ads4.RewardedManager;
import app.capping.NativeAdBase;
import codec.StringDecoder;
import com.miterix.fyber.common.publish.PreferenceHelper;

public class RewardedVideoAdapter extends NativeAdBase {
    public RewardedVideoAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
        setAdType(StringDecoder.decode(new byte[]{
        }, ""));

        registerListener();
        // Runs after the ids are set and the listener is registered; a missing preference yields
        // 0.
        setStoredCount(PreferenceHelper.getInt(context, getKey(), 0));
    }

    private void registerListener() {
        RewardedManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onLoaded(String name) {

            }

            @Override
            public void onLoadFailed(String name) {
                // Load failure is forwarded as onFailed, while a successful load is not forwarded.
                if (getListener() != null) {
                    getListener().onFailed(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onDisplayed(String name) {
                if (getListener() != null) {
                    getListener().onLoaded(RewardedVideoAdapter.this);
                }

                reset();
            }

            @Override
            public void onClicked(String name) {
                if (getListener() != null) {
                    getListener().onClicked(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onHidden(String name) {
                // A hidden rewarded ad is reported to the outer listener as closed.
                if (getListener() != null) {
                    getListener().onClosed(RewardedVideoAdapter.this);
                }
            }

            @Override
            public void onRewarded(String name) {

            }
        });
    }

    @Override
    public boolean isAdAvailable(String placement) {
        // The check short-circuits, so the interstitial manager is not asked when a rewarded ad is
        // ready.
        return RewardedManager.getInstance().isReady(placement) ||
                InterstitialManager.getInstance().isReady(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        setCurrentPlacement(placement);

        // Starts true; only the path where neither manager is ready sets it to false.
        boolean ok = true;

        // Example: with the rewarded ad not ready and the interstitial ready, onFallbackUsed(this,
        // true) fires, the interstitial shows, and the method returns true. With neither ready,
        // onFallbackUsed still fires and the method returns false.
        if (RewardedManager.getInstance().isReady(placement)) {
            RewardedManager.getInstance().show(activity, placement);
        } else {
            // no rewarded ad ready: fall back to an interstitial
            if (getListener() != null) {
                // The fallback notice is sent before the interstitial readiness check, so it goes
                // out even when the interstitial cannot show either.
                getListener().onFallbackUsed(this, true);
            }

            if (InterstitialManager.getInstance().isReady(placement)) {
                InterstitialManager.getInstance().show(activity, placement);
            } else {
                ok = false;
            }
        }

        return ok;
    }
}
