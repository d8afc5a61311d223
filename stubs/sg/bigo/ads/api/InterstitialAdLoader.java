// Stand-in for the Bigo Ads SDK's Interstitial loader: answers loaded on the main looper, or an error for an empty
// slot or before the SDK is initialised.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import sg.bigo.ads.BigoAdSdk;

public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void loadAd(final InterstitialAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!BigoAdSdk.isInitialized() || TextUtils.isEmpty(request.slotId)) {
                listener.onError(new AdError(1000, "no fill"));
            } else {
                listener.onAdLoaded(new InterstitialAd(request.slotId));
            }
        });
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
