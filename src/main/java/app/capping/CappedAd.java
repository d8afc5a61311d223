package app.capping;

import android.app.Activity;
import android.content.Context;
import codec.StringDecoder;

public abstract class CappedAd extends FrequencyCap {

    private static String keyPrefix = StringDecoder.decode(new byte[]{}, "");
    private AdListener listener;
    private double price;

    public CappedAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    String getKey() {
        return keyPrefix + placementId;
    }

    public abstract boolean isReady();

    public void setPrice(double price) {
        this.price = price;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean canShow(boolean ignoreSession) {
        return isReady() && !isLimitReached(ignoreSession);
    }

    public abstract void load(Activity activity, String placementId);

    public double getPrice() {
        return price;
    }

    public AdListener getListener() {
        return listener;
    }

    public AdListener getEventListener() {
        return listener;
    }
}
