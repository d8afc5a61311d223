// Stand-in for a loaded Bigo ad: show answers impression, opened then closed (rewarded: the reward first;
// splash: finished first) on the main looper. While a test sets `failPlay`, a show answers its impression, then
// an error and no close, as a video that fails to play.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public abstract class Ad {
    public final String slotId;
    private AdInteractionListener listener;
    public static boolean failPlay;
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
        if (failPlay) {
            l.onAdError(new AdError(1005, "play failed"));
            return;
        }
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
