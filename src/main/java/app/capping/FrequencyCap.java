/*
 * Counts ad impressions per session and in total, and checks them against optional limits so
 * callers can tell whether an ad may still be shown. The total is read at construction under the
 * subclass-supplied key and written back after each recorded impression or reset, while the
 * session count lives only in memory. A pending-reset flag lets the next impression clear the
 * session.
 */
package app.capping;

import android.content.Context;
import com.miterix.fyber.common.publish.PreferenceHelper;
import com.miterix.fyber.common.adjust.SharedPrefs;
import codec.StringDecoder;

public abstract class FrequencyCap {
    protected final String prefix = StringDecoder.decode(new byte[]{}, "");
    /**
     * A limit of zero or below, including the default -1, disables that check in every limit test.
     */
    protected int totalLimit = -1;
    protected int sessionLimit = -1;
    protected int sessionCount = 0;
    protected int totalCount = 0;
    protected String placementId = "";
    private Context context;
    private String extraInfo = "";
    private String secondaryInfo = "";
    private String adType = "";
    private boolean resetPending = false;

    public FrequencyCap(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // getKey runs here before any subclass constructor body, so it may rely only on state
        // already set, such as placementId assigned just above.
        this.totalCount = SharedPrefs.getInt(context, getKey(), 0);
    }

    // Preference key under which the total count is persisted.
    protected abstract String getKey();

    private void save() {
        PreferenceHelper.putInt(context, getKey(), totalCount);
    }

    protected void recordImpression() {
        sessionCount++;
        totalCount++;

        // The session is cleared after the increment, so the impression that consumes a pending
        // reset leaves sessionCount at 0 while totalCount keeps it.
        if (resetPending) {
            resetSession();
            resetPending = false;
        }
        save();
    }

    public void setTotalLimit(int limit) {
        this.totalLimit = limit;
    }

    protected void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean isNearLimit(boolean ignoreSession) {
        // Near means one impression short: with sessionLimit 3, sessionCount 2 is near while
        // isLimitReached is still false.
        boolean isSessionNear = !ignoreSession && sessionLimit > 0 && sessionCount >= sessionLimit - 1;
        boolean isTotalNear = totalLimit > 0 && totalCount >= totalLimit - 1;
        boolean isNearLimit = isSessionNear || isTotalNear;
        String message = placementId + StringDecoder.decode(new byte[]{}, "") + isNearLimit;
        return isNearLimit;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void resetSession() {
        sessionCount = 0;
    }

    /**
     * Unlike resetSession, this also zeroes the persisted total and saves it at once.
     */
    public void reset() {
        sessionCount = 0;
        totalCount = 0;
        save();
    }

    public String getAdType() {
        return adType;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isLimitReached(boolean ignoreSession) {
        // With sessionLimit 3 and sessionCount 3 this is reached unless ignoreSession is true; the
        // total check applies either way.
        boolean isSessionReached = !ignoreSession && sessionLimit > 0 && sessionCount >= sessionLimit;
        boolean isTotalReached = totalLimit > 0 && totalCount >= totalLimit;
        boolean limitReached = isSessionReached || isTotalReached;
        String message = StringDecoder.decode(new byte[]{}, "") + adType
                + StringDecoder.decode(new byte[]{}, "") + placementId
                + StringDecoder.decode(new byte[]{}, "") + limitReached
                + StringDecoder.decode(new byte[]{}, "") + sessionCount
                + StringDecoder.decode(new byte[]{}, "") + sessionLimit
                + StringDecoder.decode(new byte[]{}, "") + totalCount
                + StringDecoder.decode(new byte[]{}, "") + totalLimit;
        return limitReached;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setSecondaryInfo(String secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    /**
     * Same total test as isLimitReached, without the session part.
     */
    public boolean isTotalLimitReached() {
        return totalLimit > 0 && totalCount >= totalLimit;
    }
}
