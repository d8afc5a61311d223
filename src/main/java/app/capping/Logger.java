package app.capping;

import android.app.Activity;
import android.content.Context;

/**
 * A house ad in the reward pool: it shows once, then waits until the pool reloads it; it keeps the offer the
 * config gave it (id, reward text, amount) and its caps.
 */
public abstract class Logger extends CappedAd {
    private String placement = "";
    private boolean shown;
    private int power = -1;
    private int adIdEx = -1;
    private String rewardEx;

    public Logger(Context context, String location) {
        super(context, location);
    }

    public abstract void showAd(Activity owner, String location);

    /** Whether the ad may be offered now; a subclass adds its own state. */
    public boolean canShow() {
        return !shown;
    }

    @Override
    public boolean isReady() {
        return canShow() && !isLimitReached(false);
    }

    @Override
    public void load(Activity activity, String location) {
        setCurrentPlacement(location);
        showAd(activity, location);
    }

    /** The pool reloads the ad: it may be offered again. */
    @Override
    public void load() {
        shown = false;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    protected void notifyStarted() {
        shown = true;
        recordImpression();
    }

    public boolean isBusy() {
        return shown;
    }

    public void setCallback(AdListener listener) {
        setListener(listener);
    }

    public AdListener getCallback() {
        return getListener();
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    /** A house ad pays no revenue share: the config's cut is not used. */
    public void setRevenueCut(int revenueCut) {
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setRewardEx(String rewardEx) {
        this.rewardEx = rewardEx;
    }

    public void setAdIdEx(int adIdEx) {
        this.adIdEx = adIdEx;
    }

    public int getAdId() {
        return adIdEx;
    }

    public String getAdTitle() {
        return placement;
    }

    public String getAdMessage() {
        return rewardEx;
    }

    public int getAdReward() {
        return power;
    }
}
