// Stand-in for a direct rewarded-video network served from an API host: it loads on the main looper when created
// and after each close (an empty host fails); show answers impression, reward and closed. Its weight is `price`.
package networks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.core.BaseRewardedVideoAd;

public class HostRewardedVideoAd extends BaseRewardedVideoAd {
    public static double price = 0;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String apiHost;
    private boolean loaded;

    public HostRewardedVideoAd(Context context, String placementId, String apiHost) {
        super(context, placementId, apiHost);
        this.apiHost = apiHost;
        load();
    }

    @Override
    public void load() {
        main.post(() -> {
            if (getLoadCallback() == null) return;
            if (TextUtils.isEmpty(apiHost)) {
                getLoadCallback().onFailure(this, -1, "empty host");
                return;
            }
            setPrice(price);
            loaded = true;
            getLoadCallback().onSuccess(this);
        });
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void load(Activity activity, String placement) {
        if (!loaded) return;
        loaded = false;
        recordImpression();
        if (getAd() == null) return;
        getAd().onImpression(this);
        main.post(() -> {
            getAd().onRewarded(this);
            getAd().onClosed(this);
        });
    }
}
