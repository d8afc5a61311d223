/*
 * Wraps the shared ads4.InterstitialManager singleton as one InterstitialAdBase entry. The
 * constructor installs a listener on the manager that reports its events with this entry as the
 * source. Availability and showing are passed straight to the manager, keyed by placement.
 */
package adapters;

import android.app.Activity;
import android.content.Context;

import ads4.AdEventListener;
import ads4.InterstitialManager;
import app.capping.InterstitialAdBase;

/** The MAX interstitial of the second ad unit (ads4.InterstitialManager) as one interstitial entry. */
public class InterstitialVideoAd extends InterstitialAdBase {
    public InterstitialVideoAd(Context context, String adItem) {
        super(context, adItem);

        // Each manager callback drops the name string and reports this entry instead.
        // getListener() is read when each event arrives, so a listener set after construction
        // still receives later events.
        InterstitialManager.getInstance().setListener(new AdEventListener() {
            // A successful load is not reported upward; listeners hear onLoaded only when the ad
            // is displayed (see onDisplayed).
            @Override
            public void onLoaded(String name) {
            }

            @Override
            public void onLoadFailed(String name) {
                if (getListener() != null) {
                    getListener().onFailed(InterstitialVideoAd.this);
                }
            }

            // A display is reported upward as onLoaded rather than as an impression.
            @Override
            public void onDisplayed(String name) {
                if (getListener() != null) {
                    getListener().onLoaded(InterstitialVideoAd.this);
                }
            }

            @Override
            public void onClicked(String name) {
                if (getListener() != null) {
                    getListener().onClicked(InterstitialVideoAd.this);
                }
            }

            @Override
            public void onHidden(String name) {
                if (getListener() != null) {
                    getListener().onClosed(InterstitialVideoAd.this);
                }
            }

            // Rewards from the manager are dropped for this interstitial entry.
            @Override
            public void onRewarded(String name) {
            }
        });
    }

    @Override
    public boolean isAdAvailable(String placement) {
        return InterstitialManager.getInstance().isReady(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        // The placement is recorded before the readiness check, so it changes even when nothing
        // shows and false is returned.
        setCurrentPlacement(placement);

        if (!InterstitialManager.getInstance().isReady(placement)) {
            return false;
        }
        // Returning true means only that show was requested; what happens next arrives through the
        // listener callbacks above.
        InterstitialManager.getInstance().show(activity, placement);
        return true;
    }
}
