// Stand-in for the Bigo Ads SDK's RewardVideo loader: answers loaded on the main looper, or an error for an empty
// slot or before the SDK is initialised.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import sg.bigo.ads.BigoAdSdk;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    public void loadAd(final RewardVideoAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!BigoAdSdk.isInitialized() || TextUtils.isEmpty(request.slotId)) {
                listener.onError(new AdError(1000, "no fill"));
            } else {
                listener.onAdLoaded(new RewardVideoAd(request.slotId));
            }
        });
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
