/*
 * Base for rewarded ads that report through a RewardedListener while subclasses implement
 * startLoad. The constructor prepares a timeout task that, when run, sends error -1 with the
 * placement id to the listener. It also passes the price to the parent.
 */
package ads.core;

import android.content.Context;

import app.capping.AdEvent;

public abstract class BaseRewardedAd extends AdEvent {
    private RewardedListener listener;
    protected Runnable timeoutTask;
    protected final long timeoutMillis = 25000L;

    public BaseRewardedAd(Context context, String placementId, double price) {
        super(context, placementId);
        this.timeoutTask = new Runnable() {
            public void run() {
                // With no listener set, the timeout does nothing.
                if (getListener() != null) {
                    getListener().onError(-1, codec.StringDecoder.decode(new byte[]{}, "") + getPlacementId() + codec.StringDecoder.decode(new byte[]{}, ""));
                }

            }
        };

        this.setPrice(price);
    }

    public RewardedListener getListener() {
        return this.listener;
    }

    public void setListener(RewardedListener listener) {
        this.listener = listener;
    }

    public abstract void startLoad();
}
