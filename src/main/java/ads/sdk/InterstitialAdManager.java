/*
 * Loads and shows one interstitial ad for a single slot through the Bigo ads SDK. A load only
 * starts once the SDK is initialized, the slot id is usable, a network is connected and no ad is
 * on screen. configure stores the ids and then either registers with SdkManager so
 * onSdkInitialized starts loading later, or, when the SDK is already initialized, marks the
 * manager started at once. loadAd sets a loading flag, starts the request and posts an 8-second
 * timeout on the main looper that clears the flag. The load callbacks store the ad, attach an
 * interaction listener that logs events and forwards to the RewardAdListener, and retry error code
 * 1000 after 2 seconds. show and isAdReady read the stored ad, and isAdReady starts a load when no
 * ad is held.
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

import androidx.annotation.NonNull;

import com.miterix.fyber.common.log.EventLog;

import app.config2.AppSession;

import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;

import adinit.SdkInitListener;
import adinit.SdkManager;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class InterstitialAdManager implements SdkInitListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Optional receiver of load and interaction callbacks; every forwarding site checks it for
     * null, so it can be set or replaced at any time.
     */
    private RewardAdListener<InterstitialAd> listener = null;
    /**
     * The ad ready to show: set in onAdLoaded and cleared on impression or on a display error, so
     * a loaded ad can be shown through show() only until its impression is reported.
     */
    private InterstitialAd ad;
    /**
     * The timeout is posted and removed on this same handler, which is what lets cancelLoadTimeout
     * cancel a pending timeout.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a request is outstanding, and loadAd returns early while it is set; the load
     * callbacks or the timeout must clear it before any further load can start.
     */
    private boolean loading = false;
    /**
     * Set once the SDK is known to be initialized; loadAd does nothing until then.
     */
    private boolean started = false;
    private boolean ready = false;
    /**
     * True from impression until close or display error; it blocks new loads while an ad is on
     * screen.
     */
    private boolean adShown = false;
    private String appId = null;
    private String slotId = null;
    // Clears the loading flag when a load takes too long
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the flag is reset here; nothing is done to the request that is still
            // outstanding.
            loading = false;
        }
    };
    /**
     * Posted by onError to try again; loadAd applies all its guards again, so the retry does
     * nothing if a load is running, no network is connected or an ad is showing.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };
    /**
     * Counts load failures with code 1000 since the last successful load. With maxRetries 3, the
     * first failure takes the count to 1 and the second to 2, and each of these schedules a retry;
     * the third takes it to 3 and schedules none, so there are at most two automatic retries.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;

    private void trackEvent(String tag, String message) {

    }

    /**
     * Passes every argument unchanged to EventLog.logAdRevenue. The interaction callbacks use it
     * for clicks, closes and impressions, passing the slot id both as slotId and as customKey.
     */
    private void logEvent(String type, String method, String slotId, String placement,
            String messageType, double messageCount, String messageTitle, String messageBody,
            String screenName, String customKey) {
        EventLog.logAdRevenue(type, method, slotId, placement, messageType, messageCount, messageTitle,
                messageBody, screenName, customKey);
    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void clearLoadingState() {
        try {
            loading = false;
            mainHandler.removeCallbacks(loadTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the loading flag and removes any pending timeout, so the timeout cannot fire after
     * the outcome has already been handled; the load callbacks and the interaction callbacks call
     * it.
     */
    private void cancelLoadTimeout() {
        try {
            loading = false;
            mainHandler.removeCallbacks(loadTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    private void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Same as the three-argument constructor with autoLoad false, so no load starts here even when
     * the SDK is already initialized.
     */
    public InterstitialAdManager(String appId, String slotId) {
        this.initialize(appId, slotId);
    }

    /**
     * Returns true only when an active network is reported available and then a connected network
     * is found; any exception is printed and gives false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            if (!networkInfo.isAvailable()) {
                return false;
            }
            // On API 21 and later each network is queried on its own and VPN entries are skipped,
            // so a VPN alone does not count as connectivity; older releases scan the whole
            // NetworkInfo array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();

                NetworkInfo info;
                for (Network network : networks) {
                    info = cm.getNetworkInfo(network);
                    if (info == null || info.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    }
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks == null) {
                    return false;
                }
                for (NetworkInfo ni : networks) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the loop found no connected network or when an exception was caught.
        return false;
    }

    /**
     * Starts at most one request at a time. Each guard returns silently, so a caller gets no sign
     * that nothing was requested.
     */
    public void loadAd() {
        if (!started) {
            return;
        }

        // An empty slot id, or one equal to the decoded string, means no request is made.
        if (TextUtils.isEmpty(slotId) || TextUtils.equals(slotId,
                StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        if (loading) return;
        if (!isNetworkAvailable(AppContext.getContext())) return;

        if (adShown) return;
        // Set before the asynchronous load so that repeat calls return early while the request is
        // outstanding.
        loading = true;

        InterstitialAdRequest interstitialAdRequest = new InterstitialAdRequest.Builder().withSlotId(
                slotId).build();

        String LOAD_TYPE = StringDecoder.decode(new byte[]{}, "") + slotId;
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader.Builder().withAdLoadListener(
                new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        StringDecoder.decode(new byte[]{}, "");
                        // A successful load resets the retry budget for later failures.
                        retryCount = 0;
                        ad = interstitialAd;
                        cancelLoadTimeout();

                        // Each newly loaded ad gets its own interaction listener, which forwards
                        // to whatever listener is set when the event fires.
                        ad.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                logEvent(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""), slotId,
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""), 0,
                                        "",
                                        "",
                                        StringDecoder.decode(new byte[]{}, ""), slotId);
                                trackEvent(TAG,
                                        StringDecoder.decode(new byte[]{}, ""));
                                if (listener != null) listener.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                trackEvent(TAG,
                                        StringDecoder.decode(new byte[]{}, ""));
                                logEvent(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""), slotId,
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""), 0,
                                        "",
                                        "",
                                        StringDecoder.decode(new byte[]{}, ""), slotId);
                                // Ends the on-screen state so loadAd can proceed again; no reload
                                // is started here, so callers must ask for the next ad.
                                adShown = false;
                                cancelLoadTimeout();
                                if (listener != null) listener.onAdClosed();
                            }

                            @Override
                            public void onAdError(
                                    @NonNull AdError adError) {
                                // A display error drops the ad and unblocks loading, but does not
                                // start a new load.
                                cancelLoadTimeout();
                                adShown = false;
                                ad = null;
                                String errorMessage = StringDecoder.decode(new byte[]{},
                                        "") + adError.getCode() + StringDecoder.decode(
                                        new byte[]{}, "") + adError.getMessage();
                                if (listener != null) listener.onAdError(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                // The ad is cleared at impression so show() and isAdReady cannot
                                // reuse an ad that has already been displayed.
                                ad = null;
                                adShown = true;
                                trackEvent(TAG,
                                        StringDecoder.decode(new byte[]{}, ""));
                                logEvent(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""), slotId,
                                        StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""), 0,
                                        "",
                                        "",
                                        StringDecoder.decode(new byte[]{}, ""), slotId);
                                if (listener != null) listener.onAdImpression();
                            }

                            @Override
                            public void onAdOpened() {
                                trackEvent(TAG,
                                        StringDecoder.decode(new byte[]{}, ""));
                            }
                        });
                        // The listener is told only after the interaction listener is attached, so
                        // it can call show() right away.
                        if (listener != null) listener.onAdLoaded(interstitialAd);
                    }

                    @Override
                    public void onError(@NonNull AdError adError) {
                        String errorMessage = StringDecoder.decode(new byte[]{},
                                "") + adError.getCode() + StringDecoder.decode(new byte[]{},
                                "") + adError.getMessage();
                        ad = null;
                        cancelLoadTimeout();

                        // Only code 1000 is retried. The retry is posted on AppSession's main
                        // handler rather than mainHandler, so cancelLoadTimeout does not remove a
                        // pending retry.
                        int code = adError.getCode();
                        if (code == 1000) {
                            retryCount++;
                            if (retryCount < maxRetries) {
                                AppSession.getMainHandler().postDelayed(retryRunnable, 2000);
                            }
                        }

                        // The listener hears about every load error, including those that will be
                        // retried.
                        if (listener != null) listener.onError(adError);
                    }
                }
        ).build();
        interstitialAdLoader.loadAd(interstitialAdRequest);

        // After 8000 ms the timeout clears loading, so a request that never calls back cannot
        // block later loads for good.
        mainHandler.postDelayed(loadTimeoutRunnable, 8000);
    }

    /**
     * Does nothing when no ad is held, for example before a load completes or after an impression.
     */
    public void show() {
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public void onSdkInitialized() {
        started = true;
        loadAd();
    }

    @Override
    public void onSdkError(int code, String msg) {

    }

    /**
     * An empty appId, or one equal to the decoded string, leaves all state unchanged. Otherwise
     * the ids are stored, and the slot id is only checked later in loadAd. If the SDK is not yet
     * initialized the manager registers and waits for onSdkInitialized; if it is, started is set
     * now and a load happens only when autoLoad is true.
     */
    public void configure(String appId, String slotId, boolean autoLoad) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId,
                StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
        } else {
            setAppId(appId);
            setSlotId(slotId);
            if (!BigoAdSdk.isInitialized()) {
                SdkManager.getInstance().register(appId, this);
            } else {
                started = true;
                if (autoLoad) loadAd();
            }
        }
    }

    public void setListener(RewardAdListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    /**
     * configure with autoLoad false.
     */
    public void initialize(String appId, String slotId) {
        this.configure(appId, slotId, false);
    }

    /**
     * Reports whether an ad is held and, when none is, starts loadAd as a side effect, so polling
     * this method also drives loading, subject to loadAd's guards.
     */
    public boolean isAdReady() {
        if (ad != null) {
            return true;
        } else {
            loadAd();
        }
        return false;
    }

    /**
     * autoLoad only matters when the SDK is already initialized at construction.
     */
    public InterstitialAdManager(String appId, String slotId, boolean autoLoad) {
        this.configure(appId, slotId, autoLoad);
    }
}
