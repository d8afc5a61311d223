/*
 * Maps ContainerBannerAd onto CappedRewardAd. display shows the banner at the given position, and
 * dismiss destroys it. A listener set at construction relays every banner event, with its name, to
 * this object's tracking callback. The displayed event also resets inherited capping state after
 * the callback runs.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads4.AdEventListener;
import ads4.ContainerBannerAd;
import app.capping.CappedRewardAd;

public class NativeVideoAdapter extends CappedRewardAd {
    public NativeVideoAdapter(Context context, String adItem) {
        super(context, adItem);

        registerListener();
    }

    @Override
    public void display(Activity activity, int pos) {
        // pos is passed through unchanged to the banner's show.
        ContainerBannerAd.getInstance().show(activity, pos);
    }

    @Override
    public void dismiss() {
        // dismiss destroys the shared banner instead of merely hiding it.
        ContainerBannerAd.getInstance().destroy();
    }

    private void registerListener() {
        ContainerBannerAd.getInstance().setListener(new AdEventListener() {
            @Override
            public void onHidden(String name) {
                // Each relay is null-checked, so events before a callback is attached are dropped
                // silently.
                if (getCallback() != null) {
                    getCallback().trackLoad(name);
                }
            }

            @Override
            public void onLoadFailed(String name) {
                if (getCallback() != null) {
                    getCallback().trackShow(name);
                }
            }

            @Override
            public void onRewarded(String name) {
                if (getCallback() != null) {
                    getCallback().trackClick(name);
                }
            }

            @Override
            public void onLoaded(String name) {
                if (getCallback() != null) {
                    getCallback().trackClose(name);
                }
            }

            @Override
            public void onClicked(String name) {
                if (getCallback() != null) {
                    getCallback().trackRevenue(name);
                }
            }

            @Override
            public void onDisplayed(String name) {
                if (getCallback() != null) {
                    getCallback().trackImpression(name);
                }

                // reset runs after the callback and runs even when no callback is set.
                reset();
            }
        });
    }
}
