/*
 * Caps how often an ad placement may show, using a per-session count and a lifetime count. The
 * lifetime count is stored in shared preferences under a key made of a static prefix plus the
 * placement, while the session count lives only in memory. Subclasses report load state through
 * isLoaded, and canShow combines that with the cap check. recordShow raises both counts and saves,
 * first clearing the session count if a reset was flagged. Impressions and clicks store a
 * timestamp under a separate event key built from eventPrefix and extraId.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;

import com.miterix.fyber.common.log.EventLog;

import app.config2.AppSession;
import com.miterix.fyber.common.publish.PreferenceHelper;
import com.miterix.fyber.common.adjust.SharedPrefs;

public abstract class AdFrequencyCap {
    private static final String TAG = "";

    private Context context;
    /**
     * A limit of zero or below, such as the default -1, turns that check off.
     */
    private int totalLimit = -1;
    private int sessionLimit = -1;
    private int totalCount = 0;
    private int sessionCount = 0;
    private long lastShownTime = 0;
    private String placement = "";
    private String extraId = "";
    private boolean pendingReset = false;

    private static String keyPrefix = "";
    public static String eventPrefix = "";

    public AdFrequencyCap(Context context, String placement) {
        this.context = context;
        this.placement = placement;
        // Only the lifetime count is restored here; the session count starts at zero for each new
        // object.
        this.totalCount = SharedPrefs.getInt(context, prefsKey(), 0);
    }

    private String prefsKey() {
        return keyPrefix + placement;
    }

    private void saveCounts() {
        SharedPrefs.putInt(context, prefsKey(), totalCount);
    }

    public boolean isLimitReached() {
        long currentTime = System.currentTimeMillis();

        // With totalLimit 3, the cap is hit once totalCount reaches 3; each check needs a positive
        // limit to apply.
        boolean totalLimitReached = totalLimit > 0 && totalCount >= totalLimit;
        boolean sessionLimitReached = sessionLimit > 0 && sessionCount >= sessionLimit;

        boolean result = totalLimitReached || sessionLimitReached;

        String message = codec.StringDecoder.decode(new byte[]{}, "") + placement
                + codec.StringDecoder.decode(new byte[]{}, "") + result
                + codec.StringDecoder.decode(new byte[]{}, "") + (currentTime - lastShownTime)
                + codec.StringDecoder.decode(new byte[]{}, "") + totalCount
                + codec.StringDecoder.decode(new byte[]{}, "") + totalLimit
                + codec.StringDecoder.decode(new byte[]{}, "") + sessionCount
                + codec.StringDecoder.decode(new byte[]{}, "") + sessionLimit;

        return result;
    }

    public void recordShow() {
        // A flagged reset is applied at the next show, so that show counts as the first of the new
        // session: a sessionCount of 5 becomes 0 and then 1.
        if (pendingReset) {
            resetSession();
            pendingReset = false;
        }

        sessionCount++;
        totalCount++;
        lastShownTime = System.currentTimeMillis();

        // Only totalCount is written, so sessionCount is lost when the object is recreated.
        saveCounts();
    }

    public void resetSession() {
        sessionCount = 0;
    }

    /**
     * Zero is also saved, so a later object restores a fresh lifetime count.
     */
    public void resetAll() {
        sessionCount = 0;
        totalCount = 0;
        saveCounts();
    }

    public void recordImpression() {
        // Impressions and clicks write the same key, so it holds the time of whichever came last.
        PreferenceHelper.putLong(AppSession.getApplication(), buildEventKey(), System.currentTimeMillis());
    }

    public void recordClick(Activity activity, int width, int height, int originalWidth, int originalHeight) {
        PreferenceHelper.putLong(AppSession.getApplication(), buildEventKey(), System.currentTimeMillis());
    }

    public abstract boolean isLoaded();

    public abstract boolean isReady();

    public abstract Activity getActivity();

    protected void logEvent(String adType, String adUnit, String price, String networkName, String eventType, double revenue, String screenName, String fromScreen, String extra, String UUID) {
        EventLog.logAdRevenue(adType,adUnit,price,networkName,eventType,revenue,screenName,fromScreen,extra, UUID);

    }

    /**
     * Until setExtraId is called, the key is eventPrefix followed by an empty extra id.
     */
    public String buildEventKey() {
        return eventPrefix + extraId;
    }
    public int getTotalCount() {
        return totalCount;
    }

    public void setPendingReset(boolean value) {
        pendingReset = value;
    }

    public boolean isNearLimit() {
        // Near means one show away: with sessionLimit 3, a sessionCount of 2 already counts.
        boolean nearSessionLimit = sessionLimit > 0 && sessionCount >= sessionLimit - 1;
        boolean nearTotalLimit = totalLimit > 0 && totalCount >= totalLimit - 1;

        boolean result = nearSessionLimit || nearTotalLimit;
        String message = placement + codec.StringDecoder.decode(new byte[]{}, "") + result;

        return result;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    /**
     * A show needs both the subclass load state and the caps to allow it.
     */
    public boolean canShow() {
        return isLoaded() && !isLimitReached();
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getExtraId() {
        return extraId;
    }

    static {
        keyPrefix = codec.StringDecoder.decode(new byte[]{}, "");
        eventPrefix = codec.StringDecoder.decode(new byte[]{}, "");
    }
}
