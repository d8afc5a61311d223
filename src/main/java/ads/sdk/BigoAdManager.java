/*
 * Wraps the BIGO ads SDK as a process-wide singleton that initializes the SDK once, then keeps one
 * rewarded video and one interstitial preloaded and passes their lifecycle to a single
 * RewardAdListener. init stores the slot ids and starts SDK initialization. Only its completion
 * callback sets sdkInitialized and fires the first loads, so every load request before that does
 * nothing. Each format has a loading flag freed by an 8-second main-thread timeout, a showing flag
 * set on impression, and a held ad object that the readiness checks and show calls read. Closing
 * or a display error clears the ad and immediately requests the next one, while click, close,
 * impression and reward callbacks are reported through EventLog.
 */
package ads.sdk;

import android.annotation.TargetApi;
import android.app.Application;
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

import app.config3.RemoteConfig;
import adinit.SdkManager;
import codec.StringDecoder;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoAdManager {
    private static String TAG = StringDecoder.decode(new byte[] {}, "");
    /**
     * Created lazily by getInstance and never reset, so all callers share the flags and ads below.
     */
    private static BigoAdManager instance = null;
    /**
     * Bound to the main looper, so the load timeouts run on the main thread; removeCallbacks on
     * this same handler is what cancels them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private Context appContext;
    /**
     * One listener serves both formats: rewarded and interstitial click, close and impression
     * events all go to it, and setting a new one replaces the old one.
     */
    private RewardAdListener listener;

    /**
     * True from the moment a rewarded request is sent until it loads, fails, is cancelled or times
     * out; while it is true, loadRewardVideo returns early, so at most one rewarded request is in
     * flight.
     */
    private boolean rewardLoading = false;
    /**
     * Set only in the SDK init callback. Both load methods return immediately while it is false,
     * and it stays false for good if init returned early on a rejected app id.
     */
    private boolean sdkInitialized = false;
    private boolean debugMode = false;
    private RewardVideoAd rewardVideoAd;
    /**
     * Set on impression and cleared on close or display error; while it is true no new rewarded
     * load starts, so the ad on screen is not replaced mid-playback.
     */
    private boolean rewardShown = false;
    private String rewardSlotId = null;
    /**
     * Frees the loading flag 8 seconds after a request if the SDK never calls back; without it a
     * lost callback would leave rewardLoading true and block every later rewarded load.
     */
    private Runnable rewardTimeout = new Runnable() {
        @Override
        public void run() {
            rewardLoading = false;
        }
    };

    private boolean interstitialLoading = false;
    private boolean interstitialShowing = false;
    private String interstitialSlotId = null;
    /**
     * Same role as rewardTimeout, for the interstitial loading flag.
     */
    private Runnable interstitialTimeout = new Runnable() {
        @Override
        public void run() {
            interstitialLoading = false;
        }
    };
    private InterstitialAd interstitialAd;

    private BigoAdManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor makes this the only way to get one.
     */
    public static BigoAdManager getInstance() {
        if(instance == null)
            instance = new BigoAdManager();
        return instance;
    }

    /**
     * appContext is assigned before the app id check, so it is set even when init bails out. The
     * slot ids are stored before BigoAdSdk.initialize because onInitialized immediately loads both
     * formats using them.
     */
    public void init(final Application application,final String appId,String rewardSlot,String interstitialSlot) {
        appContext = application;
        // An empty app id, or one equal to the decoded comparison string, stops init here: the SDK
        // is never initialized, sdkInitialized stays false, and no ad is ever loaded.
        if(TextUtils.isEmpty(appId) || TextUtils.equals(appId,StringDecoder.decode(new byte[] {}, ""))) {
            String str = StringDecoder.decode(new byte[] {}, "");
            return;
        }
        debugMode = isDebugBuild(application);
        setRewardSlotId(rewardSlot);
        setInterstitialSlotId(interstitialSlot);
        // The callback sets the flag before calling the load methods, because both return early
        // until sdkInitialized is true.
        BigoAdSdk.initialize(appContext, buildAdConfig(appId), new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                SdkManager.getInstance().setAppId(appId);
                sdkInitialized = true;
                loadRewardVideo();
                loadInterstitial();
            }
        });
    }

    public void setListener(final RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only while a loaded rewarded ad is held. Otherwise it starts a preload, subject
     * to all of loadRewardVideo's guards, and returns false, so callers can poll it until it turns
     * true.
     */
    public boolean isRewardVideoReady() {
        if(rewardVideoAd != null) {
            return true;
        }
        loadRewardVideo(); //预加载
        return false;
    }

    /**
     * Does nothing when no ad is held; the held ad is cleared only in the close and error
     * callbacks, not here.
     */
    public void showRewardVideo() {
        if(rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }
    
    public void showInterstitial() {
        if(interstitialAd != null) {
            interstitialAd.show();
        }
    }
    
    /**
     * Interstitial counterpart of isRewardVideoReady: true when an ad is held, otherwise it
     * triggers a guarded load and returns false.
     */
    public boolean isInterstitialReady() {
        if(interstitialAd != null) {
            return true;
        }
        loadInterstitial(); //预加载
        return false;
    }

    private void setRewardSlotId(final String slot) {
        rewardSlotId = slot;
    }

    private void setInterstitialSlotId(final String slot) {
        interstitialSlotId = slot;
    }

    /**
     * Returns true only when there is an active, available network and, from Lollipop on, at least
     * one non-VPN network in the CONNECTED state; below Lollipop any connected network counts. A
     * null manager, no active network or any exception gives false. Example: if the only connected
     * network is a VPN, the loop skips it and the method returns false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
            context.getSystemService(StringDecoder.decode(new byte[] {}, ""));
            if(connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo == null){
                return false;
            }
            if (!activeNetworkInfo.isAvailable()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks){
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)){
                            return true;
                        }
                    }
                }
            } else {
                // getAllNetworkInfo can return null, which is treated as offline.
                NetworkInfo [] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos == null){
                    return false;
                }
                for (NetworkInfo networkInfo : networkInfos){
                    if (networkInfo.isConnected())
                        return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private boolean isDebugBuild(final Context context) {
        // Tests only the FLAG_DEBUGGABLE bit of the application flags; other set bits do not
        // affect the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Both branches set the app id and the debuggable flag. When RemoteConfig supplies a non-empty
     * app name, it is added as an extra under a decoded key; otherwise no extra is added.
     */
    private AdConfig buildAdConfig(String appId) {
        String bundle = RemoteConfig.getInstance().getAppName();
        if(TextUtils.isEmpty(bundle)) {
            return new AdConfig.Builder().setAppId(appId).setDebug(isDebugBuild(appContext)).build();
        }
        return new AdConfig.Builder().setAppId(appId).setDebug(isDebugBuild(appContext)).addExtra(StringDecoder.decode(new byte[] {}, ""), bundle).build();
    }

    /**
     * Guards run in order: SDK ready, usable slot id, no request in flight, network available, no
     * ad being shown. Any failure returns without touching state, and rewardLoading is set only
     * after all pass.
     */
    private void loadRewardVideo() {
        if(!sdkInitialized) {
            return;
        }
        if(TextUtils.isEmpty(rewardSlotId) || TextUtils.equals(rewardSlotId,StringDecoder.decode(new byte[] {}, "")) ){
            return;
        }
        if(rewardLoading) {
            return;
        }
        if(!isNetworkAvailable(appContext)) {
            return;
        }
        if(rewardShown) {
            return;
        }
        // Set before loadAd so that a repeated call during the request is rejected by the guard
        // above.
        rewardLoading = true;
        RewardVideoAdRequest req = new RewardVideoAdRequest.Builder().withSlotId(rewardSlotId).build();
        new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded( RewardVideoAd ad) {

                logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                
                // Clears the loading flag and removes the pending timeout so it cannot fire after
                // a successful load.
                cancelRewardLoad();
                rewardVideoAd = ad;
                // This interaction listener drives the flags that decide when the next load may
                // start.
                rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // Each reported event passes the slot id as both label and placement id,
                        // with zero as the numeric value.
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), rewardSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), rewardSlotId);
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                        if(listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClosed(  ) {
                        
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), rewardSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), rewardSlotId);
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                        // The flags and held ad are cleared before loadRewardVideo, since its
                        // rewardShown and rewardLoading guards would otherwise skip the reload.
                        rewardShown = false;
                        rewardVideoAd = null;
                        if (listener != null){
                            listener.onAdClosed();
                        }
                        cancelRewardLoad();
                        loadRewardVideo();
                    }
                    @Override
                    public void onAdError( AdError e) {
                        cancelRewardLoad();
                        // A display error resets the same state as a close and retries a load, but
                        // does not notify the listener.
                        rewardShown = false;
                        rewardVideoAd = null;
                        String str = StringDecoder.decode(new byte[] {}, "") + e.getCode() + StringDecoder.decode(new byte[] {}, "") + e.getMessage();
                        loadRewardVideo();
                    }

                    @Override
                    public void onAdImpression() {
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), rewardSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), rewardSlotId);
                        // From here until close or error, loadRewardVideo refuses to start a new
                        // request.
                        rewardShown = true;
                        if(listener != null) {
                            listener.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                    }

                    @Override
                    public void onAdRewarded() {
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), rewardSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), rewardSlotId);
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                        if(listener != null) {
                            listener.onAdRewarded();
                        }
                    }
                });
                if(listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onError( AdError e) {
                String str = StringDecoder.decode(new byte[] {}, "") + e.getCode() + StringDecoder.decode(new byte[] {}, "") + e.getMessage();
                // A failed load clears the ad and the loading flag, so the next isRewardVideoReady
                // call can retry; the listener receives the SDK error.
                rewardVideoAd = null;
                cancelRewardLoad();
                if(listener != null) {
                    listener.onError(e);
                }
            }
        }).build().loadAd(req);
        // Posted after loadAd; if a callback arrives first, cancelRewardLoad removes it, and after
        // 8000 ms with no answer the flag is freed anyway.
        mainHandler.postDelayed(rewardTimeout,8000L);
    }

    /**
     * Resets the loading flag and drops any pending timeout; with nothing pending, removeCallbacks
     * has no effect.
     */
    private void cancelRewardLoad() {
        try {
            rewardLoading = false;
            mainHandler.removeCallbacks(rewardTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes all arguments to EventLog.logAdRevenue unchanged and in the same order.
     */
    private void reportEvent(final String category, final String action, final String label, final String status, final String p1, final double p2, final String p3, final String p4, final String p5, final String placementId) {
        EventLog.logAdRevenue(category, action, label, status, p1, p2, p3, p4, p5, placementId);
    }

    /**
     * Same guard order as loadRewardVideo, with interstitialShowing in place of rewardShown.
     */
    private void loadInterstitial() {
        if(!sdkInitialized) {
            return;
        }
        if(TextUtils.isEmpty(interstitialSlotId) || TextUtils.equals(interstitialSlotId,StringDecoder.decode(new byte[] {}, "")) ){
            return;
        }
        if(interstitialLoading) {
            return;
        }
        if(!isNetworkAvailable(appContext)) {
            return;
        }
        if(interstitialShowing) {
            return;
        }
        interstitialLoading = true;
        InterstitialAdRequest req = new InterstitialAdRequest.Builder().withSlotId(interstitialSlotId).build();
        new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener<InterstitialAd>() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {

                logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                // Unlike the rewarded path, the ad is stored before the loading flag is cleared,
                // and the listener is not told about the load.
                interstitialAd = ad;
                cancelInterstitialLoad();
                interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), interstitialSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), interstitialSlotId);
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                        if(listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClosed( ) {
                        // The ad is cleared and the listener notified first; the reload at the end
                        // depends on interstitialShowing and interstitialLoading both being reset
                        // before it.
                        interstitialAd = null;
                        if(listener != null) {
                            listener.onAdClosed();
                        }
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), interstitialSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), interstitialSlotId);
                        interstitialShowing = false;
                        cancelInterstitialLoad();
                        loadInterstitial();
                    }

                    @Override
                    public void onAdError(@NonNull AdError e) {
                        cancelInterstitialLoad();
                        interstitialShowing = false;
                        interstitialAd = null;
                        String str = StringDecoder.decode(new byte[] {}, "") + e.getCode() + StringDecoder.decode(new byte[] {}, "") + e.getMessage();
                        loadInterstitial();
                    }

                    @Override
                    public void onAdImpression() {
                        // Blocks new interstitial loads until close or error.
                        interstitialShowing = true;
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                        reportEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), interstitialSlotId, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), 0, "", "", StringDecoder.decode(new byte[] {}, ""), interstitialSlotId);
                        if(listener != null) {
                            listener.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        logAction(TAG, StringDecoder.decode(new byte[] {}, ""));
                    }
                });
            }

            @Override
            public void onError(@NonNull AdError e) {
                String str = StringDecoder.decode(new byte[] {}, "") + e.getCode() + StringDecoder.decode(new byte[] {}, "") + e.getMessage();
                // Clears the ad and the loading flag so isInterstitialReady can retry; unlike the
                // rewarded path, the listener is not notified.
                interstitialAd = null;
                cancelInterstitialLoad();
            }
        }).build().loadAd(req);
        // Same 8-second fallback as the rewarded load, using interstitialTimeout.
        mainHandler.postDelayed(interstitialTimeout,8000L);
    }

    private void cancelInterstitialLoad() {
        try {
            interstitialLoading = false;
            mainHandler.removeCallbacks(interstitialTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
	// Logging is disabled; this method does nothing.
	private void logAction(String logTag,String action) {
	}
}
