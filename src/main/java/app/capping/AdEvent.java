package app.capping;

import android.app.Activity;
import android.content.Context;

/** A capped, priced full-screen waterfall entry (interstitial or video) that tells AdCallbacks what happens. */
public abstract class AdEvent extends FrequencyCap {
    private static final String KEY_PREFIX = "event_cap_";
    private AdCallbacks callbacks;
    private double price;
    private int priority;
    private int bid;
    private boolean testMode;
    private String currentPlacement = "";

    public AdEvent(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected String getKey() {
        return KEY_PREFIX + placementId;
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, String placement);

    /** Requests a new ad; an entry that loads by itself has nothing to do here. */
    public void load() {
    }

    public void reload() {
        load();
    }

    public boolean isAvailable(boolean ignoreSession) {
        return isReady() && !isLimitReached(ignoreSession);
    }

    public double getRevenue() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCurrentPlacement(String placement) {
        this.currentPlacement = placement;
    }

    public String getPlacement() {
        return currentPlacement;
    }

    public void setCallbacks(AdCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public AdCallbacks getEventListener() {
        return callbacks;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void enableTestMode() {
        testMode = true;
    }

    /** Whether the cached ad is too old to show; nothing in the code sets an age limit. */
    public boolean isExpired() {
        return false;
    }
}
