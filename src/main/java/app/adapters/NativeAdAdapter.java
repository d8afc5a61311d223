/*
 * Connects AdManager3's rewarded listener to an InterstitialAdBase. Availability is asked of the
 * manager per placement. show records the placement and hands off to the manager. Each ad callback
 * first copies ad type and placement id from the reporting ad through copyState, then notifies the
 * outer listener with this adapter. setActive writes the inherited active flag directly.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager3;
import app.callbacks.StateListener;
import app.capping.CappedAd;
import app.capping.InterstitialAdBase;

public class NativeAdAdapter extends InterstitialAdBase {
    public NativeAdAdapter(Context context, String adItem) {
        super(context, adItem);

        registerListener();
    }

    /**
     * Copies both fields so later reads on this adapter reflect the ad the manager last reported.
     */
    private void copyState(CappedAd ad) {
        setAdType(ad.getAdType());
        setPlacementId(ad.getPlacementId());
    }

    private void registerListener() {
        AdManager3.getInstance().setRewardedListener(new StateListener() {
            @Override
            public void onLoad(CappedAd ad) {
                copyState(ad);

                if (getListener() != null) {
                    getListener().onClicked(NativeAdAdapter.this);
                }
            }

            @Override
            public void onShow(CappedAd ad) {
                copyState(ad);

                if (getListener() != null) {
                    getListener().onClosed(NativeAdAdapter.this);
                }

                // reset runs after the listener call here, so the listener still sees the
                // pre-reset state.
                reset();
            }

            @Override
            public void onError(CappedAd ad) {
                copyState(ad);

                if (getListener() != null) {
                    getListener().onLoaded(NativeAdAdapter.this);
                }
            }

            @Override
            public void setActive(boolean ok) {
                // Stores the manager's flag as given; no listener event accompanies the change.
                active = ok;
            }
        });
    }

    @Override
    public boolean isAdAvailable(String placement) {
        return AdManager3.getInstance().hasAd(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        setCurrentPlacement(placement);
        AdManager3.getInstance().showAdInternal(activity, placement);
        // Always returns true, even when the manager has nothing for this placement, so callers
        // should check isAdAvailable first.
        return true;
    }
}
