// Stand-in for a direct full-screen network's ad (client id + secret): it loads on the main looper when created
// and after each close (an empty client id fails); show answers impression then closed. Its weight is `price`.
package network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.core.BaseFullscreenAd;

public class NetworkAd extends BaseFullscreenAd {
    public static double price = 0;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String clientId;
    private boolean loaded;

    public NetworkAd(Context context, String placementId, String clientId, String clientSecret) {
        super(context, placementId, clientId);
        this.clientId = clientId;
        load();
    }

    @Override
    public void load() {
        main.post(() -> {
            if (getCallback() == null) return;
            if (TextUtils.isEmpty(clientId)) {
                getCallback().onFailure(this, -1, "empty client id");
                return;
            }
            setPrice(price);
            loaded = true;
            getCallback().onSuccess(this);
        });
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void show(Activity activity, String placement) {
        if (!loaded) return;
        loaded = false;
        recordImpression();
        if (getAd() == null) return;
        getAd().onImpression(this);
        main.post(() -> getAd().onClosed(this));
    }
}
