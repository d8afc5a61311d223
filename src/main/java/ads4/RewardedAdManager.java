/*
 * Manages one AppLovin MAX rewarded ad through a singleton, wrapping it in a RewardedAdHolder
 * obtained for the current ad unit and activity. initialize or updateAdUnitId start loadAd. loadAd
 * installs a listener that records revenue and network, forwards every event tagged with the
 * static currentPlacement to an optional AdEventListener, and reloads after a hide. Failed loads
 * and failed displays schedule reloads on a handler with a doubling delay. That delay is reset by
 * a load, display or hide, or by onInterstitialEvent. showAd calls into the holder only when
 * isReady, which also reloads an ad that has counted as shown for over 45 seconds.
 */
package ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads4.RewardedAdHolder;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import codec.StringDecoder;

public class RewardedAdManager {

    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final RewardedAdManager instance = new RewardedAdManager();
    private AdEventListener listener = null;

    /**
     * Replaced on every loadAd call that passes its guards; null until then, which makes isReady
     * return false.
     */
    private  RewardedAdHolder rewardedAd;

    /**
     * Set by each successful load and cleared to 0 only on load failure, not on display.
     */
    private double revenue = 0;

    private String networkName = null;

    private String adUnitId = "";

    /**
     * Exponent for the next retry delay; each scheduleRetry increments it and resetRetry zeroes
     * it.
     */
    private int retryAttempt = 0;

    /**
     * Millisecond time of the last display, 0 when no ad counts as on screen; isReady uses it to
     * spot a display that never reported hidden.
     */
    private long shownAt = 0;
    protected RewardedAdManager() {
    }

    /**
     * Placement of the last showAd call, public and static. Every callback reports it, so loads
     * before any show report the empty string.
     */
    public static String currentPlacement = "";

    public static RewardedAdManager getInstance() {
        return instance;
    }

    /**
     * Logs and gives up when the ad unit ID is empty or equals a fixed value, or when the activity
     * is null or finishing. Otherwise it gets the holder, attaches a fresh listener and loads; any
     * exception is printed and never reaches the caller.
     */
    private void loadAd(Activity activity) {
        try {
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            if(TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            if (activity == null || activity.isFinishing()) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            rewardedAd = RewardedAdHolder.getInstance(adUnitId, activity);

            rewardedAd.setRewardedListener(new MaxRewardedAdListener() {
                // Stores the ad's revenue and network, then ends the backoff so the next failure
                // starts again at 1 s.
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (ad != null) {
                        revenue = ad.getRevenue();
                        networkName = ad.getNetworkName();
                    }

                    if(listener != null) listener.onLoaded(currentPlacement);

                    resetRetry();
                }

                // Display failures retry with backoff through retryRunnable, which reloads the
                // current holder.
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                // Stamps the display time so isReady can spot a display with no matching hide.
                @Override
                public void onAdDisplayed(MaxAd ad) {
                    shownAt = System.currentTimeMillis();
                    if(listener != null) listener.onDisplayed(currentPlacement);

                    resetRetry();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if(listener != null) listener.onRewarded(currentPlacement);
                }


                // Clears the stamp, resets the backoff and reloads at once so the next reward is
                // being fetched immediately.
                @Override
                public void onAdHidden(MaxAd maxAd) {
                    shownAt = 0;
                    if(listener != null) listener.onHidden(currentPlacement);

                    resetRetry();
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }
                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                }

                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if(listener != null) listener.onClicked(currentPlacement);
                }

                // Drops revenue and network so callers do not see values of an ad that is gone,
                // then schedules the next attempt.
                @Override
                public void onAdLoadFailed(String s, MaxError error) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getMessage());

                    revenue = 0;
                    networkName = null;

                    if(listener != null) listener.onLoadFailed(currentPlacement);

                    scheduleRetry();


                }
            });
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // Exponential backoff: 2^attempt seconds, capped at 2^9 seconds
    private void scheduleRetry() {
        // The clamp comes before the delay is computed: attempt 0 waits 1000 ms, attempt 3 waits
        // 8000 ms, and any attempt above 9 waits 512000 ms. The increment lets the counter reach
        // 10, which the next call pulls back to 9. Retries run on the handler from AppContext.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) Math.pow(2, retryAttempt) * 1000;
        com.miterix.fyber.display.AppContext.getHandler().postDelayed(retryRunnable, delay);
        retryAttempt++;
    }

    // 重试逻辑
    private final Runnable retryRunnable = new Runnable() {
        // Reloads whatever holder is current when the delay ends, not necessarily the one that
        // failed.
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private void resetRetry() {
        retryAttempt = 0;
    }

    public RewardedAdManager setListener(AdEventListener l) {
        this.listener = l;
        return this;
    }

    /**
     * Does nothing when not ready. The placement is recorded before showing so callbacks during
     * the show carry it.
     */
    public void showAd(Activity activity, String placement) {
        if(isReady(placement)) {
            currentPlacement = placement;
            rewardedAd.showInActivity(activity, placement);
        }
    }

    /**
     * A ready holder returns true at once; otherwise the result is false, with a reload first if
     * the display is stale. Example: shownAt 10000 and now 60000 gives 50000 > 45000, so shownAt
     * is cleared and loadAd runs.
     */
    public boolean isReady(String placement) {
        if(rewardedAd == null)
            return false;

        if(rewardedAd.isReady()) return true;

        // Reload when an ad was shown more than 45 s ago and never reported hidden
        if(shownAt > 0 && System.currentTimeMillis() - shownAt > 45000) {
            shownAt = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    /** An interstitial closed: the network answered, so the rewarded retry backoff starts over. */
    public void onInterstitialEvent() {
        resetRetry();
    }

    /**
     * Starts the first load; nothing happens if the activity is null or finishing, since loadAd
     * returns early.
     */
    public RewardedAdManager initialize(Activity act) {
        loadAd(act);
        return this;
    }

    /**
     * Only stores the ID; unlike updateAdUnitId it starts no load.
     */
    public RewardedAdManager setAdUnitId(String id) {
        this.adUnitId = id;
        return this;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * Scales the last loaded revenue by 1000: 0.004 gives 4.0, and 0 after a load failure.
     */
    public double getRevenueCents() {
        return revenue * 1000;
    }

    /**
     * Empty or unchanged IDs are ignored. A new ID starts a load at once with the activity from
     * AppContext.getActivity(), which loadAd skips if that activity is null or finishing.
     */
    public RewardedAdManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        this.adUnitId = adUnitId;
        StringDecoder.decode(new byte[]{}, "");

        loadAd(com.miterix.fyber.display.AppContext.getActivity());
        return this;
    }

}
