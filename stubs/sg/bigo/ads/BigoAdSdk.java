// Stand-in for the Bigo Ads SDK: initialises at once on the main looper.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    private static boolean initialized;
    public static AdConfig config;

    public static void initialize(Context context, AdConfig adConfig, final InitListener listener) {
        config = adConfig;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
