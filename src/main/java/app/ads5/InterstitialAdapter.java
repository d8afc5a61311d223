/*
 * Wraps the shared BigoAdManager singleton as an interstitial ad behind the inherited AdEvent
 * interface. The constructor registers a listener on the manager, so the adapter turns the
 * manager's closed, clicked and impression callbacks into calls on whatever event listener AdEvent
 * holds at that moment. show() hands display to the manager, and isReady() joins the inherited
 * total-limit check with the manager's own readiness.
 */
package app.ads5;

import android.app.Activity;
import android.content.Context;

import app.capping.AdEvent;

import sg.bigo.ads.api.AdError;

import ads.sdk.BigoAdManager;
import ads.sdk.RewardAdListener;

public class InterstitialAdapter extends AdEvent {
    public InterstitialAdapter(Context context, String placement) {
        super(context, placement);
        registerListener();
    }

    private void registerListener() {
        // The listener is set on the process-wide manager, not on a per-ad object, so which
        // adapter receives callbacks depends on what setListener does with earlier registrations.
        BigoAdManager.getInstance().setListener(new RewardAdListener<Object>() {
            @Override
            public void onAdClosed() {
                // The event listener is read on each callback rather than captured, so a listener
                // attached after construction still gets events, and a missing one makes the
                // callback a no-op.
                if (getEventListener() != null) {
                    getEventListener().onClosed(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getEventListener() != null) {
                    getEventListener().onClicked(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                if (getEventListener() != null) {
                    getEventListener().onImpression(InterstitialAdapter.this);
                }
            }

            // Load, error and reward callbacks are received but not forwarded, so callers learn
            // nothing about load failures through this adapter.
            @Override
            public void onAdLoaded(Object ad) {
            }

            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onAdRewarded() {
            }

            @Override
            public void onError(AdError error) {
            }
        });
    }

    /**
     * Both arguments are ignored; the manager decides what is shown.
     */
    @Override
    public void show(Activity activity, String placement) {
        BigoAdManager.getInstance().showInterstitial();
    }

    @Override
    public boolean isReady() {
        // The cap is checked first, so once the total limit is reached the manager is not asked at
        // all.
        return !isTotalLimitReached() && BigoAdManager.getInstance().isInterstitialReady();
    }
}
