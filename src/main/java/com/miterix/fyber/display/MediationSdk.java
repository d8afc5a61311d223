/*
 * Static facade that wires several ad managers to ad unit ids and forwards activity lifecycle
 * events to them. initSdk stores the application context in AppContext, assigns a first group of
 * ids and logs SDK versions, while initWithKeys assigns a second group of ids. The initFromConfig
 * variants read both groups from a map, keep that map in config and call initSdk, then
 * initWithKeys. updateUserIds later re-reads config, so it needs one of those variants to have run
 * first. initialize starts AppLovin with an activity and sets its user identifier, retrying
 * through the main handler until a stored id appears.
 */
package com.miterix.fyber.display;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.internal.api.BuildConfigApi;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.miterix.fyber.common.adjust.SharedPrefs;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.log.StorageReader;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.maticoo.sdk.core.MaticooAds;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import app.ads4.AdRevenueTracker;

import ads4.AdCallback;
import ads4.AppOpenAdManager;
import ads4.AppOpenRevenueManager;
import ads4.BannerAd;
import ads4.ContainerBannerAd;
import ads4.InterstitialAd2;
import ads4.InterstitialManager;
import ads4.RewardedAdManager;
import ads4.RewardedManager;

import codec.StringDecoder;

public class MediationSdk {

    private static final String defaultValue = StringDecoder.decode(new byte[] {}, "");
    private static String defaultUserId = StringDecoder.decode(new byte[] {}, "");
    /**
     * Map kept by the initFromConfig variants; updateUserIds reads it again and does nothing while
     * it is null.
     */
    private static Map<String, String> config = null;
    private static String userId = StringDecoder.decode(new byte[] {}, "");
    /**
     * Shared by every run of retryRunnable and never reset, so the limit counts attempts across
     * the whole process, including chains started by repeated initialize calls.
     */
    private static int retryCount = 0;

    // Retries setting the AppLovin user identifier until a stored id is available, at most 8 attempts.
    private static final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Incremented before the check: runs 1 to 7 read the store and the 8th stops. Together
            // with the read in initialize that makes eight reads, the last about 14 seconds after
            // initialize posts the first retry.
            retryCount++;
            if (retryCount >= 8) {
                return;
            }

            String storedId = StorageReader.getStoredId();

            if (!TextUtils.isEmpty(storedId)) {
                StringDecoder.decode(new byte[] {}, "");
                StringDecoder.decode(new byte[] {}, "");

                // Uses the application context from AppContext rather than an activity, so initSdk
                // (or setContext) must have run. Once an id is found the runnable stops reposting
                // itself.
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(
                      storedId
                );
            } else {
                // Reposts itself on the main handler, so the chain runs on the UI thread every 2
                // seconds until an id appears or the count is reached.
                AppContext.getHandler().postDelayed(retryRunnable, 2000);
            }
        }
    };

    public static void shutdown() {
        AppOpenRevenueManager.getInstance().refresh();
        AppOpenAdManager.getInstance().refresh();
    }

    public static void onResume(Activity activity) {
        MaticooAds.onResume(activity);
    }

    /**
     * The activity is stored first, so AppContext.isActive turns true even if the SDK calls below
     * throw. Any exception thrown before the retry is posted is swallowed and leaves the retry
     * unscheduled.
     */
    public static void initialize(Activity activity) {
        AppContext.setActivity(activity);
        try {
            
             AppLovinSdk.getInstance(activity).setMediationProvider(StringDecoder.decode(new byte[] {}, ""));
             // Initialization completes asynchronously, and the user identifier below is set
             // without waiting for this callback.
             AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                 @Override
                 public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                     StringDecoder.decode(new byte[] {}, "");
                     StringDecoder.decode(new byte[] {},
                             "");

                 }
             });
 
             // An id already in storage is set at once; otherwise the first retry runs after 2000
             // ms and the chain continues in retryRunnable.
             String storedId = StorageReader.getStoredId();
 
             if(!TextUtils.isEmpty(storedId)){
                 StringDecoder.decode(new byte[] {}, "");
                 AppLovinSdk.getInstance(activity).setUserIdentifier(
                         storedId
                 );
             } else {
                 AppContext.getHandler().postDelayed(retryRunnable, 2000);
             }
           

        } catch (Exception ignore) {
        }
    }


    /**
     * Second group of ids in a fixed mapping: bankey goes to the app-open ad manager, which also
     * receives the application, bacKey to the container banner, ucKey to rewarded and iucKey to
     * interstitial. Null values are passed on without checks.
     */
    public static void initWithKeys(Application application, String ucKey, String iucKey, String bacKey, String bankey) {
        AppOpenAdManager.getInstance().setApplication(application).setAdUnitId(bankey);
        ContainerBannerAd.getInstance().setAdUnitId(bacKey);
        RewardedManager.getInstance().setAdUnitId(ucKey);
        InterstitialManager.getInstance().setAdUnitId(iucKey);

    }

    /**
     * Must run before anything that reads AppContext.getContext, including logVersions at its end
     * and retryRunnable.
     */
    public static void initSdk(Application application, String key, String iKey, String bKey, String aKey, String autoShowKey, String darkModeKey) {

        // Debuggability is read from the application argument, before the context is stored.
        boolean debug = SharedPrefs.isDebuggable(application);
        AppContext.setContext(application);
        EventLog.init(application);

        // First group of ids: key goes to rewarded, iKey to interstitial, bKey to banner, and aKey
        // to the app-open revenue manager, which also receives the application.
        RewardedAdManager.getInstance().setAdUnitId(key);
        InterstitialAd2.getInstance().setAdUnitId(iKey);
        BannerAd.getInstance().setAdUnitId(bKey);
        AppOpenRevenueManager.getInstance().setApplication(application).setAdUnitId(aKey);

        StringDecoder.decode(new byte[] {}, "");
        if (debug) {

            String keysInfo = StringDecoder.decode(new byte[] {}, "")
                    + key
                    + StringDecoder.decode(new byte[] {}, "")
                    + iKey
                    + StringDecoder.decode(new byte[] {}, "")
                    + bKey
                    + StringDecoder.decode(new byte[] {}, "")
                    + autoShowKey
                    + StringDecoder.decode(new byte[] {} , "")
                    + darkModeKey;

            // Verbose AppLovin logging is switched on only when the build is debuggable.
            AppLovinSdk.getInstance(application).getSettings().setVerboseLogging(true);
        } else {
            // The guard requires a non-empty key longer than 6 characters, so a 6-character key
            // skips the branch. substring(0, 5) keeps the first five characters, so "abcdefg"
            // gives "abcde".
            if (!TextUtils.isEmpty(key) && key.length() > 6) {
                String keyPrefix = StringDecoder.decode(new byte[] {}, "") + key.substring(0, 5);

            }
        }

        // Runs last because it reads the context stored above.
        logVersions();
    }

    /**
     * Reads eight entries, stores the map for updateUserIds, then feeds the first four to initSdk
     * and the next four to initWithKeys. Missing entries become null and are forwarded. A null map
     * throws NullPointerException on the first get, after config has already been set to null.
     */
    public static void initFromConfig(Application application, Map<String, String> configMap) {
        config = configMap;
        String ucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String iucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String bacKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String bankey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String adv_at = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String adv_th = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String w = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String autoWebview = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        // The auto-show and dark-mode arguments are passed as null here.
        initSdk(application, ucKey, iucKey, bacKey, bankey, null, null);
        initWithKeys(application, adv_at, adv_th, w, autoWebview);
    }

     /**
      * Same flow as initFromConfig, but the first four ids can be swapped for campaign entries
      * before initSdk runs. initWithKeys always receives the regular four.
      */
     public static void initFromConfigOptional(Application application, Map<String, String> configMap, boolean useCampaign) {
        config = configMap;
        String ucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String iucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String bacKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String bankey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String adv_at = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String adv_th = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String w = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String autoWebview = configMap.get(StringDecoder.decode(new byte[] {}, ""));


        // Short-circuit order means hasCustomConfig runs only when useCampaign is true. A
        // replacement entry that is absent from the map becomes null.
        if (useCampaign && hasCustomConfig(configMap)) {
                 ucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
                 iucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
                 bacKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
                 bankey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
             }

        initSdk(application, ucKey, iucKey, bacKey, bankey, null, null);
        initWithKeys(application, adv_at, adv_th, w, autoWebview);
    }

    /**
     * Single listener slot: setListener replaces any previous listener, and passing null turns
     * notification off.
     */
    private static AdCallback listener = null;

    public static void setListener(AdCallback adlistener) {
        listener = adlistener;
    }

    /**
     * Forwards the action synchronously on the caller's thread; with no listener set, the event is
     * dropped.
     */
    public static void notifyListener(String action) {
        if (listener != null) {
            listener.onAdEvent(action);
        }
    }

    /**
     * Packs key and val into a two-entry map and sends it through EventLog under one fixed event
     * name. The double-brace initializer builds an anonymous HashMap subclass that captures both
     * arguments.
     */
    private static void logEvent(String key, String val) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                this.put(StringDecoder.decode(new byte[] {}, ""), key);
                this.put(StringDecoder.decode(new byte[] {}, ""), val);
            }
        };

        EventLog.logMapEvent(StringDecoder.decode(new byte[] {}, ""), params);
    }

    /**
     * Passes impression data straight to AdRevenueTracker with no processing here.
     */
    public static void logValue(String impressionId, String source, Object json) {
        AdRevenueTracker.reportImpressionFromObject(impressionId, source, json);
    }

    /**
     * Re-applies the first group of ids from the saved map, choosing regular or campaign entries
     * the same way initFromConfigOptional does. With customerCampaign true and no campaign entry,
     * it returns before touching any manager, so the ids set earlier stay in place. With false it
     * goes back to the regular entries.
     */
    public static void updateUserIds(boolean customerCampaign) {
        String message = StringDecoder.decode(new byte[] {}, "") + customerCampaign;

        // Before any config-based init there is nothing to read, so the call does nothing.
        if (config == null) {
            return;
        }
        String ucKey = config.get(StringDecoder.decode(new byte[] {}, ""));
        String iucKey = config.get(StringDecoder.decode(new byte[] {}, ""));
        String bacKey = config.get(StringDecoder.decode(new byte[] {}, ""));
        String bankey = config.get(StringDecoder.decode(new byte[] {}, ""));

        if (customerCampaign) {
            if (!hasCustomConfig(config)) {
                return;
            }

                 ucKey = config.get(StringDecoder.decode(new byte[] {}, ""));
                 iucKey = config.get(StringDecoder.decode(new byte[] {}, ""));
                 bacKey = config.get(StringDecoder.decode(new byte[] {}, ""));
                 bankey = config.get(StringDecoder.decode(new byte[] {}, ""));

             }

        // Only the four managers set up by initSdk are updated; the managers configured by
        // initWithKeys keep their ids.
        RewardedAdManager.getInstance().updateAdUnitId(ucKey);
        InterstitialAd2.getInstance().updateAdUnitIdAndLoad(iucKey);
        BannerAd.getInstance().updateAdUnitId(bacKey);
        AppOpenRevenueManager.getInstance().updateAdUnitId(bankey);
    }

    /**
     * Reads three campaign entries, then returns true as soon as one is non-empty and differs from
     * a fixed reference string, tested in order. A map missing all three, or holding only empty or
     * reference values, yields false.
     */
    private static boolean hasCustomConfig(Map<String, String> configMap) {
        String campaign_ucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String campaign_iucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String campaign_bacKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));

        if (!TextUtils.isEmpty(campaign_ucKey) && !TextUtils.equals(campaign_ucKey, StringDecoder.decode(new byte[] {}, ""))) {
            return true;
        }

        if (!TextUtils.isEmpty(campaign_iucKey) && !TextUtils.equals(campaign_iucKey, StringDecoder.decode(new byte[] {}, ""))) {
            return true;
        }

        return !TextUtils.isEmpty(campaign_bacKey) && !TextUtils.equals(campaign_bacKey, StringDecoder.decode(new byte[] {}, ""));
    }

    /**
     * Sends one name/value event per SDK through logEvent. Everything sits in one try block, so
     * the first call that throws skips all later entries; its stack trace is printed and nothing
     * is rethrown.
     */
    private static void logVersions() {
        try {
            logEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
            logEvent(StringDecoder.decode(new byte[] {}, ""), AppLovinSdk.VERSION);

            // Reads the context stored by initSdk, which runs this method only after setting it.
            logEvent(StringDecoder.decode(new byte[] {}, ""), BuildConfigApi.getVersionName(AppContext.getContext()));

            logEvent(StringDecoder.decode(new byte[] {}, ""),
                    AppLovinSdk.VERSION);
            logEvent(StringDecoder.decode(new byte[] {}, ""),
                    StringDecoder.decode(new byte[] {}, ""));
            logEvent(StringDecoder.decode(new byte[] {}, ""),
                    IronSourceUtils.getSDKVersion());
            logEvent(StringDecoder.decode(new byte[] {}, ""), UnityAds.getVersion());
            logEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));

            logEvent(StringDecoder.decode(new byte[] {}, ""), AdColony.getSDKVersion());

            logEvent(StringDecoder.decode(new byte[] {}, ""),
                    InneractiveAdManager.getVersion());

            logEvent(StringDecoder.decode(new byte[] {}, ""), Tapjoy.getVersion());

            logEvent(StringDecoder.decode(new byte[] {}, ""), Chartboost.getSDKVersion());

            logEvent(StringDecoder.decode(new byte[] {}, ""), InMobiSdk.getVersion());

            logEvent(StringDecoder.decode(new byte[] {}, ""), TTAdSdk.getAdManager().getSDKVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the started activity to both app-open managers, revenue manager first, through
     * setActivity.
     */
    public static void onStart(@NonNull Activity activity) {
        AppOpenRevenueManager.getInstance().setActivity(activity);
        AppOpenAdManager.getInstance().setActivity(activity);
    }

    public static void onCreate(@NonNull Activity activity) {
    }

    /**
     * On stop, the same two managers receive the activity through attachActivity instead of
     * setActivity.
     */
    public static void onStop(@NonNull Activity activity) {
        AppOpenRevenueManager.getInstance().attachActivity(activity);
        AppOpenAdManager.getInstance().attachActivity(activity);
    }

    public static void onDestroy(@NonNull Activity activity) {

    }

    /**
     * Returns true when userId equals defaultUserId by content; TextUtils.equals also counts two
     * nulls as equal. setUserId changes userId, so this result can flip after startup.
     */
    public static boolean isUserIdSet() {
        return TextUtils.equals(userId, defaultUserId);
    }

    private static void cleanup() {
        AppOpenRevenueManager.getInstance().initialize();
        AppOpenAdManager.getInstance().initialize();
    }

    public static void showDebugger(Activity activity) {

        AppLovinSdk.getInstance(activity).showMediationDebugger();

    }

    public static void initLegacy(Application context, Map<String, String> configMap, boolean showDebugger) {

        String ucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String iucKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String bacKey = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String adv_at = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String adv_th = configMap.get(StringDecoder.decode(new byte[] {}, ""));
        String w = configMap.get(StringDecoder.decode(new byte[] {}, ""));

    }

   

    /**
     * Replaces the value compared by isUserIdSet; null is accepted without checks.
     */
    public static void setUserId(String id) {
        MediationSdk.userId = id;
        String message = StringDecoder.decode(new byte[] {}, "")
                + MediationSdk.userId;
    }

    /**
     * The value is decoded again on each call rather than cached.
     */
    public static String getTag() {
        return StringDecoder.decode(new byte[] {}, "");
    }

    /**
     * Counterpart of onResume: the paused activity is forwarded to MaticooAds.
     */
    public static void onPause(Activity activity) {
        MaticooAds.onPause(activity);
    }
}
