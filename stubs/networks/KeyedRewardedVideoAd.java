// Stand-in for a direct rewarded-video network keyed by app id + secret: it loads on the main looper when created
// and after each close (an empty app id fails); show answers impression, reward and closed. Its weight is `price`;
// the auction's price notices are kept in `reports`.
package networks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.core.BaseRewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

public class KeyedRewardedVideoAd extends BaseRewardedVideoAd {
    public static double price = 0;
    public static final List<String> reports = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private boolean loaded;

    public KeyedRewardedVideoAd(Context context, String placementId, String appId, String appSecret) {
        super(context, placementId, appId);
        this.appId = appId;
        load();
    }

    @Override
    public void load() {
        main.post(() -> {
            if (getLoadCallback() == null) return;
            if (TextUtils.isEmpty(appId)) {
                getLoadCallback().onFailure(this, -1, "empty app id");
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

    public void report(double value, String winner) {
        reports.add(winner + " " + value);
    }

    public void reportWithCount(double value, String winner, int viewed) {
        reports.add(winner + " " + value + " " + viewed);
    }
}
