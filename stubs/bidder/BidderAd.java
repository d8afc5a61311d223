// Stand-in for a header-bidding network's rewarded ad: startLoad answers loaded on the main looper (an empty id
// fails); show answers impression, reward and closed. The price is the bid the config gave.
package bidder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.core.BaseInterstitialAd;

public class BidderAd extends BaseInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String id;
    private boolean loaded;

    public BidderAd(Context context, String network, String placementId, String id, double price) {
        super(context, placementId, price);
        this.id = id;
    }

    @Override
    public void startLoad() {
        main.post(() -> {
            if (getInterstitialListener() == null) return;
            if (TextUtils.isEmpty(id)) {
                getInterstitialListener().onError(-1, "empty id");
                return;
            }
            loaded = true;
            getInterstitialListener().onLoaded(this);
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
        if (getListener() == null) return;
        getListener().onImpression(this);
        main.post(() -> {
            getListener().onRewarded(this);
            getListener().onClosed(this);
        });
    }
}
