/*
 * Keeps four ordered lists of ad adapters (banner, interstitial, native and rewarded), fills them
 * from JSON config, and picks which adapter to show when a caller asks. The single instance is
 * created eagerly, and its constructor builds the listener objects before seeding each list with
 * one default adapter. loadAdsFromJson replaces the list for one type key and then reloads all
 * four lists while the device is online. Each show method walks its list in order, falls back to
 * the first adapter of that list's default class, and sets a pending flag that later listener
 * callbacks read to decide whether to reload again. Callbacks pass placement names on to the
 * mainListener, listener and outerListener that callers set, and log JSON events; when a list is
 * empty, requests go to AdManager3.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.adapters.AppOpenAdapter;
import adapters.InterstitialVideoAd;
import app.adapters.NativeAd;
import app.adapters.NativeAdAdapter;
import app.adapters.NativeVideoAdapter;
import app.adapters.OfferwallAdapter;
import adapters.RewardedAd;
import app.adapters.RewardedVideoAdapter;
import app.callbacks.EventNameListener;
import app.capping.AdBase;
import app.capping.BannerListener;
import app.capping.CappedRewardAd;
import app.capping.InterstitialAdBase;
import app.capping.InterstitialListener;
import app.capping.NativeAdBase;
import app.capping.RewardedAdBase;
import app.capping.RewardedListener;
import app.config2.AppConfig;
import app.config2.AppSession;
import com.miterix.fyber.common.publish.PreferenceHelper;
import managers.ActivityRegistry;
import ads4.ContainerBannerAd;
import ads4.InterstitialManager;

import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import app.util.DeviceUtils;
import com.miterix.fyber.display.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    private static final String key = StringDecoder.decode(new byte[]{}, "");
    /**
     * Built during class initialization, so the constructor, and with it createDefaultAds and its
     * AppContext.getContext() calls, runs the first time any code touches this class.
     */
    private static final AdManager instance = new AdManager();
    /**
     * This list is not sorted by priority in this class, so the order of entries in the JSON array
     * decides which adapter the show methods try first; the same holds for the other three lists.
     */
    private List<CappedRewardAd> bannerAds = new ArrayList<>();
    private List<InterstitialAdBase> interstitialAds = new ArrayList<>();
    private List<NativeAdBase> nativeAds = new ArrayList<>();
    private List<RewardedAdBase> rewardedAds = new ArrayList<>();
    /**
     * A BannerListener, but it is attached to native adapters; its visibility callback also writes
     * the visible flag on every interstitial adapter.
     */
    private BannerListener nativeListener;
    private InterstitialListener interstitialListener;
    private RewardedListener rewardedListener;
    /**
     * Callback given to banner adapters; each of its methods only forwards to the listener field
     * below.
     */
    private EventNameListener innerListener;
    /**
     * Set through setMainListener and read at callback time, so it may be null; every use is
     * null-checked.
     */
    private EventNameListener mainListener;
    private EventNameListener listener;
    private EventNameListener outerListener;
    /**
     * Each pending flag is cleared at the start of the matching show call's bookkeeping and set
     * only when that call asked for a reload; the listener callbacks reload that list again only
     * while the flag is true.
     */
    private boolean interstitialPending = false;
    private boolean nativePending = false;
    private boolean rewardedPending = false;
    /**
     * True from a rewarded adapter's onAdStarted until onAdCompleted or onAdDismissed; while true,
     * showRewardedAd returns at once.
     */
    private boolean rewardedShowing = false;
    /**
     * Written only by parseConfig; it starts as true, so ads are allowed until a config says
     * otherwise.
     */
    private boolean enabled = true;

    private AdManager(){
        // Listeners must exist before the default adapters are built, because createAdsForType
        // hands them to each new adapter as its callback.
        initListeners();
    }

    private void registerActivity(Activity activity) {
        ActivityRegistry.getInstance().register(activity);
    }

    private void attachViewGroup(Activity activity, ViewGroup group){
        ContainerBannerAd.getInstance().attach(activity, group);
    }

    // Adds a single default ad for the given type when none is configured
    private void createAdsForType(String type){
        // Each branch adds its default only when that list is empty, so repeated calls never stack
        // defaults; the -1 priority and timeout match the values loadAdsFromJson uses for a
        // missing or zero entry. A type string that matches no branch changes nothing.
        if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(bannerAds.size() == 0){
                AppOpenAdapter appOpenAd = new AppOpenAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                appOpenAd.setPriority(-1);
                appOpenAd.setTimeout(-1);
                // Banner adapters report through innerListener, which forwards to the listener set
                // by setListener.
                appOpenAd.setCallback(innerListener);
                bannerAds.add(appOpenAd);
            }
        }else if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(interstitialAds.size() == 0){
                NativeAdAdapter interstitialAd = new NativeAdAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                interstitialAd.setPriority(-1);
                interstitialAd.setTimeout(-1);
                interstitialAd.setCallback(interstitialListener);
                interstitialAds.add(interstitialAd);
            }
        }else if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(nativeAds.size() == 0){
                NativeAd nativeAd = new NativeAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                nativeAd.setPriority(-1);
                nativeAd.setTimeout(-1);
                nativeAd.setCallback(nativeListener);
                nativeAds.add(nativeAd);
            }
        }else if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(rewardedAds.size() == 0){
                RewardedAd rewardedAd = new RewardedAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                rewardedAd.setPriority(-1);
                rewardedAd.setTimeout(-1);
                rewardedAd.setCallback(rewardedListener);
                rewardedAds.add(rewardedAd);
            }
        }
    }

    private void initInterstitialListener(){
        // Interstitial callbacks: logging and mainListener reports happen only while the adapter's
        // visible flag is set, and that flag is written by the native listener's
        // onAdVisibilityChanged.
        interstitialListener = new InterstitialListener() {

            @Override
            public void onAdClosed(AdBase ad) {
                if(ad instanceof InterstitialAdBase) {
                    InterstitialAdBase adBase = (InterstitialAdBase) ad;
                    if (adBase.visible) {
                        logAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getFormat(),ad.getPlacement());
                        if(mainListener != null){
                            // On close, mainListener receives both trackShow and trackImpression
                            // for the same placement.
                            mainListener.trackShow(ad.getPlacement());
                            mainListener.trackImpression(ad.getPlacement());
                        }
                    }
                }
                // outerListener is told on every close, whatever the visible flag says.
                if(outerListener != null)
                    outerListener.trackImpression(ad.getPlacement());
                // Has no effect unless the last showInterstitialAd call asked for a reload.
                reloadInterstitialAds();
            }

            @Override
            public void onAdRevenue(AdBase ad) {
                // A revenue callback is passed on as outerListener.trackClose.
                if(outerListener != null)
                    outerListener.trackClose(ad.getPlacement());
            }

            @Override
            public void onAdImpression(AdBase ad) {
                if(ad instanceof InterstitialAdBase) {
                    InterstitialAdBase adBase = (InterstitialAdBase)ad;
                    if(adBase.visible)
                        logAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getFormat(), ad.getPlacement());
                }
                // An impression callback is passed on as outerListener.trackRevenue, whether or
                // not the adapter is visible.
                if (outerListener != null)
                    outerListener.trackRevenue(ad.getPlacement());
            }
        };
    }

    private void resumeRewardedAds() {
        // Reloads every rewarded adapter only when the last showRewardedAd pass set
        // rewardedPending, which happens when it reached the last entry or a last-resort entry.
        if(rewardedPending){
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    RewardedAdBase rewardedAdBase = rewardedAds.get(i);
                    rewardedAdBase.reload();
                }
            }
        }
    }

    private void registerActivityAds(Activity activity, ViewGroup group){
        // Order: the activity is registered first, then InterstitialManager loads with it, then
        // the container is attached to ContainerBannerAd.
        registerActivity(activity);
        registerActivityHandler(activity);
        attachViewGroup(activity, group);
    }

    private void createDefaultAds(){
        // The first three type keys always get a default; the fourth call runs only when
        // AppConfig.isMaxSdk() returns true.
        createAdsForType(StringDecoder.decode(new byte[]{}, ""));
        createAdsForType(StringDecoder.decode(new byte[]{}, ""));
        createAdsForType(StringDecoder.decode(new byte[]{}, ""));
        if(AppConfig.isMaxSdk()) {
            createAdsForType(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private void registerActivityHandler(Activity activity) {
        InterstitialManager.getInstance().load(activity);
    }

    private void clearAdsForType(String type){
        // Only the list whose key matches is cleared; an unknown type leaves all four lists as
        // they are.
        if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(bannerAds != null)
                bannerAds.clear();
        }else if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(interstitialAds != null)
                interstitialAds.clear();
        }else if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(nativeAds != null)
                nativeAds.clear();
        }else if(StringDecoder.decode(new byte[]{}, "").equals(type)){
            if(rewardedAds != null)
                rewardedAds.clear();
        }
    }

    private void logAdEvent(String action, String networkName, String adUnitFormat, String placement){
        // Any exception from building the JSON is printed and swallowed, so a logging failure
        // never reaches the ad callback that called this.
        try{
            JSONObject event = new JSONObject();
            JSONObject attribute = new JSONObject();
            // The action is always stored, while network, format and placement are added only when
            // non-empty; a null or empty value leaves that key out of the attribute object.
            attribute.put(StringDecoder.decode(new byte[]{}, ""), action);
            if(!TextUtils.isEmpty(networkName))
                attribute.put(StringDecoder.decode(new byte[]{}, ""), networkName);
            if(!TextUtils.isEmpty(adUnitFormat))
                attribute.put(StringDecoder.decode(new byte[]{}, ""), adUnitFormat);
            if(!TextUtils.isEmpty(placement))
                attribute.put(StringDecoder.decode(new byte[]{}, ""), placement);
            // The outer object holds a fixed type entry plus the nested attribute object, and
            // EventLog receives it as a single JSON event.
            event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            event.put(StringDecoder.decode(new byte[]{}, ""), attribute);
            EventLog.logJsonEvent(StringDecoder.decode(new byte[]{}, ""), event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static AdManager getInstance(){
        return instance;
    }

    private void reloadNativeAds() {
        // Same rule as resumeRewardedAds: native adapters are reloaded from a callback only while
        // the last showNativeAd call left nativePending set.
        if(nativePending){
            if (nativeAds != null && nativeAds.size() > 0) {
                for (int i = 0; i < nativeAds.size(); i++) {
                    NativeAdBase nativeAdBase = nativeAds.get(i);
                    nativeAdBase.reload();
                }
            }
        }
    }

    private boolean isConnected(){
        // Checked before each reload loop in loadAdsFromJson, so when the device is offline no
        // adapter is reloaded there.
        return DeviceUtils.isNetworkConnected(AppContext.getContext());
    }

    private void initRewardedListener(){
        rewardedListener = new RewardedListener() {

            @Override
            public void onAdFailed(RewardedAdBase ad) {

            }

            @Override
            public void onAdStarted(RewardedAdBase ad) {
                rewardedShowing = true;
            }

            @Override
            public void onAdCompleted(RewardedAdBase ad) {
                // Clearing the flag before resumeRewardedAds lets the next showRewardedAd call go
                // through even while the reload runs.
                rewardedShowing = false;
                resumeRewardedAds();
            }

            @Override
            public void onAdDismissed(RewardedAdBase ad) {
                rewardedShowing = false;
                resumeRewardedAds();
            }
        };
    }

    private void initInnerListener() {
        // Each method reads the listener field at call time, so a setListener call made after the
        // banner adapters were built still takes effect; while it is null, events are dropped.
        innerListener = new EventNameListener() {
            @Override
            public void trackImpression(String value) {
                if(listener != null)
                    listener.trackImpression(value);
            }

            @Override
            public void trackLoad(String value) {
                if(listener != null)
                    listener.trackLoad(value);
            }

            @Override
            public void trackShow(String value) {
                if(listener != null)
                    listener.trackShow(value);
            }

            @Override
            public void trackClick(String value) {
                if(listener != null)
                    listener.trackClick(value);
            }

            @Override
            public void trackClose(String value) {
                if(listener != null)
                    listener.trackClose(value);
            }

            @Override
            public void trackRevenue(String value) {
                if(listener != null)
                    listener.trackRevenue(value);
            }
        };
    }

    private void initBannerListener(){
        // Native ad callbacks: they report to mainListener, log through logAdEvent, and reload
        // native adapters when nativePending is set.
        nativeListener = new BannerListener() {

            @Override
            public void onAdLoaded(AdBase ad) {
                // A load is passed on as mainListener.trackImpression, then reloadNativeAds runs,
                // which does nothing unless nativePending is true.
                if (mainListener != null)
                    mainListener.trackImpression(ad.getPlacement());
                reloadNativeAds();
            }

            @Override
            public void onAdShown(AdBase ad) {
                logAdEvent(StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getFormat(), ad.getPlacement());
                if (mainListener != null)
                    mainListener.trackShow(ad.getPlacement());
            }

            @Override
            public void onAdVisibilityChanged(AdBase ad, boolean visible) {
                // Copies the native ad's visibility onto every interstitial adapter;
                // interstitialListener reads this flag to decide whether to log and report to
                // mainListener.
                if(interstitialAds != null && interstitialAds.size() > 0){
                    for (int i = 0; i < interstitialAds.size(); i++) {
                        InterstitialAdBase adBase = interstitialAds.get(i);
                        adBase.visible = visible;
                    }
                }
            }

            @Override
            public void onAdClicked(AdBase ad) {
                // A click is logged and then passed on as mainListener.trackRevenue.
                logAdEvent(StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getFormat(), ad.getPlacement());
                if (mainListener != null)
                    mainListener.trackRevenue(ad.getPlacement());
            }

            @Override
            public void onAdRevenue(AdBase ad) {
                // A revenue callback is passed on as mainListener.trackClose.
                if (mainListener != null)
                    mainListener.trackClose(ad.getPlacement());
            }
        };
    }

    private void initListeners(){
        // The four listeners are built first, because createDefaultAds hands them to the default
        // adapters as callbacks.
        initBannerListener();
        initInterstitialListener();
        initInnerListener();
        initRewardedListener();
        createDefaultAds();
    }

    private void reloadInterstitialAds() {
        // Called from onAdClosed; it reloads every interstitial only while interstitialPending is
        // set from the last showInterstitialAd call.
        if(interstitialPending){
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    InterstitialAdBase interstitialAdBase = interstitialAds.get(i);
                    interstitialAdBase.reload();
                }
            }
        }
    }

    /**
     * Picks one native adapter for the placement. With the AppConfig.isMaxSdk() flag set and a
     * list of [RewardedVideoAdapter A, NativeAd B], B is the fallback: if A is available and can
     * show for the placement, A is displayed; if A is capped, B is displayed; if A is unavailable,
     * the loop moves on and displays B when B is available, asking for a reload only when B is the
     * last entry and isLastResort is true.
     */
    public void showNativeAd(Activity activity, String placement) {
        if (nativeAds != null && nativeAds.size() > 0) {
            int adCount = nativeAds.size();
            // With exactly one adapter, it is displayed without any availability check and no
            // reload is asked for.
            if(adCount != 1) {
            boolean shown = false, reload = false;
            // The fallback is the first NativeAd in the list; it stays null when every entry is a
            // RewardedVideoAdapter.
            NativeAd admobNativeAdapter = null;
            for (int i = 0; i < adCount; i++) {
                    NativeAdBase nativeAdBase = nativeAds.get(i);
                    if (nativeAdBase instanceof NativeAd) {
                        NativeAd nativeAd = (NativeAd) nativeAdBase;
                        admobNativeAdapter = nativeAd;
                        break;
                    }
                }
                if (AppConfig.isMaxSdk()) {
                    for (int i = 0; i < adCount; i++) {
                        NativeAdBase nativeAdBase = nativeAds.get(i);
                        // Only this class is checked against the placement with canShow, which can
                        // turn it away for that placement; other classes are checked only with
                        // isAvailable.
                        if (nativeAdBase instanceof RewardedVideoAdapter) {
                            RewardedVideoAdapter rewardedVideoAdapter = (RewardedVideoAdapter) nativeAdBase;
                            if (rewardedVideoAdapter.isAvailable()) {
                                if (rewardedVideoAdapter.canShow(placement)) {
                                    if (nativeAdBase.isLastResort() && i == adCount - 1) {
                                        reload = true;
                                    }
                                    nativeAdBase.display(activity, placement);
                                    shown = true;
                                    break;
                                } else {
                                    // capped for this placement: use the default adapter instead
                                    if (admobNativeAdapter == null) {
                                        // With no fallback, a capped adapter is skipped and the
                                        // next entry is tried.
                                        continue;
                                    }
                                    admobNativeAdapter.display(activity, placement);
                                    shown = true;
                                    break;
                                }
                            } else {
                                // An unavailable adapter that is not last is passed over; on the
                                // last entry a reload is requested and the fallback is displayed
                                // when there is one.
                                if (i == adCount - 1) {
                                    reload = true;
                                    if (admobNativeAdapter != null) {
                                        admobNativeAdapter.display(activity, placement);
                                        shown = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (nativeAdBase.isAvailable()) {
                                if (nativeAdBase.isLastResort() && i == adCount - 1) {
                                    reload = true;
                                }
                                nativeAdBase.display(activity, placement);
                                shown = true;
                                break;
                            } else {
                                if (i == adCount - 1) {
                                    reload = true;
                                    if (admobNativeAdapter != null) {
                                        admobNativeAdapter.display(activity, placement);
                                        shown = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without the AppConfig.isMaxSdk() flag, only the fallback is ever displayed
                    // and no reload is requested.
                    if(admobNativeAdapter != null){
                        admobNativeAdapter.display(activity, placement);
                        shown = true;
                    }
                }
                // A second try with the fallback for any path that ended without displaying an
                // adapter.
                if (!shown) {
                    if(admobNativeAdapter != null) {
                        admobNativeAdapter.display(activity, placement);
                        shown = true;
                    }
                }
                // Cleared on every multi-adapter call, so pending reflects only the most recent
                // selection.
                nativePending = false;
                if (reload) {
                    // The flag stays set until the next show call, so each onAdLoaded callback in
                    // between reloads the whole native list again.
                    nativePending = true;
                    if (nativeAds != null && nativeAds.size() > 0) {
                        for (NativeAdBase nativeAdBase : nativeAds) {
                            nativeAdBase.reload();
                        }
                    }
                }
            }else{
                NativeAdBase nativeAdBase = nativeAds.get(0);
                // Clears the flag so onAdLoaded callbacks stop reloading after a single-adapter
                // show.
                nativeAdBase.display(activity, placement);
                nativePending = false;
            }
        }else{
            // An empty native list passes the request to AdManager3.showRewardedAd with the same
            // activity and placement.
            AdManager3.getInstance().showRewardedAd(activity, placement);
        }
    }

    /**
     * Returns at once when disabled or while a rewarded ad is playing. It selects from the list
     * only when AppSession.isPaused() returns true, and otherwise calls
     * AdManager3.playIfAvailable.
     */
    public void showRewardedAd() {
        if(!enabled) return;
        if(rewardedShowing) return;
        if(AppSession.isPaused()) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                int adCount = rewardedAds.size();
                if (adCount != 1) {
                    boolean shown = false, reload = false;
                    // The fallback is the first RewardedAd entry; unlike the other show methods,
                    // adapters here are started with show() and receive no activity or placement.
                    RewardedAd admobRewardedAdapter = null;
                    for (int i = 0; i < adCount; i++) {
                        RewardedAdBase rewardedAdBase = rewardedAds.get(i);
                        if (rewardedAdBase instanceof RewardedAd) {
                            RewardedAd rewardedAd = (RewardedAd) rewardedAdBase;
                            admobRewardedAdapter = rewardedAd;
                            break;
                        }
                    }
                    if(AppConfig.isMaxSdk()) {
                        for(int i = 0; i < adCount; i++){
                            RewardedAdBase rewardedAdBase = rewardedAds.get(i);
                            // For this class, isAvailable is checked first and then isReady; if it
                            // is available but not ready, the fallback is shown instead, or the
                            // next entry is tried when there is no fallback.
                            if (rewardedAdBase instanceof OfferwallAdapter) {
                                OfferwallAdapter offerwallAdapter = (OfferwallAdapter) rewardedAdBase;
                                if (offerwallAdapter.isAvailable()) {
                                    if (offerwallAdapter.isReady()) {
                                        if (rewardedAdBase.isLastResort() && i == adCount - 1) {
                                            reload = true;
                                        }
                                        offerwallAdapter.show();
                                        shown = true;
                                        break;
                                    } else {
                                        // not ready: use the default adapter instead
                                        if (admobRewardedAdapter == null) {
                                            continue;
                                        }
                                        admobRewardedAdapter.show();
                                        shown = true;
                                        break;
                                    }
                                } else {
                                    // An unavailable last entry requests a reload and shows the
                                    // fallback; earlier unavailable entries are skipped.
                                    if (i == adCount - 1) {
                                        reload = true;
                                        if (admobRewardedAdapter != null) {
                                            admobRewardedAdapter.show();
                                            shown = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (rewardedAdBase.isAvailable()) {
                                    if (rewardedAdBase.isLastResort() && i == adCount - 1) {
                                        reload = true;
                                    }
                                    rewardedAdBase.show();
                                    shown = true;
                                    break;
                                } else {
                                    if (i == adCount - 1) {
                                        reload = true;
                                        if (admobRewardedAdapter != null) {
                                            admobRewardedAdapter.show();
                                            shown = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        if (admobRewardedAdapter != null) {
                            admobRewardedAdapter.show();
                            shown = true;
                        }
                    }
                    if (!shown) {
                        if (admobRewardedAdapter != null) {
                            admobRewardedAdapter.show();
                            shown = true;
                        }
                    }
                    // Same pending rule as the native path: cleared here, set again only when
                    // reload was requested, and read later by resumeRewardedAds.
                    rewardedPending = false;
                    if (reload) {
                        rewardedPending = true;
                        if (rewardedAds != null && rewardedAds.size() > 0) {
                            for (RewardedAdBase rewardedAdBase : rewardedAds) {
                                rewardedAdBase.reload();
                            }
                        }
                    }
                } else {
                    RewardedAdBase rewardedAdBase = rewardedAds.get(0);
                    // A single adapter is shown without checking isAvailable or isReady.
                    rewardedAdBase.show();
                    rewardedPending = false;
                }
            } else {
                // An empty rewarded list passes the request to AdManager3.playIfAvailable, the
                // same call used when the session is not paused.
                AdManager3.getInstance().playIfAvailable();
            }
        }else{
            AdManager3.getInstance().playIfAvailable();
        }
    }

    public void setMainListener(EventNameListener mainListener) {
        this.mainListener = mainListener;
    }

    public boolean isInterstitialAvailable(String placement) {
        // True as soon as any interstitial adapter accepts the placement through canShow; an empty
        // list gives false, and AdManager3 is not consulted.
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (InterstitialAdBase interstitialAdBase : interstitialAds) {
                if (interstitialAdBase.canShow(placement))
                    return true;
            }
        }
        return false;
    }

    public boolean isRewardedAvailable() {
        // Uses isReady rather than the isAvailable check that showRewardedAd uses, so the two can
        // disagree about the same adapter.
        if (rewardedAds != null && rewardedAds.size() > 0) {
            for (RewardedAdBase rewardedAdBase : rewardedAds) {
                if (rewardedAdBase.isReady())
                    return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void pauseBannerAds() {
        // Calls dismiss on every banner adapter; the list itself is kept, so a later showBannerAd
        // can display them again.
        if(bannerAds != null && bannerAds.size() > 0){
            for (CappedRewardAd bannerAdBase : bannerAds) {
                bannerAdBase.dismiss();
            }
        }
    }

    public void setListener(EventNameListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the first available banner adapter in list order. This method checks neither the
     * AppConfig.isMaxSdk() flag nor any pending flag; when no entry is available, it reloads every
     * banner and then displays the fallback AppOpenAdapter without checking whether it is
     * available.
     */
    public void showBannerAd(Activity activity, int id){
        if(bannerAds != null && bannerAds.size() > 0){
            int adCount = bannerAds.size();
            if(adCount != 1) {
                AppOpenAdapter admobBannerAdapter = null;
                for (int i = 0; i < adCount; i++) {
                    CappedRewardAd bannerAdBase = bannerAds.get(i);
                    if (bannerAdBase instanceof AppOpenAdapter) {
                        AppOpenAdapter nativeVideoAdapter = (AppOpenAdapter) bannerAdBase;
                        admobBannerAdapter = nativeVideoAdapter;
                        break;
                    }
                }
                // For example, with [X unavailable, Y available], X is passed over and Y is
                // displayed; with both unavailable, the reload and fallback run once, on the last
                // index.
                for (int i = 0; i < adCount; i++) {
                    CappedRewardAd bannerAdBase = bannerAds.get(i);
                    if (bannerAdBase.isAvailable()) {
                        bannerAdBase.display(activity, id);
                        break;
                    } else {
                        if (i == adCount - 1) {
                            for (CappedRewardAd bannerAdBase1 : bannerAds) {
                                bannerAdBase1.reload();
                            }
                            if(admobBannerAdapter != null){
                                admobBannerAdapter.display(activity, id);
                            }
                        }
                    }
                }
            }else{
                CappedRewardAd cappedRewardAd = bannerAds.get(0);
                // A single banner adapter is displayed without an availability check.
                cappedRewardAd.display(activity, id);
            }
        }else{
            // An empty banner list passes the request to AdManager3.showAdOfType.
            AdManager3.getInstance().showAdOfType(activity, id);
        }
    }

    public void attachBannerAds(Activity activity, ViewGroup group) {
        // AdManager3 is set up for the activity first, then the activity is registered,
        // InterstitialManager is loaded and the container is attached to ContainerBannerAd.
        AdManager3.getInstance().initAds(activity, group);
        registerActivityAds(activity, group);
    }

    /**
     * Follows the same selection as showNativeAd: the fallback is the first NativeAdAdapter; with
     * the AppConfig.isMaxSdk() flag set, InterstitialVideoAd entries are checked against the
     * placement with canShow, other classes only with isAvailable, and a reload is requested on
     * the last entry.
     */
    public void showInterstitialAd(Activity activity, String placement) {
        if (interstitialAds != null && interstitialAds.size() > 0) {
            int adCount = interstitialAds.size();
            if(adCount != 1) {
                boolean shown = false, reload = false;
                NativeAdAdapter admobInterstitialAdapter = null;
                for (int i = 0; i < adCount; i++) {
                    InterstitialAdBase interstitialAdBase = interstitialAds.get(i);
                    if (interstitialAdBase instanceof NativeAdAdapter) {
                        NativeAdAdapter nativeAdAdapter = (NativeAdAdapter) interstitialAdBase;
                        admobInterstitialAdapter = nativeAdAdapter;
                        break;
                    }
                }
                if (AppConfig.isMaxSdk()) {
                    for (int i = 0; i < adCount; i++) {
                        InterstitialAdBase interstitialAdBase = interstitialAds.get(i);
                            if (interstitialAdBase instanceof InterstitialVideoAd) {
                                InterstitialVideoAd interstitialVideoAd = (InterstitialVideoAd) interstitialAdBase;
                                if (interstitialVideoAd.isAvailable()) {
                                    if (interstitialVideoAd.canShow(placement)) {
                                        if (interstitialVideoAd.isLastResort() && i == adCount - 1) {
                                            reload = true;
                                        }
                                        interstitialVideoAd.display(activity, placement);
                                        shown = true;
                                        break;
                                    } else {
                                        // capped for this placement: use the default adapter instead
                                        if (admobInterstitialAdapter == null) {
                                            // With no fallback, a capped video interstitial is
                                            // skipped and the loop moves to the next entry.
                                            continue;
                                        }
                                        admobInterstitialAdapter.display(activity, placement);
                                        shown = true;
                                        break;
                                    }
                                } else {
                                    if (i == adCount - 1) {
                                        reload = true;
                                        if (admobInterstitialAdapter != null) {
                                            admobInterstitialAdapter.display(activity, placement);
                                            shown = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (interstitialAdBase.isAvailable()) {
                                    if (interstitialAdBase.isLastResort() && i == adCount - 1) {
                                        reload = true;
                                    }
                                    interstitialAdBase.display(activity, placement);
                                    shown = true;
                                    break;
                                } else {
                                    if (i == adCount - 1) {
                                        reload = true;
                                        if (admobInterstitialAdapter != null) {
                                            admobInterstitialAdapter.display(activity, placement);
                                            shown = true;
                                            break;
                                        }
                                    }
                                }
                            }
                    }
                } else {
                    // Without the AppConfig.isMaxSdk() flag, only the fallback interstitial is
                    // displayed.
                    if(admobInterstitialAdapter != null){
                        admobInterstitialAdapter.display(activity, placement);
                        shown = true;
                    }
                }
                if (!shown) {
                    if (admobInterstitialAdapter != null) {
                        admobInterstitialAdapter.display(activity, placement);
                        shown = true;
                    }
                }
                // interstitialPending ends this call true only when reload was requested;
                // onAdClosed then keeps reloading interstitials until the next show call resets
                // it.
                interstitialPending = false;
                if (reload) {
                    interstitialPending = true;
                    if (interstitialAds != null && interstitialAds.size() > 0) {
                        for (InterstitialAdBase interstitialAdBase : interstitialAds) {
                            interstitialAdBase.reload();
                        }
                    }
                }
            }else{
                InterstitialAdBase interstitialAdBase = interstitialAds.get(0);
                // With one adapter, it is displayed directly and onAdClosed will not reload it.
                interstitialAdBase.display(activity, placement);
                interstitialPending = false;
            }
        }else{
            AdManager3.getInstance().showInterstitialAd(activity, placement);
        }
    }

    /**
     * Replaces the list for adType with one adapter per array entry, then reloads all four lists.
     * A null or empty array keeps the current list, and createAdsForType only tops it up when it
     * is empty.
     */
    public void loadAdsFromJson(JSONArray jsonArray, String adType){
        if(jsonArray != null && jsonArray.length() > 0){
            clearAdsForType(adType);
            for (int i = 0; i <jsonArray.length(); i++) {
                JSONObject ad = jsonArray.optJSONObject(i);
                try{
                    // Numbers go through Double.parseDouble and a cast, so 3, "3" and 3.9 all give
                    // 3; a JSON null turns into the text "null", fails to parse and gives -1; a
                    // value above Integer.MAX_VALUE is capped at Integer.MAX_VALUE by the cast.
                    Object objPriority = ad.opt(StringDecoder.decode(new byte[]{}, ""));
                    int priority = -1;
                    if(objPriority != null) {
                        try{
                            priority = (int) Double.parseDouble(objPriority.toString());
                        }catch (Exception e){
                            priority = -1;
                        }
                    }

                    Object objTimeout = ad.opt(StringDecoder.decode(new byte[]{}, ""));
                    int timeout = -1;
                    if(objTimeout != null) {
                        try{
                            timeout = (int) Double.parseDouble(objTimeout.toString());
                        }catch (Exception e){
                            timeout = -1;
                        }
                    }
                    Object objCap = ad.opt(StringDecoder.decode(new byte[]{}, ""));
                    int cap = -1;
                    if(objCap != null) {
                        try{
                            cap = (int) Double.parseDouble(objCap.toString());
                        }catch (Exception e){
                            cap = -1;
                        }
                    }
                    // The cast throws ClassCastException for a non-string value, and the catch
                    // below then runs; a missing value gives null, which matches no network key
                    // and falls to the default class.
                    String adNetwork = (String) ad.opt(StringDecoder.decode(new byte[]{}, ""));

                    // Zero priority and zero timeout are stored as -1, the same as missing values;
                    // a zero cap is kept as 0.
                    if(priority == 0){
                        priority = -1;
                    }
                    if(timeout == 0){
                        timeout = -1;
                    }
                    // Within each type, one network key selects a special class and any other
                    // network gets the default class; only the special classes are given the
                    // parsed cap.
                    if(StringDecoder.decode(new byte[]{}, "").equals(adType)){
                        CappedRewardAd bannerAdBase;
                        if(StringDecoder.decode(new byte[]{}, "").equals(adNetwork))
                            bannerAdBase = new NativeVideoAdapter(AppContext.getContext(), adNetwork);
                        else
                            bannerAdBase = new AppOpenAdapter(AppContext.getContext(), adNetwork);
                        bannerAdBase.setPriority(priority);
                        bannerAdBase.setTimeout(timeout);
                        bannerAdBase.setCallback(innerListener);
                        bannerAds.add(bannerAdBase);
                    }else if(StringDecoder.decode(new byte[]{}, "").equals(adType)){
                        InterstitialAdBase interstitialAdBase;
                        if(StringDecoder.decode(new byte[]{}, "").equals(adNetwork)){
                            interstitialAdBase = new InterstitialVideoAd(AppContext.getContext(), adNetwork);
                            interstitialAdBase.setCap(cap);
                        }else
                            interstitialAdBase = new NativeAdAdapter(AppContext.getContext(), adNetwork);
                        interstitialAdBase.setPriority(priority);
                        interstitialAdBase.setTimeout(timeout);
                        interstitialAdBase.setCallback(interstitialListener);
                        interstitialAds.add(interstitialAdBase);
                    }else if(StringDecoder.decode(new byte[]{}, "").equals(adType)){
                        NativeAdBase nativeAdBase;
                        if(StringDecoder.decode(new byte[]{}, "").equals(adNetwork)){
                            nativeAdBase = new RewardedVideoAdapter(AppContext.getContext(), adNetwork);
                            nativeAdBase.setCap(cap);
                        }else
                            nativeAdBase = new NativeAd(AppContext.getContext(), adNetwork);
                        nativeAdBase.setPriority(priority);
                        nativeAdBase.setTimeout(timeout);
                        nativeAdBase.setCallback(nativeListener);
                        nativeAds.add(nativeAdBase);
                    }else if(StringDecoder.decode(new byte[]{}, "").equals(adType)){
                        RewardedAdBase rewardedAdBase;
                        if(StringDecoder.decode(new byte[]{}, "").equals(adNetwork)){
                            rewardedAdBase = new OfferwallAdapter(AppContext.getContext(), adNetwork);
                            rewardedAdBase.setCap(cap);
                        }else
                            rewardedAdBase = new RewardedAd(AppContext.getContext(), adNetwork);
                        rewardedAdBase.setCallback(rewardedListener);
                        rewardedAdBase.setPriority(priority);
                        rewardedAdBase.setTimeout(timeout);
                        rewardedAds.add(rewardedAdBase);
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.decode(new byte[]{}, "")).append(adType).append(StringDecoder.decode(new byte[]{}, "")).append(adNetwork).append(StringDecoder.decode(new byte[]{}, "")).append(priority).append(StringDecoder.decode(new byte[]{}, "")).append(timeout);
                }catch (Exception e){
                    // A failing entry, such as a non-object element where ad is null, adds the
                    // default adapter only if the list is still empty; later entries are still
                    // appended after it, so [bad, good] gives [default, good].
                    createAdsForType(adType);
                }
            }
        }
        // Makes sure adType's list has at least one adapter even when the array was null, empty or
        // wholly invalid.
        createAdsForType(adType);
        // All four lists are reloaded, not only adType's, each behind its own connectivity check;
        // loading each type in turn therefore reloads earlier lists again.
        if(isConnected()){
            if (bannerAds != null && bannerAds.size() > 0) {
                for (int i = 0; i < bannerAds.size(); i++) {
                    CappedRewardAd bannerAdBase = bannerAds.get(i);
                    bannerAdBase.reload();
                }
            }
        }
        if(isConnected()){
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    InterstitialAdBase interstitialAdBase = interstitialAds.get(i);
                    interstitialAdBase.reload();
                }
            }
        }
        if(isConnected()){
            if (nativeAds != null && nativeAds.size() > 0) {
                for (int i = 0; i < nativeAds.size(); i++) {
                    NativeAdBase nativeAdBase = nativeAds.get(i);
                    nativeAdBase.reload();
                }
            }
        }
        if(isConnected()){
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    RewardedAdBase rewardedAdBase = rewardedAds.get(i);
                    rewardedAdBase.reload();
                }
            }
        }
    }

    public boolean canShowAds(){
        // True only when the AppConfig.isMaxSdk() flag is set, enabled is true, and the stored
        // preference, which reads 0 when absent, equals 0; isRestricted reads the same key but
        // checks for -1, so the two cannot both be true for one stored value.
        return AppConfig.isMaxSdk() && enabled && PreferenceHelper.getInt(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0) == 0;
    }

    public void parseConfig(String adsConfig) {
        try{
            JSONObject rootObject = new JSONObject(adsConfig);
            // optInt returns 0 for a missing or non-numeric key, so a config without that key
            // enables ads; only a non-zero value disables them.
            int max = rootObject.optInt(StringDecoder.decode(new byte[]{}, ""));
            enabled = max == 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isNativeAvailable(String placement) {
        // True when any native adapter accepts the placement through canShow; an empty list gives
        // false without asking AdManager3.
        if (nativeAds != null && nativeAds.size() > 0) {
            for (NativeAdBase nativeAdBase : nativeAds) {
                if (nativeAdBase.canShow(placement))
                    return true;
            }
        }
        return false;
    }

    public boolean isRestricted() {
        return AppConfig.isMaxSdk() && enabled && PreferenceHelper.getInt(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0) == -1;
    }

    /**
     * Read at callback time by interstitialListener, so it can be set or replaced after the
     * adapters exist; null turns off those reports.
     */
    public void setOuterListener(EventNameListener outerListener) {
        this.outerListener = outerListener;
    }
}
