/*
 * Turns AdBase.Listener events into calls on the RewardedListener set by setCallback. Availability
 * is just the subclass's readiness.
 */
package app.capping;

import android.content.Context;

/** An app-open ("rewarded") entry: shown when ready; its events go to its RewardedListener. */
public abstract class RewardedAdBase extends AdBase {
    private RewardedListener callback;
    private final Listener sink = new Listener() {
        @Override public void onLoaded(AdBase ad) {
            // Passes this entry rather than the reported ad, so the callback always receives a
            // RewardedAdBase.
            if (callback != null) callback.onAdStarted(RewardedAdBase.this);
        }

        @Override public void onClicked(AdBase ad) {
            // A click is reported as onAdDismissed, and below, a close is reported as
            // onAdCompleted.
            if (callback != null) callback.onAdDismissed(RewardedAdBase.this);
        }

        @Override public void onClosed(AdBase ad) {
            if (callback != null) callback.onAdCompleted(RewardedAdBase.this);
        }

        @Override public void onFailed(AdBase ad) {
            if (callback != null) callback.onAdFailed(RewardedAdBase.this);
        }
    };

    public RewardedAdBase(Context context, String network) {
        super(context, network);
    }

    public abstract void show();

    public abstract boolean isReady();

    @Override
    public Listener getListener() {
        return sink;
    }

    @Override
    public boolean hasAd() {
        // Combined with AdBase.isAvailable, this means ready and under the session cap.
        return isReady();
    }

    public void setCallback(RewardedListener callback) {
        this.callback = callback;
    }
}
