package app.capping;

import android.content.Context;

/** A capped, priced banner or native waterfall entry that tells its AdEventListener what happens. */
public abstract class Ad extends FrequencyCap {
    private static final String KEY_PREFIX = "ad_cap_";
    private AdEventListener listener;
    private double price;
    private int priority;
    private int bid;
    private int refreshInterval;
    private boolean testMode;
    private String tag = "";

    public Ad(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected String getKey() {
        return KEY_PREFIX + placementId;
    }

    public abstract boolean isReady();

    public abstract void show();

    /** Requests a new ad; an entry that loads by itself has nothing to do here. */
    public void load() {
    }

    public void reload() {
        load();
    }

    public void destroy() {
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

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public AdEventListener getEventListener() {
        return listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /** How often the banner refreshes, in seconds (a mute value for app-open entries). */
    public void setMute(int interval) {
        this.refreshInterval = interval;
    }

    public void enableTestMode() {
        testMode = true;
    }

    /** Whether the cached ad is too old to show; nothing in the code sets an age limit. */
    public boolean isExpired() {
        return false;
    }
}
