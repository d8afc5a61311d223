package app.capping;

import android.content.Context;

/**
 * A waterfall entry of app.ads.AdManager: its network, order (priority, where below 0 is the last resort),
 * load timeout, show cap and current placement. Its adapter reports through getListener(); each family turns
 * that into its own callback.
 */
public abstract class AdBase extends FrequencyCap {
    private static final String KEY_PREFIX = "base_cap_";

    /** What an adapter reports about its entry. */
    public interface Listener {
        void onLoaded(AdBase ad);

        void onClicked(AdBase ad);

        void onClosed(AdBase ad);

        void onFailed(AdBase ad);

        default void onFallbackUsed(AdBase ad, boolean used) {
        }
    }

    private final String network;
    private int priority = -1;
    private int timeout = -1;
    private String currentPlacement = "";
    protected int showLimit = -1;
    protected String label = "";
    protected String detail = "";

    public AdBase(Context context, String network) {
        super(context, network);
        this.network = network;
        this.label = network;
    }

    @Override
    protected String getKey() {
        return KEY_PREFIX + placementId;
    }

    /** Where the adapter reports; each family gives its own, this base none. */
    public Listener getListener() {
        return null;
    }

    /** Whether an ad is there to show. */
    public boolean hasAd() {
        return true;
    }

    public boolean isAvailable() {
        return hasAd() && !isLimitReached(false);
    }

    /** The default entries of each family come last. */
    public boolean isLastResort() {
        return priority < 0;
    }

    public void reload() {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /** At most this many shows a session (from the config's cap). */
    public void setCap(int cap) {
        showLimit = cap;
        setSessionLimit(cap);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCurrentPlacement(String placement) {
        this.currentPlacement = placement;
        this.detail = placement;
    }

    public String getPlacement() {
        return currentPlacement;
    }

    public String getNetwork() {
        return network;
    }

    public String getFormat() {
        return getAdType();
    }

    /** The total shows kept from earlier sessions. */
    public void setStoredCount(int count) {
        totalCount = count;
    }
}
