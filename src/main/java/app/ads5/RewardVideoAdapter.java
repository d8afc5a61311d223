/*
 * Exposes the shared BigoAdManager's rewarded video through the inherited CappedAd interface. The
 * constructor sets the extra info and then registers a listener on the manager that forwards
 * closed, clicked, impression and rewarded callbacks to the current event listener. Impressions
 * are also fed to recordImpression, so the count that isTotalLimitReached checks can be updated.
 * load() and isReady() delegate to the manager, with isReady also gated by the cap.
 */
package app.ads5;

import android.app.Activity;
import android.content.Context;

import app.capping.CappedAd;

import codec.StringDecoder;

import sg.bigo.ads.api.AdError;

import ads.sdk.BigoAdManager;
import ads.sdk.RewardAdListener;

public class RewardVideoAdapter extends CappedAd {
    public RewardVideoAdapter(Context context, String placement) {
        super(context, placement);
        // The extra info is set before the listener is registered, so it is in place before any
        // callback can arrive.
        setExtraInfo(StringDecoder.decode(new byte[]{}, ""));
        registerListener();
    }

    private void registerListener() {
        BigoAdManager.getInstance().setListener(new RewardAdListener<Object>() {
            @Override
            public void onAdClosed() {
                if (getEventListener() != null) {
                    getEventListener().onClosed(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getEventListener() != null) {
                    getEventListener().onClicked(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                // recordImpression runs before the listener is notified and runs even when no
                // listener is set, so impressions are counted regardless of who is listening.
                recordImpression();
                if (getEventListener() != null) {
                    getEventListener().onImpression(RewardVideoAdapter.this);
                }
            }

            // This adapter forwards reward callbacks, which the interstitial adapter does not.
            @Override
            public void onAdRewarded() {
                if (getEventListener() != null) {
                    getEventListener().onRewarded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdLoaded(Object ad) {
            }

            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onError(AdError error) {
            }
        });
    }

    /**
     * The activity and placement are ignored; this calls the manager's showRewardVideo.
     */
    @Override
    public void load(Activity activity, String placement) {
        BigoAdManager.getInstance().showRewardVideo();
    }

    @Override
    public boolean isReady() {
        // Short-circuits on the cap, so the manager is only asked for readiness while the limit
        // has not been reached.
        return !isTotalLimitReached() && BigoAdManager.getInstance().isRewardVideoReady();
    }
}
