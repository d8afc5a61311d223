package ads.core;

import android.content.Context;

import app.capping.CappedAd;

public abstract class BaseInterstitialAd extends CappedAd {
    protected Runnable timeoutTask;

    protected final long timeoutMillis = 25000L;
    public BaseInterstitialAd(Context context, String placementId,double price) {
        super(context,placementId);
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if(getListener2() != null) {
                    getListener2().onError(-1, codec.StringDecoder.decode(new byte[]{}, "") + getPlacementId() + codec.StringDecoder.decode(new byte[]{}, ""));
                }
            }
        };
        setPrice(price);
    }

    public void setListener(InterstitialListener listener) {
        this.listener2 = listener;
    }

    public abstract void startLoad();

    private InterstitialListener listener2;

    public InterstitialListener getListener2() {
        return listener2;
    }
}
