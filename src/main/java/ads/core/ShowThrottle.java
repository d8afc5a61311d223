/*
 * Throttles the shows of a placement by a minimum gap in seconds since the last show and by a
 * maximum show count. The count is stored in shared preferences under a static prefix plus the
 * placement and is restored on construction. The last-show time is kept only in memory. canShow
 * checks both limits, and recordShow advances them.
 */
package ads.core;

import android.content.Context;

import com.miterix.fyber.common.adjust.SharedPrefs;

public class ShowThrottle {
    private Context context;
    private final String namespace = codec.StringDecoder.decode(new byte[]{}, "");
    /**
     * A limit of zero or below, such as the default -1, turns that check off.
     */
    private int timeLimitSeconds = -1;
    private int countLimit = -1;
    private long lastShownTime = 0;
    private int shownCount = 0;
    private String placement = "";
    private static String keyPrefix = "";

    public ShowThrottle(Context context, String placement) {
        this.context = context;
        this.placement = placement;
        this.shownCount = SharedPrefs.getInt(context,buildKey(),0);
    }

    private boolean isLimitReached() {
        long currentTime = System.currentTimeMillis();
        // With a 30-second limit, a show 20000 ms after the last one is blocked. Because
        // lastShownTime starts at 0, the gap is huge and the time check passes until this object's
        // first recordShow.
        boolean timeLimitReached = timeLimitSeconds > 0 && currentTime - lastShownTime <= timeLimitSeconds * 1000L;
        boolean countLimitReached = countLimit > 0 && shownCount >= countLimit;

        boolean result = timeLimitReached || countLimitReached;

        String message = codec.StringDecoder.decode(new byte[]{}, "") + placement
                + codec.StringDecoder.decode(new byte[]{}, "") + result
                + codec.StringDecoder.decode(new byte[]{}, "") + (currentTime - lastShownTime)
                + codec.StringDecoder.decode(new byte[]{}, "") + timeLimitSeconds
                + codec.StringDecoder.decode(new byte[]{}, "") + shownCount
                + codec.StringDecoder.decode(new byte[]{}, "") + countLimit;

        return result;
    }

    private String buildKey() {
        return keyPrefix + placement;
    }

    private void save() {
        SharedPrefs.putInt(context,buildKey(),shownCount);
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setTimeLimit(int timeLimitSeconds) {
        this.timeLimitSeconds = timeLimitSeconds;
    }

    public boolean canShow() {
        return !isLimitReached();
    }

    public void recordShow() {
        shownCount++;
        lastShownTime = System.currentTimeMillis();
        // The count is saved on every show, so a process restart keeps it, but the gap check
        // starts over.
        save();
    }

    /**
     * Only the count is cleared, so the minimum gap since the last show still applies.
     */
    public void reset() {
        shownCount = 0;
        save();
    }

    static {
        keyPrefix = codec.StringDecoder.decode(new byte[]{}, "");
    }
}
