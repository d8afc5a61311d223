/*
 * Decides whether a campaign may be shown again, combining a minimum gap since the last display
 * with a cap on total displays. The count is persisted through PreferenceHelper under a
 * per-placement key and reloaded on construction, while the last-shown time lives only in memory.
 * A limit of zero or below disables that check.
 */
package app.ads2;

import android.content.Context;

import com.miterix.fyber.common.publish.PreferenceHelper;

import codec.StringDecoder;

public class FrequencyCap {

	private final String cacheKey = StringDecoder.decode(new byte[]{}, "");
	private long displayIntervalSeconds = -1;
	private int maxImpressions = -1;
	private long lastShownTime = 0;
	private int impressionCount = 0;
	private String placementId = "";
	private static String keyPrefix = "";
	private Context context;

	public FrequencyCap(Context context,String placementId) {
		this.context = context;
		this.placementId = placementId;
		String key = storageKey();
		// Restores the persisted count, so the impression cap holds across app restarts until
		// resetCount runs.
		this.impressionCount = PreferenceHelper.getInt(context,key,0);
	}
	static {
		keyPrefix = StringDecoder.decode(new byte[]{}, "");
	}
	/**
	 * Example: with an interval of 30 and a last show 10 s ago, 10000 <= 30000, so the limit is
	 * reached. With a max of 3 and a count of 3 the count check also trips. lastShownTime starts
	 * at 0, so a fresh instance passes the time check.
	 */
	private boolean isLimitReached() {
		long currentTime = System.currentTimeMillis();
		boolean checkTime = displayIntervalSeconds > 0 && currentTime - lastShownTime <= displayIntervalSeconds * 1000;
		boolean checkCount = maxImpressions > 0 && impressionCount >= maxImpressions;
		boolean reached = checkTime || checkCount;
		String info = StringDecoder.decode(new byte[]{}, "") + placementId + StringDecoder.decode(new byte[]{}, "") + reached +
				StringDecoder.decode(new byte[]{}, "") + (currentTime - lastShownTime) + StringDecoder.decode(new byte[]{}, "") + displayIntervalSeconds + StringDecoder.decode(new byte[]{}, "") + impressionCount + StringDecoder.decode(new byte[]{}, "") + maxImpressions;
		return reached;
	}

	private String storageKey() {
		return keyPrefix + placementId;
	}
	
	private void saveCount() {
		PreferenceHelper.putInt(context, storageKey(), impressionCount);
	}

	/**
	 * Each display bumps the count, stamps the time and writes the count straight to preferences.
	 */
	public void recordImpression() {
		impressionCount ++;
		lastShownTime = System.currentTimeMillis();
		saveCount();
	}

	public void setMaxImpressions(int maxImpressions) {
		this.maxImpressions = maxImpressions;
	}

	public void resetCount() {
		this.impressionCount = 0;
		saveCount();
	}

	public void setDisplayInterval(int displayInterval) {
		this.displayIntervalSeconds = displayInterval;
	}

	public boolean canShow() {
		return !isLimitReached();
	}
}
