// Stand-in for a direct native network's ad (source id + key): it loads on the main looper when created and on
// reload (an empty source id fails); show answers impression then closed. Its price is `price`.
package request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.core.BaseNativeAd;

public class AdRequest extends BaseNativeAd {
    public static double price = 0;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String sourceId;
    private boolean loaded;

    public AdRequest(Context context, String placementId, String sourceId, String sourceKey) {
        super(context, placementId, sourceId);
        this.sourceId = sourceId;
        load();
    }

    @Override
    public void load() {
        main.post(() -> {
            if (getListener() == null) return;
            if (TextUtils.isEmpty(sourceId)) {
                getListener().onFailure(this, -1, "empty source id");
                return;
            }
            setPrice(price);
            loaded = true;
            getListener().onSuccess(this);
        });
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) return;
        loaded = false;
        recordImpression();
        if (getEventListener() == null) return;
        getEventListener().onImpression(this);
        main.post(() -> getEventListener().onClosed(this));
    }
}
