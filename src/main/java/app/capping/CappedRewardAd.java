/*
 * Abstract base for a rewarded ad entry on AdBase. Subclasses supply display and dismiss, and
 * availability comes from the inherited show limit and hasAd. isUnavailable is simply the negation
 * of isAvailable, and the EventNameListener callback is stored and returned as given.
 */
package app.capping;

import android.app.Activity;
import android.content.Context;
import app.callbacks.EventNameListener;
import codec.StringDecoder;

public abstract class CappedRewardAd extends AdBase {

    private EventNameListener callback;

    public CappedRewardAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(StringDecoder.decode(new byte[]{}, ""));
    }

    public boolean isUnavailable() {
        return !isAvailable();
    }

    public abstract void display(Activity activity, int price);

    public abstract void dismiss();

    public void setCallback(EventNameListener callback) {
        this.callback = callback;
    }

    public EventNameListener getCallback() {
        return callback;
    }

    @Override
    public boolean isAvailable() {
        boolean available;
        // A show limit of zero or below makes the ad unavailable without asking hasAd; for example
        // showLimit 0 gives false even when an ad is held.
        if (showLimit > 0) {
            available = hasAd();
        } else {
            available = false;
        }
        StringDecoder.decode(new byte[]{}, "");
        String message = StringDecoder.decode(new byte[]{}, "") + label
                + StringDecoder.decode(new byte[]{}, "") + detail
                + StringDecoder.decode(new byte[]{}, "") + available
                + StringDecoder.decode(new byte[]{}, "") + available;
        return available;
    }
}
