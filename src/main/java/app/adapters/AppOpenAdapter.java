/*
 * Bridges the AdManager3 singleton into the CappedRewardAd model. display and dismiss forward
 * straight to the manager. A log listener registered by the constructor relays every tracking
 * event to this object's callback whenever one is set. An impression also calls reset, so the
 * capping state inherited from the base class restarts after each shown ad.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager3;
import app.callbacks.EventNameListener;
import app.capping.CappedRewardAd;

public class AppOpenAdapter extends CappedRewardAd {
    public AppOpenAdapter(Context context, String adItem) {
        super(context, adItem);

        // Registration happens inside the constructor, so manager events can reach this adapter
        // without a separate setup call.
        registerListener();
    }

    @Override
    public void display(Activity activity, int pos) {
        // pos is handed to the manager unchanged; this adapter does no range checking on it.
        AdManager3.getInstance().showAdOfType(activity, pos);
    }

    @Override
    public void dismiss() {
        AdManager3.getInstance().destroy();
    }

    private void registerListener() {
        AdManager3.getInstance().setLogListener(new EventNameListener() {
            @Override
            public void trackShow(String name) {
                // Every relay checks the callback for null, so events that arrive before a
                // callback is attached are dropped instead of throwing.
                if (getCallback() != null) {
                    getCallback().trackShow(name);
                }
            }

            @Override
            public void trackRevenue(String name) {
                if (getCallback() != null) {
                    getCallback().trackRevenue(name);
                }
            }

            @Override
            public void trackLoad(String name) {
                if (getCallback() != null) {
                    getCallback().trackLoad(name);
                }
            }

            @Override
            public void trackImpression(String name) {
                if (getCallback() != null) {
                    getCallback().trackImpression(name);
                }

                // reset runs after the callback and also runs when no callback is set, so the
                // inherited state restarts on every impression whether or not anything is
                // listening.
                reset();
            }

            @Override
            public void trackClose(String name) {
                if (getCallback() != null) {
                    getCallback().trackClose(name);
                }
            }

            @Override
            public void trackClick(String name) {
                if (getCallback() != null) {
                    getCallback().trackClick(name);
                }
            }
        });
    }
}
