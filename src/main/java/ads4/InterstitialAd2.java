/*
 * Loads and shows one MAX interstitial through InterstitialAdHolder and reports its events to a
 * single AdEventListener. preloadAd and updateAdUnitIdAndLoad build a new holder and request an
 * ad. Load or display failures retry the current holder after an exponentially growing delay, and
 * a successful load or display resets that backoff. Once an ad is hidden the holder loads the next
 * one at once. showAd displays only when the holder is ready and records the placement string that
 * every later callback passes on.
 */
package ads4;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads4.InterstitialAdHolder;

import java.util.Date;

/**
 * 插屏广告辅助类，加载并展示插屏广告。
 */
public class InterstitialAd2 {

    private static final InterstitialAd2 instance = new InterstitialAd2();
    private InterstitialAdHolder interstitialAd;

    /**
     * Wall-clock milliseconds from Date.getTime, set when an ad is displayed and again when it is
     * hidden; 0 before any display.
     */
    private long lastDisplayTime = 0;

    // 指定INTERSTITIAL广告回调。
    private AdEventListener listener = null;
    /**
     * Copied from the most recently loaded ad and reset to 0.0 on load failure; getRevenueMicros
     * scales it.
     */
    private double revenue = 0.0;
    private String networkName = null;

    private String adUnitId = "";
    private int retryAttempt = 0;
    private static String logTag = codec.StringDecoder.decode(new byte[]{}, "");
    /**
     * Static and written only by showAd, so every callback reports the placement of the latest
     * show; before any show it is the empty string.
     */
    public static String lastAdUnitId = "";

    protected InterstitialAd2() {
    }


    public static InterstitialAd2 getInstance() {
        return instance;
    }


    /**
     * Rejects an empty ID, an ID equal to a second decoded string, or a missing or finishing
     * activity. Otherwise it replaces interstitialAd with a new holder, so retries and reloads act
     * on the newest one.
     */
    private void loadAd(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag, codec.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adUnitId, codec.StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(logTag, codec.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.e(logTag, codec.StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        interstitialAd = new InterstitialAdHolder(adUnitId, activity);
        interstitialAd.setInterstitialListener(new com.applovin.mediation.MaxAdListener() {


            @Override
            public void onAdLoaded(com.applovin.mediation.MaxAd maxAd) {
                if (maxAd != null) {
                    revenue = maxAd.getRevenue();
                    networkName = maxAd.getNetworkName();
                }

                if (listener != null) {
                    listener.onLoaded(lastAdUnitId);
                }

                // A successful load ends the current backoff sequence.
                resetRetryDelay();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, com.applovin.mediation.MaxError maxError) {
                Log.e(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                revenue = 0.0;
                networkName = null;

                if (listener != null) {
                    listener.onLoadFailed(lastAdUnitId);
                }

                scheduleRetry();
            }

            @Override
            public void onAdClicked(com.applovin.mediation.MaxAd maxAd) {
                if (listener != null) {
                    listener.onClicked(lastAdUnitId);
                }
            }

            @Override
            public void onAdDisplayed(com.applovin.mediation.MaxAd maxAd) {
                if (listener != null) {
                    listener.onDisplayed(lastAdUnitId);
                }

                recordDisplayTime();
                resetRetryDelay();
            }

            @Override
            public void onAdDisplayFailed(com.applovin.mediation.MaxAd maxAd, com.applovin.mediation.MaxError maxError) {
                Log.e(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                scheduleRetry();
            }

            @Override
            public void onAdHidden(com.applovin.mediation.MaxAd maxAd) {
                // Reloading right after the hide keeps an ad queued for the next showAd without
                // another preload.
                resetRetryDelay();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onHidden(lastAdUnitId);
                }
                recordDisplayTime();
            }
        });


        interstitialAd.loadAd();
    }

    /**
     * 重置重试延迟。
     */
    private void resetRetryDelay() {
        retryAttempt = 0;
    }

    /**
     * 如果未能预加载广告，则按照指数增加的时间间隔调度一个新的广告预加载请求。
     */
    private void scheduleRetry() {
        // Attempts 0, 1 and 2 wait 1, 2 and 4 s. The counter is clamped before use and incremented
        // after, so from the tenth retry on every wait is 2^9 × 1000 = 512000 ms.
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        int delay = (int) Math.pow(2, retryAttempt) * 1000;
        com.miterix.fyber.display.AppContext.getHandler().postDelayed(retryRunnable, delay);
        retryAttempt++;
    }

    /**
     * Reloads whichever holder is current when the delay expires.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    public InterstitialAd2 setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 显示插屏广告。
     */
    public void showAd(Activity activity, String pos) {
        // Does nothing when no ad is ready; lastAdUnitId changes only when a show is actually
        // attempted.
        if (isReady(pos)) {
            lastAdUnitId = pos;
            interstitialAd.showInActivity(activity, pos);
        }
    }

    /**
     * pos is not consulted; readiness comes only from the holder.
     */
    public boolean isReady(String pos) {
        if (interstitialAd == null) {
            return false;
        }

        if (interstitialAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    public double getRevenueMicros() {
        // For example, revenue 0.0025 gives 2.5.
        return revenue * 1000;
    }

    public long getLastDisplayTime() {
        return lastDisplayTime;
    }

    public InterstitialAd2 preloadAd(Activity mActivity) {
        loadAd(mActivity);
        return this;
    }

    public InterstitialAd2 setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public InterstitialAd2 updateAdUnitIdAndLoad(String newAdUnitId) {
        if (TextUtils.isEmpty(newAdUnitId)) {
            codec.StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(newAdUnitId, adUnitId)) {
            codec.StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        adUnitId = newAdUnitId;
        codec.StringDecoder.decode(new byte[]{}, "");
        // Loading starts immediately, using the activity that AppContext reports.
        loadAd(com.miterix.fyber.display.AppContext.getActivity());

        return this;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void recordDisplayTime() {
        lastDisplayTime = new Date().getTime();
    }
}
