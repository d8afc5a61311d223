/*
 * Presents the singleton ads4.RewardedAdManager as a CappedAd. The constructor hooks the manager's
 * events and reports them with this entry as the source, recording an impression against the caps
 * on each display. The two-argument load actually shows the ad, which is how AdCallbackManager
 * plays rewarded entries. The price is the manager's revenue in cents, and readiness also requires
 * the entry not to be expired.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ads4.AdEventListener;
import ads4.RewardedAdManager;
import app.capping.CappedAd;

/** The default rewarded network: the MAX rewarded ad (ads4.RewardedAdManager) as one capped entry. */
public class DefaultAd extends CappedAd {
    public DefaultAd(Context context, String adItem) {
        super(context, adItem);

        // getListener() is read per event, so AdCallbackManager's setListener after construction
        // still takes effect.
        RewardedAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onLoaded(String name) {
                if (getListener() != null) {
                    getListener().onLoaded(DefaultAd.this);
                }
            }

            @Override
            public void onLoadFailed(String name) {
                if (getListener() != null) {
                    getListener().onFailed(DefaultAd.this);
                }
            }

            @Override
            public void onDisplayed(String name) {
                // The impression is recorded before the listener runs, so any cap check made from
                // onImpression already counts this display.
                recordImpression();

                if (getListener() != null) {
                    getListener().onImpression(DefaultAd.this);
                }
            }

            @Override
            public void onClicked(String name) {
                if (getListener() != null) {
                    getListener().onClicked(DefaultAd.this);
                }
            }

            @Override
            public void onHidden(String name) {
                if (getListener() != null) {
                    getListener().onClosed(DefaultAd.this);
                }
            }

            // The reward is forwarded with this entry as the source, so the receiver can tell
            // which entry paid.
            @Override
            public void onRewarded(String name) {
                if (getListener() != null) {
                    getListener().onRewarded(DefaultAd.this);
                }
            }
        });
    }

    @Override
    public void load(Activity activity, String placement) {
        // The placement is stored first, then the manager is asked to show it. This load is the
        // show path for capped entries in AdCallbackManager.
        setCurrentPlacement(placement);

        RewardedAdManager.getInstance().showAd(activity, placement);
    }

    @Override
    public double getPrice() {
        // sortAds and the revenue-mode scan in AdCallbackManager compare this value against other
        // entries' getPrice.
        return RewardedAdManager.getInstance().getRevenueCents();
    }

    @Override
    public boolean isReady() {
        // The manager is asked with a fixed empty placement rather than a caller's placement, and
        // the expiry check comes first.
        return !isExpired() && RewardedAdManager.getInstance().isReady("");
    }
}
