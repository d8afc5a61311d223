/*
 * Loads and tracks one Bigo rewarded video ad for a slot, and reports its lifecycle to an optional
 * RewardAdListener. The constructors go through load, which either registers this object for SDK
 * initialization through SdkManager or marks it ready and may request at once. requestAd makes a
 * request only when the SDK is ready, no load is in flight, the network is up and no ad is being
 * shown. A successful load stores the ad and attaches an interaction listener that logs events,
 * updates the shared flags and forwards callbacks. Callers poll isAdReady, which also triggers a
 * new request when no ad is stored, and then call showAd.
 */
package ads.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;

import app.config2.AppSession;

import adinit.SdkInitListener;
import adinit.SdkManager;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class RewardVideoLoader implements SdkInitListener {

    /**
     * Computed once in the static initializer and read by the load and interaction callbacks as
     * their tag.
     */
    private static String logTag;

    static {
        logTag = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Bound to the main looper, so the loading-timeout task always runs on the UI thread,
     * whichever thread calls requestAd.
     */
    final private Handler uiHandler = new Handler(Looper.getMainLooper());

    //广告位
    private String slotId;

    private void setSlotId(String s) {
        slotId = s;
    }

    //广告位位置
    private String placement;

    private void setPlacement(String s) {
        placement = s;
    }

    /**
     * The loaded ad. It is cleared on a load error, on an ad error, on close and also on
     * impression, so isAdReady turns false as soon as the ad starts showing.
     */
    private RewardVideoAd rewardAd;

    /**
     * Set just before loadAd and cleared by cancelTimeout or the 8-second resetLoadingTask. While
     * it is set, requestAd returns early, so at most one load is in flight.
     */
    private boolean loading = false;

    private boolean ready = false;

    private boolean destroyed = false;

    /**
     * Set on impression and cleared on close or ad error. While it is set, requestAd refuses to
     * load, so no new ad is fetched during playback.
     */
    private boolean shown;

    /**
     * Posted 8 seconds after each loadAd. If the SDK never calls back, this frees the loading flag
     * so a later requestAd can try again.
     */
    private Runnable resetLoadingTask = new Runnable() {
        @Override
        public void run() {
            RewardVideoLoader.this.loading = false;
        }
    };

    /**
     * Posted on AppSession's main handler by the load-error path. It goes back through requestAd,
     * so every gate is checked again before the retry loads.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            RewardVideoLoader.this.requestAd();
        }
    };

    /**
     * Counts consecutive load failures with code 1000 and is reset to 0 on a successful load.
     * Example: failures bring it to 1 and then 2, each posting a retry, and the third failure
     * brings it to 3 and posts nothing, so there are at most two retries.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;

    /**
     * Clears the in-flight flag and removes the pending resetLoadingTask from uiHandler, so a
     * stale timer cannot fire during a later load. It does not cancel a retryTask posted on
     * AppSession's handler.
     */
    private void cancelTimeout() {
        try {
            this.loading = false;
            uiHandler.removeCallbacks(resetLoadingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when there is an active network info that reports available and some
     * network is connected. Any exception, such as from the service cast, yields false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo == null) {
                    return false;
                } else if (!activeNetInfo.isAvailable()) {
                    return false;
                } else {
                    // From Lollipop on, scans every Network and accepts the first one whose info
                    // is not null, whose type is not 17 and whose state is CONNECTED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Network[] networks = connectivityManager.getAllNetworks();
                        Network[] networkList = networks;
                        int networkCount = networks.length;

                        for (int index = 0; index < networkCount; ++index) {
                            Network network = networkList[index];
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                            if (networkInfo != null && networkInfo.getType() != 17) {
                                NetworkInfo.State state = networkInfo.getState();
                                if (state.equals(NetworkInfo.State.CONNECTED)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // On older releases the deprecated getAllNetworkInfo list is scanned
                        // instead, and a null list counts as offline.
                        NetworkInfo[] allNeworkInfos = connectivityManager.getAllNetworkInfo();
                        if (allNeworkInfos == null) {
                            return false;
                        }

                        NetworkInfo[] infoList = allNeworkInfos;
                        int infoCount = allNeworkInfos.length;

                        for (int infoIndex = 0; infoIndex < infoCount; ++infoIndex) {
                            NetworkInfo info = infoList[infoIndex];
                            if (info.isConnected()) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when no ad is stored, including after an impression, because onAdImpression
     * clears rewardAd.
     */
    public void showAd() {
        if (rewardAd != null) {
            rewardAd.show();
        }
    }

    /**
     * Called when the SDK finishes initializing. It marks the loader ready and requests at once,
     * whatever loadnow was given to load.
     */
    @Override
    public void onSdkInitialized() {
        ready = true;
        requestAd();
    }

    @Override
    public void onStatusChanged(int status, String info) {
    }

    /**
     * An empty slotId, or one equal to the decoded sentinel, leaves every field unset and ready
     * false, so later requestAd calls return immediately.
     */
    public void load(String slotId, String placement, boolean loadnow) {
        if (!TextUtils.isEmpty(slotId) && !TextUtils.equals(slotId, StringDecoder.decode(new byte[]{}, ""))) {
            setPlacement(slotId);
            setSlotId(placement);
            if (!BigoAdSdk.isInitialized()) {
                // Defers to SDK initialization. The loader registers itself under the slotId
                // argument, and onSdkInitialized, when it is called, sets ready and requests.
                SdkManager.getInstance().register(slotId, this);
            } else {
                // The SDK is already up, so the loader is marked ready now. Without loadnow, the
                // first request waits for requestAd or isAdReady.
                ready = true;
                if (loadnow) {
                    requestAd();
                }
            }
        } else {
            StringDecoder.decode(new byte[]{}, "");
        }
    }

    private void logEvent(String eventName, String subType, String slotName, String adLoc, String adUnitId, double eCpm, String displayLocation, String lossReason, String tagId, String errorMsg) {
        EventLog.logAdRevenue(eventName, subType, slotName, adLoc, adUnitId, eCpm, displayLocation, lossReason, tagId, errorMsg);
    }

    private RewardAdListener<RewardVideoAd> listener = null;

    public void setListener(RewardAdListener<RewardVideoAd> listener) {
        this.listener = listener;
    }

    /**
     * 加载广告
     */
    public void requestAd() {
        // The gates run in this order: ready, a valid slot, no load in flight, network up, and no
        // ad being shown. Any failed gate returns silently, with no listener callback.
        if (!this.ready) {
            return;
        }
        if (!TextUtils.isEmpty(slotId) && !TextUtils.equals(slotId, StringDecoder.decode(new byte[]{}, ""))) {
            if (this.loading) {
                return;
            }

            if (!isNetworkAvailable(AppContext.getContext())) {
                return;
            }

            if (shown) {
                return;
            }

            // Set before the asynchronous load so that repeated calls made in the meantime are
            // dropped.
            loading = true;
            RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                    .withSlotId(slotId)
                    .build();
            String tag = StringDecoder.decode(new byte[]{}, "") + slotId;
            RewardVideoAdLoader adLoader = new RewardVideoAdLoader.Builder()
                    .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                        @Override
                        public void onAdLoaded(RewardVideoAd adLoader) {
                            String tag = RewardVideoLoader.logTag;
                            String msg = StringDecoder.decode(new byte[]{}, "") + slotId;
                            // Clears loading and the pending timeout before the ad is stored, so a
                            // later request is not blocked by this one.
                            RewardVideoLoader.this.cancelTimeout();

                            RewardVideoLoader.this.rewardAd = adLoader;

                            // A success resets the failure count, so a later burst of code-1000
                            // errors again gets up to two retries.
                            retryCount = 0;

                            // Attached before listener.onAdLoaded, so a caller that shows the ad
                            // from inside that callback still has its events tracked.
                            RewardVideoLoader.this.rewardAd.setAdInteractionListener(new RewardAdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    RewardVideoLoader.this.logEvent(StringDecoder.decode(new byte[]{}, ""),
                                            StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId,
                                            StringDecoder.decode(new byte[]{}, ""),
                                            StringDecoder.decode(new byte[]{}, ""),
                                            0,
                                            "",
                                            "", StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId);
                                    String tag = RewardVideoLoader.logTag;
                                    String msg = StringDecoder.decode(new byte[]{}, "");
                                    logMessage(tag, msg);
                                    if (null != listener) {
                                        listener.onAdClicked();
                                    }
                                }

                                @Override
                                public void onAdClosed() {
                                    RewardVideoLoader.this.logEvent(StringDecoder.decode(new byte[]{}, ""),
                                            StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId,
                                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                                            0,
                                            "",
                                            "", StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId);
                                    String tag = RewardVideoLoader.logTag;
                                    String msg = StringDecoder.decode(new byte[]{}, "");
                                    logMessage(tag, msg);
                                    // The close path clears shown and the stored ad but does not
                                    // reload. The next load comes from isAdReady or an explicit
                                    // requestAd.
                                    shown = false;
                                    cancelTimeout();
                                    RewardVideoLoader.this.rewardAd = null;
                                    if (null != listener) {
                                        listener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onAdError(AdError adError) {
                                    // An ad error resets the same state as a close, so a failed
                                    // display does not leave shown set and block requestAd for
                                    // good.
                                    RewardVideoLoader.this.cancelTimeout();
                                    shown = false;
                                    RewardVideoLoader.this.rewardAd = null;
                                    String tag = RewardVideoLoader.logTag;
                                    String msg = StringDecoder.decode(new byte[]{}, "") + adError.getCode() + StringDecoder.decode(new byte[]{}, "") + adError.getMessage();
                                    if (null != listener) {
                                        listener.onAdError(adError);
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    // The ad is dropped here, and shown is set below, so isAdReady
                                    // returns false and requestAd refuses to load until close or
                                    // error.
                                    RewardVideoLoader.this.rewardAd = null;
                                    RewardVideoLoader.this.logEvent(
                                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                                            0,
                                            "",
                                            "", StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId);

                                    shown = true;
                                    if (null != listener) {
                                        listener.onAdImpression();
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    String tag = RewardVideoLoader.logTag;
                                    String msg = StringDecoder.decode(new byte[]{}, "");
                                    logMessage(tag, msg);
                                }

                                @Override
                                public void onAdRewarded() {
                                    RewardVideoLoader.this.logEvent(
                                            StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                                            0,
                                            "",
                                            "", StringDecoder.decode(new byte[]{}, ""), RewardVideoLoader.this.slotId);

                                    String tag = RewardVideoLoader.logTag;
                                    String msg = StringDecoder.decode(new byte[]{}, "");
                                    logMessage(tag, msg);
                                    if (null != listener) {
                                        listener.onAdRewarded();
                                    }
                                }
                            });

                            // Receives the same ad object that is now stored in rewardAd.
                            if (null != listener) {
                                listener.onAdLoaded(adLoader);
                            }
                        }

                        @Override
                        public void onError(AdError adError) {
                            String tag = RewardVideoLoader.logTag;
                            String msg = StringDecoder.decode(new byte[]{}, "") + adError.getCode() + StringDecoder.decode(new byte[]{}, "") + adError.getMessage();

                            // The stored ad is cleared and loading is released before the listener
                            // runs, so the listener may call requestAd itself.
                            RewardVideoLoader.this.rewardAd = null;
                            RewardVideoLoader.this.cancelTimeout();
                            if (null != listener) {
                                listener.onError(adError);
                            }

                            // Only error code 1000 is retried. Any other load error waits for the
                            // next requestAd or isAdReady call.
                            if (adError.getCode() == 1000) {
                                ++RewardVideoLoader.this.retryCount;
                                if (retryCount < 3) {
                                    // The retry runs 2 seconds later on AppSession's handler. It
                                    // is not removed by cancelTimeout, so it still fires after a
                                    // later success, and requestAd then drops it if a load is in
                                    // flight or an ad is being shown.
                                    AppSession.getMainHandler().postDelayed(retryTask, 2000L);
                                }
                            }
                        }
                    })
                    .build();
            adLoader.loadAd(request);
            // The 8-second timeout starts after loadAd is called. A callback that arrives first
            // removes it through cancelTimeout.
            uiHandler.postDelayed(resetLoadingTask, 8000L);
        }
    }

    public void initialize(String slotId, String placement) {
        load(slotId, placement, false);
    }

    /**
     * Polling has a side effect: each false result also calls requestAd, and requestAd's own gates
     * keep repeated polls from starting parallel loads.
     */
    public boolean isAdReady() {
        if (this.rewardAd != null) {
            return true;
        } else {
            requestAd();
            return false;
        }
    }

    /**
     * Equivalent to load with loadnow false. If the SDK is already initialized, nothing loads
     * until requestAd or isAdReady is called.
     */
    public RewardVideoLoader(String slotId, String placement) {
        this.initialize(slotId, placement);
    }

    /**
     * Passes loadImmediatly through as loadnow. It matters only when the SDK is already
     * initialized, because otherwise onSdkInitialized requests anyway.
     */
    public RewardVideoLoader(String slotId, String placement, boolean loadImmediatly) {
        this.load(slotId, placement, loadImmediatly);
    }

    private void logMessage(String tag, String msg) {
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the application's flags and returns true when that bit is
     * set.
     */
    private boolean isDebuggable(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }
}
