/*
 * Drives AppOpenRevenueManager as an Ad. show, readiness, revenue and a token string all come from
 * that singleton, and setMute pushes its value to both it and AppOpenAdManager. The constructor
 * sets a decoded placement id and registers a listener on the revenue manager. Load, load-failure
 * and reward events are ignored. The displayed event resets capping state before the event
 * listener is told.
 */
package app.adapters;

import android.content.Context;

import ads4.AdEventListener;
import ads4.AppOpenAdManager;
import ads4.AppOpenRevenueManager;
import app.capping.Ad;
import codec.StringDecoder;

public class MediationAdapter extends Ad {
    public MediationAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
        // One listener is registered per construction, and it refers to this adapter instance.
        AppOpenRevenueManager.getInstance().setListener(new AdEventListener() {
            // Load and load failure produce no callback, so outer code learns of readiness only
            // through isReady.
            @Override
            public void onLoaded(String name) {

            }

            @Override
            public void onLoadFailed(String name) {

            }

            @Override
            public void onDisplayed(String name) {
                // reset runs before the event listener is notified.
                reset();

                if (getEventListener() != null) {
                    getEventListener().onClosed(MediationAdapter.this);
                }
            }

            @Override
            public void onClicked(String name) {
                if (getEventListener() != null) {
                    getEventListener().onFailed(MediationAdapter.this);
                }
            }

            @Override
            public void onHidden(String name) {
                if (getEventListener() != null) {
                    getEventListener().onClicked(MediationAdapter.this);
                }
            }

            @Override
            public void onRewarded(String name) {

            }
        });
    }

    @Override
    public void setMute(int s) {
        // The same s goes to both managers, the revenue manager first.
        AppOpenRevenueManager.getInstance().setShowOnLaunch(s);
        AppOpenAdManager.getInstance().setShowOnLaunch(s);
    }

    @Override
    public void show() {
        // There is no local readiness check here; whether anything shows is left to the manager
        // call.
        AppOpenRevenueManager.getInstance().showIfReady();
    }

    @Override
    public boolean isReady() {
        return AppOpenRevenueManager.getInstance().isAdReady();
    }

    @Override
    public double getRevenue() {
        // The manager's revenue value is returned as a double without conversion.
        return AppOpenRevenueManager.getInstance().getRevenueCents();
    }

    public String getToken() {
        // The token is the manager's network name as reported by the manager.
        return AppOpenRevenueManager.getInstance().getNetworkName();
    }
}
