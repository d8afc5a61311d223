/*
 * Singleton that connects ad-network callbacks to listeners supplied by the app and takes in
 * several JSON configuration payloads, mostly once each. initAds starts MediationSdk and registers
 * banner, interstitial, rewarded and native bridges. Each bridge forwards events to a listener
 * field that a setter can fill at any time; while a field is null its events are dropped. Each
 * handle method parses its payload and passes non-empty arrays to a loader, and on success sets a
 * flag so later calls are ignored; many branches also require AppConfig.isModeSet(). The show
 * methods ask AdCallbackManager whether a unit is available and otherwise fall back to its
 * interstitial path, switching the rewarded listener's active state first.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.NativeConfigManager;
import ads.OfferConfigManager;
import ads.PriorityAdQueue;

import app.capping.Ad;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import app.capping.AdEventListener;
import app.capping.AdListener;
import app.capping.CappedAd;

import app.callbacks.EventNameListener;
import app.callbacks.StateListener;
import app.callbacks.TrackingListener;
import app.callbacks.ViewListener;

import app.providers.ProviderConfigHandler;
import app.config2.AppConfig;
import app.offerwall.OfferwallConfigHandler;
import com.miterix.fyber.display.AppContext;
import codec.StringDecoder;
import app.util.LogUtils;

import ads4.BannerAd;

import ads4.InterstitialAd2;
import ads4.RewardedAdManager;

import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.display.MediationSdk;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Central ad manager.
 */
public class AdManager3 {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final AdManager3 INSTANCE = new AdManager3();
    private static String TAG = "";

    static {
        // Computed once when the class loads and used as the log tag by every handle method.
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Set only by handleOfferwallConfig, and only after a non-empty banner array was loaded.
     */
    private boolean sdkConfigLoaded = false;
    private boolean providerConfigLoaded = false;
    /**
     * Public, so other code can read or reset it; handleCustomData sets it after a successful
     * parseConfig.
     */
    public boolean eventsSent = false;
    private boolean videoConfigLoaded = false;
    private boolean rewardConfigLoaded = false;
    private boolean fillConfigLoaded = false;
    private boolean nativeConfigLoaded = false;

    /**
     * Each of these is null until its setter runs, and every bridge checks for null before
     * forwarding.
     */
    private StateListener rewardedListener = null;
    private ViewListener interstitialListener = null;
    private TrackingListener bannerListener = null;
    private EventNameListener logListener = null;

    /**
     * Epoch milliseconds of the last rewarded impression or failure; stays 0 until one of those
     * callbacks fires.
     */
    private long lastActivityTime = 0;

    public static AdManager3 getInstance() {
        return INSTANCE;
    }

    private AdManager3() {
    }

    /**
     * Forwards banner ad events to the registered listener.
     */
    private void registerBannerCallbacks(Activity activity) {
        // Maps onImpression to onDisplay, onClicked to onClick, onLoaded to onRevenue and onClosed
        // to onHide; failures are not forwarded.
        AdCallbackManager.getInstance().setBannerListener(new AdEventListener() {
            @Override
            public void onImpression(Ad ad) {
                if(bannerListener != null) {
                    bannerListener.onDisplay(ad);
                }
            }

            @Override
            public void onClicked(Ad ad) {
                if(bannerListener != null) {
                    bannerListener.onClick(ad);
                }
            }

            @Override
            public void onLoaded(Ad ad) {
                if(bannerListener != null) {
                    bannerListener.onRevenue(ad);
                }
            }

            @Override
            public void onClosed(Ad ad) {
                if(bannerListener != null) {
                    bannerListener.onHide(ad);
                }
            }

            @Override
            public void onFailed(Ad ad) {
            }
        });
    }

    private void registerNativeCallbacks(Activity activity, ViewGroup parent) {
        // The listener is set on the BannerAd instance, and attach is then called on the object
        // setListener returns, with the given parent view. Events carry string ids. onRewarded
        // goes to trackRevenue and onLoadFailed goes to trackImpression, so anyone reading
        // logListener data must use this mapping, not the method names.
        BannerAd.getInstance().setListener(new ads4.AdEventListener() {
            public void onLoaded(String adId) {
                if(logListener != null)
                    logListener.trackLoad(adId);
            }

            public void onDisplayed(String adId) {
                if(logListener != null)
                    logListener.trackShow(adId);
            }

            public void onClicked(String adId) {
                if(logListener != null)
                    logListener.trackClick(adId);
            }

            public void onHidden(String adId) {
                if(logListener != null)
                    logListener.trackClose(adId);
            }

            public void onRewarded(String adId) {
                if(logListener != null)
                    logListener.trackRevenue(adId);
            }

            public void onLoadFailed(String adId) {
                if(logListener != null)
                    logListener.trackImpression(adId);
            }
        }).attach(activity, parent);
    }

    private void registerInterstitialCallbacks(Activity activity) {
        // Preloading starts before the callback bridge is registered.
        InterstitialAd2.getInstance().preloadAd(activity);
        // Maps onLoaded to onStart, onImpression to onStop, onClosed to onPause and onClicked to
        // onResume.
        AdCallbackManager.getInstance().setInterstitialListener(new AdCallbacks() {
            public void onLoaded(AdEvent event) {
                if(interstitialListener != null) {
                    interstitialListener.onStart(event);
                }
            }

            public void onImpression(AdEvent event) {
                if(interstitialListener != null) {
                    interstitialListener.onStop(event);
                }
            }

            public void onClosed(AdEvent event) {
                if(interstitialListener != null) {
                    interstitialListener.onPause(event);
                }
                // Runs on every close, whether or not a listener is set, so the rewarded manager
                // always learns that an interstitial ended.
                RewardedAdManager.getInstance().onInterstitialEvent();
            }

            public void onClicked(AdEvent event) {
                if(interstitialListener != null) {
                    interstitialListener.onResume(event);
                }
            }
        });
    }

    private void updateLastActivityTime() {
        // Same value as System.currentTimeMillis().
        lastActivityTime = new Date().getTime();
    }

    private void registerRewardedCallbacks(Activity activity) {
        // The rewarded manager is initialized before its callbacks are bridged.
        RewardedAdManager.getInstance().initialize(activity);
        AdCallbackManager.getInstance().setRewardedListener(new AdListener() {
            public void onLoaded(CappedAd ad) {
                if(rewardedListener != null)
                    rewardedListener.onLoad(ad);
            }

            public void onImpression(CappedAd ad) {
                if(rewardedListener != null)
                    rewardedListener.onShow(ad);
                // Impressions and failures both stamp the time; loads, clicks and closes leave it
                // unchanged.
                updateLastActivityTime();
            }

            public void onFailed(CappedAd ad) {
                if(rewardedListener != null)
                    rewardedListener.onError(ad);
                updateLastActivityTime();
            }

            public void onClicked(CappedAd ad) {
            }

            public void onClosed(CappedAd ad) {
            }
        });
    }

    /**
     * Builds a nested JSON event. The parameters object always holds eventName and adds each
     * optional value only when it is non-null and non-empty, because TextUtils.isEmpty treats null
     * as empty. The outer object holds a fixed pair plus the parameters object, and is sent
     * through EventLog.logJsonEvent. For example, logEvent(name, null, null, unitId) gives a
     * parameters object with two entries. Any JSON error is printed and swallowed, so callers
     * never see a failure.
     */
    private void logEvent(String eventName, String paramKey, String paramValue, String adType) {
        try {
            JSONObject event = new JSONObject();
            JSONObject parameters = new JSONObject();
            parameters.put(StringDecoder.decode(new byte[]{}, ""), eventName);
            if(!TextUtils.isEmpty(paramKey))
                parameters.put(StringDecoder.decode(new byte[]{}, ""), paramKey);
            if(!TextUtils.isEmpty(paramValue))
                parameters.put(StringDecoder.decode(new byte[]{}, ""), paramValue);
            if(!TextUtils.isEmpty(adType))
                parameters.put(StringDecoder.decode(new byte[]{}, ""), adType);
            event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            event.put(StringDecoder.decode(new byte[]{}, ""), parameters);
            EventLog.logJsonEvent(StringDecoder.decode(new byte[]{}, ""), event);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns at once for a null or empty payload, or once an advertiser list has loaded. The body
     * runs only if at least one of three keys is present. Only a non-empty advertiser array sets
     * videoConfigLoaded, so if it is missing, later calls can load the mediation, priority or
     * bidder arrays again. Parse errors are swallowed and leave the flag unchanged.
     */
    public void handleVideoConfig(String jsonConfig) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonConfig);
        if(TextUtils.isEmpty(jsonConfig))
            return;
        if(videoConfigLoaded)
            return;

        try {
            JSONObject configObj = new JSONObject(jsonConfig);
            if(configObj.has(StringDecoder.decode(new byte[]{}, "")) || configObj.has(StringDecoder.decode(new byte[]{}, "")) || configObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray advertiserArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray mediationArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray bidderArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray priorityArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));

                if(advertiserArr != null && advertiserArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdCallbackManager.getInstance().loadAdList(advertiserArr);
                    videoConfigLoaded = true;
                }

                // When mode is set and both arrays are non-empty, only the priority array is
                // loaded; the mediation array is used only when the priority array is null or
                // empty.
                if(AppConfig.isModeSet()) {
                    if(priorityArr != null && priorityArr.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        PriorityAdQueue.getInstance().loadAds(priorityArr);
                    }
                    else if(mediationArr != null && mediationArr.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        ProviderConfigHandler.loadProviders(mediationArr);
                    }
                }

                // Unlike the branch above, the bidder array loads whether or not mode is set.
                if(bidderArr != null && bidderArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    OfferwallConfigHandler.load(bidderArr);
                }
            }
        } catch(Exception ignored) {
        }
    }

    /**
     * Same guard pattern as handleVideoConfig. A non-empty advertiser array goes to
     * loadInterstitialAds and is the only thing that sets nativeConfigLoaded.
     */
    public void handleNativeConfig(String jsonConfig) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonConfig);
        if(TextUtils.isEmpty(jsonConfig))
            return;
        if(nativeConfigLoaded)
            return;
        try {
            JSONObject configObj = new JSONObject(jsonConfig);
            if(configObj.has(StringDecoder.decode(new byte[]{}, "")) || configObj.has(StringDecoder.decode(new byte[]{}, "")) || configObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray advertiserArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray mediationArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray bidderArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));

                if(advertiserArr != null && advertiserArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdCallbackManager.getInstance().loadInterstitialAds(advertiserArr);
                    nativeConfigLoaded = true;
                }

                // Under mode, a non-empty bidder array wins and the mediation array is loaded only
                // as the fallback; with mode unset neither is loaded.
                if(AppConfig.isModeSet()) {
                    if(bidderArr != null && bidderArr.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        OfferConfigManager.getInstance().loadOffers(bidderArr);
                    }
                    else if(mediationArr != null && mediationArr.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        ProviderConfigHandler.loadNativeProviders(mediationArr);
                    }
                }
            }
        } catch(Exception ignored) {
        }
    }

    /**
     * This payload must be a top-level JSON array, not an object. Nothing loads unless mode is
     * set, and an empty array leaves the flag false, so a later call can still load. A parse
     * failure ends the call without loading anything or setting the flag.
     */
    public void handleRewardConfig(String jsonConfig) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonConfig);
        if(TextUtils.isEmpty(jsonConfig))
            return;
        if(rewardConfigLoaded)
            return;
        try {
            if(AppConfig.isModeSet()) {
                JSONArray rewardArr = new JSONArray(jsonConfig);
                if(rewardArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    ProviderConfigHandler.loadRewardProviders(rewardArr);
                    rewardConfigLoaded = true;
                }
            }
        } catch(Exception ex) {
            String errorMsg = StringDecoder.decode(new byte[]{}, "") + ex.getMessage();
        }
    }

    /**
     * Hands the whole string to AdManager.parseConfig. There is no try block, so if parseConfig
     * throws, the exception reaches the caller and eventsSent stays false.
     */
    public void handleCustomData(String jsonData) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonData);
        if(TextUtils.isEmpty(jsonData))
            return;
        if(eventsSent)
            return;
        AdManager.getInstance().parseConfig(jsonData);
        eventsSent = true;
    }

    /**
     * Loads only when mode is set, the key is present and its array is non-empty; that is also the
     * only case that sets fillConfigLoaded.
     */
    public void handleFillConfig(String jsonConfig) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonConfig);
        if(TextUtils.isEmpty(jsonConfig))
            return;
        if(fillConfigLoaded)
            return;
        try {
            JSONObject configObj = new JSONObject(jsonConfig);
            if(AppConfig.isModeSet() && configObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray fillArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if(fillArr != null && fillArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    ProviderConfigHandler.loadFillProviders(fillArr);
                    fillConfigLoaded = true;
                }
            }
        } catch(Exception ignored) {
        }
    }

    /**
     * The isMaxSdk check comes before the loaded-flag check, so without that SDK every call logs
     * and returns, and the flag is never set.
     */
    public void handleOfferwallConfig(String jsonConfig) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonConfig);
        if(TextUtils.isEmpty(jsonConfig))
            return;
        if(!AppConfig.isMaxSdk()) {
            LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if(sdkConfigLoaded)
            return;
        try {
            JSONObject configObj = new JSONObject(jsonConfig);
            if(configObj.has(StringDecoder.decode(new byte[]{}, "")) || configObj.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray bannerArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray nativeArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));

                // Only the banner array sets sdkConfigLoaded; the native array also needs mode set
                // and never affects the flag.
                if(bannerArr != null && bannerArr.length() > 0) {
                    AdCallbackManager.getInstance().loadBanners(bannerArr);
                    sdkConfigLoaded = true;
                }

                if(AppConfig.isModeSet()) {
                    if(nativeArr != null && nativeArr.length() > 0) {
                        NativeConfigManager.getInstance().loadConfig(nativeArr);
                    }
                }
            }
        } catch(Exception ignored) {
        }
    }

    /**
     * Each ad type uses its own array when that array is non-empty; otherwise it falls back to
     * primaryArr. For example, with only the primary array present and isMaxSdk true,
     * loadAdsFromJson runs four times with primaryArr, once per type string. The rewarded slot is
     * filled only when isMaxSdk is true.
     */
    public void handleProviderConfig(String jsonConfig) {
        StringDecoder.decode(new byte[]{}, "");
        LogUtils.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + jsonConfig);
        if(TextUtils.isEmpty(jsonConfig))
            return;
        if(providerConfigLoaded)
            return;
        try {
            JSONObject configObj = new JSONObject(jsonConfig);
            JSONArray primaryArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            JSONArray interstitialArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            JSONArray bannerArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            JSONArray nativeArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
            JSONArray rewardedArr = configObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));

            if(interstitialArr != null && interstitialArr.length() > 0) {
                AdManager.getInstance().loadAdsFromJson(interstitialArr, StringDecoder.decode(new byte[]{}, ""));
            }
            else {
                AdManager.getInstance().loadAdsFromJson(primaryArr, StringDecoder.decode(new byte[]{}, ""));
            }

            if(bannerArr != null && bannerArr.length() > 0) {
                AdManager.getInstance().loadAdsFromJson(bannerArr, StringDecoder.decode(new byte[]{}, ""));
            }
            else {
                AdManager.getInstance().loadAdsFromJson(primaryArr, StringDecoder.decode(new byte[]{}, ""));
            }

            if(nativeArr != null && nativeArr.length() > 0) {
                AdManager.getInstance().loadAdsFromJson(nativeArr, StringDecoder.decode(new byte[]{}, ""));
            }
            else {
                AdManager.getInstance().loadAdsFromJson(primaryArr, StringDecoder.decode(new byte[]{}, ""));
            }

            if(AppConfig.isMaxSdk()) {
                if(rewardedArr != null && rewardedArr.length() > 0) {
                    AdManager.getInstance().loadAdsFromJson(rewardedArr, StringDecoder.decode(new byte[]{}, ""));
                }
                else {
                    AdManager.getInstance().loadAdsFromJson(primaryArr, StringDecoder.decode(new byte[]{}, ""));
                }
            }

            // Set only after every load above returns. If a loader throws, the flag stays false
            // and a later call repeats the loads that already ran.
            providerConfigLoaded = true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the unit directly when AdCallbackManager reports it available. Otherwise it marks the
     * rewarded listener active and uses the interstitial path. It matches showInterstitialAd
     * except that it logs no event.
     */
    public void showRewardedAd(Activity activity, String adUnitId) {
        if(AdCallbackManager.getInstance().isAdAvailable(adUnitId)) {
            AdCallbackManager.getInstance().showAd(activity, adUnitId);
        }
        else {
            if(rewardedListener != null) {
                rewardedListener.setActive(true);
            }
            AdCallbackManager.getInstance().showInterstitial(activity, adUnitId);
        }
    }

    /**
     * The show request is logged before the availability check, so it is recorded even when the
     * fallback path is taken.
     */
    public void showInterstitialAd(Activity activity, String adUnitId) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
        if(AdCallbackManager.getInstance().isAdAvailable(adUnitId)) {
            AdCallbackManager.getInstance().showAd(activity, adUnitId);
        }
        else {
            if(rewardedListener != null) {
                rewardedListener.setActive(true);
            }
            AdCallbackManager.getInstance().showInterstitial(activity, adUnitId);
        }
    }

    /**
     * True if either the direct unit or the interstitial path can serve adUnitId, matching the two
     * branches the show methods choose between.
     */
    public boolean isAdAvailable(String adUnitId) {
        return AdCallbackManager.getInstance().isAdAvailable(adUnitId) || hasAd(adUnitId);
    }

    /**
     * Same branching as showRewardedAd, but it uses the activity from AppContext instead of taking
     * one as a parameter.
     */
    public void showAdWithoutLog(String adUnitId) {
        if(AdCallbackManager.getInstance().isAdAvailable(adUnitId)) {
            AdCallbackManager.getInstance().showAd(AppContext.getActivity(), adUnitId);
        }
        else {
            if(rewardedListener != null) {
                rewardedListener.setActive(true);
            }
            AdCallbackManager.getInstance().showInterstitial(AppContext.getActivity(), adUnitId);
        }
    }

    /**
     * Logs like showInterstitialAd, then branches on availability using the AppContext activity.
     */
    public void showOnCurrentActivity(String adUnitId) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
        if(AdCallbackManager.getInstance().isAdAvailable(adUnitId)) {
            AdCallbackManager.getInstance().showAd(AppContext.getActivity(), adUnitId);
        }
        else {
            if(rewardedListener != null) {
                rewardedListener.setActive(true);
            }
            AdCallbackManager.getInstance().showInterstitial(AppContext.getActivity(), adUnitId);
        }
    }

    public void showDefaultAd(String adUnitId) {
        showAdInternal(AppContext.getActivity(), adUnitId);
    }

    /**
     * Always uses the interstitial path and sets the rewarded listener inactive. The fallback
     * branches of the other show methods set it active instead.
     */
    public void showAdInternal(Activity activity, String adUnitId) {
        if(rewardedListener != null) {
            rewardedListener.setActive(false);
        }
        AdCallbackManager.getInstance().showInterstitial(activity, adUnitId);
    }

    /**
     * Checks only the interstitial path; isAdAvailable adds the direct-unit check.
     */
    public boolean hasAd(String adUnitId) {
        return AdCallbackManager.getInstance().isInterstitialAvailable(adUnitId);
    }

    /**
     * Reports banner availability, which also gates playIfAvailable.
     */
    public boolean isReady() {
        return AdCallbackManager.getInstance().isBannerAvailable();
    }

    /**
     * MediationSdk is initialized before any bridge is registered. The interstitial and rewarded
     * steps also start preloading and initialization.
     */
    public void initAds(Activity activity, ViewGroup parent) {
        MediationSdk.initialize(activity);
        registerBannerCallbacks(activity);
        registerInterstitialCallbacks(activity);
        registerRewardedCallbacks(activity);
        registerNativeCallbacks(activity, parent);
    }

    /**
     * Passes the size straight to BannerAd.show on the given activity; setAdType does the same
     * with the AppContext activity.
     */
    public void showAdOfType(Activity activity, int adSize) {
        BannerAd.getInstance().show(activity, adSize);
    }

    /**
     * Refreshes through AdCallbackManager only when a banner is available; otherwise it does
     * nothing.
     */
    public void playIfAvailable() {
        if(isReady()) {
            AdCallbackManager.getInstance().refreshAds();
        }
    }

    /**
     * Tears down only the BannerAd instance; the other bridges and config flags are kept.
     */
    public void destroy() {
        BannerAd.getInstance().destroy();
    }

    public void setAdType(int adType) {
        BannerAd.getInstance().show(AppContext.getActivity(), adType);
    }

    public void setBannerListener(TrackingListener listener) {
        bannerListener = listener;
    }

    public void setRewardedListener(StateListener listener) {
        rewardedListener = listener;
    }

    public void setInterstitialListener(ViewListener listener) {
        interstitialListener = listener;
    }

    public void setLogListener(EventNameListener listener) {
        logListener = listener;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    /**
     * Both logging helpers fill only the last field of logEvent, so the parameters object holds
     * the event name plus the given value.
     */
    public void logMessage(String message) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, message);
    }

    public void logShowRequest(String adType) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adType);
    }
}
