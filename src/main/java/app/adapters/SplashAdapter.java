/*
 * Adapts InterstitialAd2 to AdEvent. show records the placement and calls showAd. Revenue and a
 * network-name token come from the singleton. Readiness needs this ad to be unexpired and the
 * singleton to be ready. The constructor registers a listener that maps display to an impression,
 * resetting capping state first, click to click, and hide to close; load, load-failure and reward
 * events produce nothing.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads4.AdEventListener;
import ads4.InterstitialAd2;
import app.capping.AdEvent;
import codec.StringDecoder;

public class SplashAdapter extends AdEvent {
    public SplashAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
        InterstitialAd2.getInstance().setListener(new AdEventListener() {
            @Override
            public void onLoaded(String name) {

            }

            @Override
            public void onLoadFailed(String name) {

            }

            @Override
            public void onDisplayed(String name) {
                // reset runs before the impression is reported.
                reset();

                if (getEventListener() != null) {
                    getEventListener().onImpression(SplashAdapter.this);
                }
            }

            @Override
            public void onClicked(String name) {
                if (getEventListener() != null) {
                    getEventListener().onClicked(SplashAdapter.this);
                }
            }

            @Override
            public void onHidden(String name) {
                if (getEventListener() != null) {
                    getEventListener().onClosed(SplashAdapter.this);
                }
            }

            @Override
            public void onRewarded(String name) {

            }
        });
    }

    @Override
    public void show(Activity activity, String placement) {
        setCurrentPlacement(placement);

        InterstitialAd2.getInstance().showAd(activity, placement);
    }

    @Override
    public double getRevenue() {
        // The singleton's micros value is returned as given, without unit conversion.
        return InterstitialAd2.getInstance().getRevenueMicros();
    }

    @Override
    public boolean isReady() {
        // Expiry is checked first, so the singleton is not queried for an expired ad; it gets an
        // empty argument.
        return !isExpired() && InterstitialAd2.getInstance().isReady("");
    }

    public String getToken() {
        return InterstitialAd2.getInstance().getNetworkName();
    }
}
