package app.capping;

import android.app.Activity;
import android.content.Context;
import codec.StringDecoder;

public abstract class CappedAd extends FrequencyCap {

    private static String keyPrefix = StringDecoder.decode(new byte[]{}, "");
    private AdListener listener;
    private double price;
    private int priority;
    private int bid;
    private boolean testMode;
    private String adUnitId = "";
    private String currentPlacement = "";

    public CappedAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdType(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    protected String getKey() {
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

    public String getName() {
        return getClass().getSimpleName();
    }

    /** Requests a new ad; an entry that loads by itself has nothing to do here. */
    public void load() {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCurrentPlacement(String placement) {
        this.currentPlacement = placement;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Where the entry stands in its waterfall. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** The bid the entry takes part in the auction with. */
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
