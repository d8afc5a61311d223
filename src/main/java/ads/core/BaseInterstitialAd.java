/*
 * Base for interstitial ads built on CappedAd, where subclasses implement startLoad and report
 * through an InterstitialListener. The constructor prepares a timeout task that, when run, sends
 * error -1 with the placement id to the current listener. It also passes the price to the parent.
 */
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
                // The listener is checked when the task runs, so one set later still receives the
                // timeout.
                if(getInterstitialListener() != null) {
                    getInterstitialListener().onError(-1, codec.StringDecoder.decode(new byte[]{}, "") + getPlacementId() + codec.StringDecoder.decode(new byte[]{}, ""));
                }
            }
        };
        setPrice(price);
    }

    public void setListener(InterstitialListener listener) {
        this.interstitialListener = listener;
    }

    public abstract void startLoad();

    private InterstitialListener interstitialListener;

    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }
}
