// Stand-in for a loaded Bigo ad: show answers impression, opened then closed (rewarded: the reward first;
// splash: finished first) on the main looper.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public abstract class Ad {
    public final String slotId;
    private AdInteractionListener listener;
    private boolean shown;

    protected Ad(String slotId) {
        this.slotId = slotId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public void show() {
        final AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        if (shown) {
            l.onAdError(new AdError(1006, "ad already shown"));
            return;
        }
        shown = true;
        l.onAdImpression();
        l.onAdOpened();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l instanceof RewardAdInteractionListener) {
                ((RewardAdInteractionListener) l).onAdRewarded();
            }
            if (l instanceof SplashAdInteractionListener) {
                ((SplashAdInteractionListener) l).onAdFinished();
            }
            l.onAdClosed();
        });
    }
}
