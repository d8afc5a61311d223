/*
 * Holds three lists of ad entries built from JSON or map config: rewarded (adList), interstitial
 * (interstitialAds) and banner/app-open (bannerAds). AppConfig.isMediatorActive() picks the
 * selection mode. In revenue mode the highest-priced entry that passes its caps is shown. In
 * ordered mode the list is walked in config order, and if nothing is available the SDK singletons
 * are used instead. Wrapping listeners forward each entry's events to outside listeners and, after
 * an ordered pass that reached the end, reload the whole list on close. Until reset() or a load
 * method fills the lists, show calls go straight to the singletons.
 */
package app.ads;

import com.miterix.fyber.display.AppContext;

import android.app.Activity;
import android.text.TextUtils;

import app.adapters.BidAdapter;
import app.adapters.CrossPromoAdapter;
import app.adapters.DefaultAd;
import app.adapters.MediationAdapter;
import app.adapters.NativeBannerAd;
import app.adapters.SecondaryFullscreenAdapter;
import app.adapters.SplashAdapter;

import app.capping.Ad;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import app.capping.AdEventListener;
import app.capping.AdListener;
import app.capping.CappedAd;

import com.miterix.fyber.common.adjust.SharedPrefs;

import app.config2.AppConfig;
import app.config2.AppSession;

import ads4.AppOpenRevenueManager;
import ads4.InterstitialAd2;
import ads4.RewardedAdManager;

import ads.AdManager2;
import ads.AdRouter;
import ads.AdSelector;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCallbackManager {
    /**
     * Created on the first getInstance call; the constructor is private.
     */
    private static AdCallbackManager instance;
    /**
     * Outside rewarded listener, set by setRewardedListener. adListener forwards to it.
     */
    private AdListener listener;

    /**
     * Banner/app-open entries, filled by reset, loadBanners and initAds, and used by refreshAds.
     */
    private List<Ad> bannerAds = null;
    /**
     * Wraps every banner entry. It forwards to bannerListener and reloads the banner list after a
     * close or a failure.
     */
    private AdEventListener bannerCallback = null;

    /**
     * Outside banner listener; it may stay null, in which case banner events only drive reloading.
     */
    private AdEventListener bannerListener = null;

    /**
     * Rewarded entries in config order. Order matters in ordered mode, where the first available
     * entry wins.
     */
    private List<CappedAd> adList = null;
    /**
     * Outside interstitial listener, set by setInterstitialListener and read per event by
     * interstitialCallback.
     */
    private AdCallbacks interstitialListener;

    private final String prefix = StringDecoder.decode(new byte[]{}, "");
    /**
     * Wraps every interstitial entry. It forwards to interstitialListener and reloads the list
     * after each close.
     */
    private AdCallbacks interstitialCallback;

    /**
     * Wraps every rewarded entry. It forwards load, impression, close, failure and click to
     * listener, and reloads the list after a close.
     */
    private AdListener adListener;
    private List<AdEvent> interstitialAds = null;
    /**
     * Each flag is set by the last ordered pass over its list. While it is true, a close (or, for
     * banners, also a failure) reloads every entry of that list. Revenue-mode methods never change
     * these flags.
     */
    private boolean adListActive = false;
    private boolean bannerActive = false;
    private boolean interstitialActive = false;

    /**
     * Only builds the three empty lists and the three wrapping listeners; no entry exists until
     * reset, a load method or initAds runs.
     */
    private AdCallbackManager() {
        this.adList = new ArrayList();

        adListener = new AdListener() {
            @Override
            public void onLoaded(CappedAd adEvent) {
                if (AdCallbackManager.this.getListener() != null) {
                    AdCallbackManager.this.getListener().onLoaded(adEvent);
                }
            }

            @Override
            public void onImpression(CappedAd adEvent) {
                if (AdCallbackManager.this.getListener() != null) {
                    AdCallbackManager.this.getListener().onImpression(adEvent);
                }
            }

            @Override
            public void onClosed(CappedAd adEvent) {
                if (AdCallbackManager.this.getListener() != null) {
                    AdCallbackManager.this.getListener().onClosed(adEvent);
                }
                // The reload runs after the outside listener returns, and it does anything only if
                // the last showAds pass set adListActive.
                AdCallbackManager.this.refreshAdList();
            }

            @Override
            public void onFailed(CappedAd adEvent) {
                if (AdCallbackManager.this.getListener() != null) {
                    AdCallbackManager.this.getListener().onFailed(adEvent);
                }
            }

            @Override
            public void onClicked(CappedAd adEvent) {
                if (AdCallbackManager.this.getListener() != null) {
                    AdCallbackManager.this.getListener().onClicked(adEvent);
                }
            }
        };

        this.interstitialAds = new ArrayList();


        interstitialCallback = new AdCallbacks() {
            @Override
            public void onLoaded(AdEvent adEvent) {
                if (AdCallbackManager.this.getInterstitialListener() != null) {
                    AdCallbackManager.this.getInterstitialListener().onLoaded(adEvent);
                }
            }

            @Override
            public void onImpression(AdEvent adEvent) {
                if (AdCallbackManager.this.getInterstitialListener() != null) {
                    AdCallbackManager.this.getInterstitialListener().onImpression(adEvent);
                }
            }

            @Override
            public void onClosed(AdEvent adEvent) {
                if (AdCallbackManager.this.getInterstitialListener() != null) {
                    AdCallbackManager.this.getInterstitialListener().onClosed(adEvent);
                }
                // Same order as the rewarded wrapper: notify first, then reload if
                // interstitialActive is set.
                AdCallbackManager.this.refreshInterstitials();
            }

            @Override
            public void onClicked(AdEvent adEvent) {
                if (AdCallbackManager.this.getInterstitialListener() != null) {
                    AdCallbackManager.this.getInterstitialListener().onClicked(adEvent);
                }
            }
        };

        this.bannerAds = new ArrayList();

        bannerCallback = new AdEventListener() {
            @Override
            public void onClosed(Ad bannerEvent) {
                if (AdCallbackManager.this.bannerListener != null) {
                    AdCallbackManager.this.bannerListener.onClosed(bannerEvent);
                }
                // Banners also reload after a failure; the rewarded and interstitial wrappers
                // reload only after a close.
                AdCallbackManager.this.refreshBannerAds();
            }

            @Override
            public void onFailed(Ad bannerEvent) {
                if (AdCallbackManager.this.bannerListener != null) {
                    AdCallbackManager.this.bannerListener.onFailed(bannerEvent);
                }
                // A failed banner triggers a reload of every banner entry while bannerActive is
                // set, not only of the one that failed.
                AdCallbackManager.this.refreshBannerAds();
            }

            @Override
            public void onLoaded(Ad bannerEvent) {
                if (AdCallbackManager.this.bannerListener != null) {
                    AdCallbackManager.this.bannerListener.onLoaded(bannerEvent);
                }
            }

            @Override
            public void onClicked(Ad bannerEvent) {
                if (AdCallbackManager.this.bannerListener != null) {
                    AdCallbackManager.this.bannerListener.onClicked(bannerEvent);
                }
            }
        };
    }

    /**
     * Called from refreshAds in mediator mode while the session is not paused. Unlike the other
     * show paths, it has no fallback when nothing is ready, and an empty list does nothing.
     */
    private void refreshBannerAd() {
        if (this.bannerAds == null || this.bannerAds.size() <= 0) {
            return;
        }

        // Only the first native banner in the list is considered.
        for (Ad adapter : this.bannerAds) {
            if (adapter instanceof NativeBannerAd) {
                if (adapter.isReady()) {
                    adapter.show();
                }
                return;
            }
        }
    }
    /**
     * Reloads every rewarded entry after a close. It does nothing unless the last showAds pass set
     * adListActive.
     */
    private void refreshAdList() {
        if (this.adListActive && this.adList != null && this.adList.size() > 0) {
            for (int i = 0; i < this.adList.size(); i++) {
                this.adList.get(i).load();
            }
        }
    }
    /**
     * Ordered mode for banners: the first entry whose isAvailable(false) passes is shown. If none
     * shows, AppOpenRevenueManager gets the turn. An empty list goes straight to that manager and
     * leaves bannerActive unchanged.
     */
    private void showBannerAds() {
        boolean selectionHandled = false;
        // This flag stays true for a one-entry list, so a single entry is always reloaded after a
        // pass, whether it showed or not.
        boolean anyReachedEnd = true;
        if (this.bannerAds == null || this.bannerAds.size() <= 0) {
            AppOpenRevenueManager.getInstance().showIfReady();
            return;
        }

        int size = this.bannerAds.size();
        // With one entry, it is shown only if its caps allow. Otherwise control falls through to
        // the app-open fallback below.
        if (size == 1) {
            Ad networkBanner = this.bannerAds.get(0);
            if (networkBanner.isAvailable(false)) {
                networkBanner.show();
                selectionHandled = true;
            }
        } else {
            // With several entries the flag starts false, and only the cases below set it. For
            // example, with [A capped out, B available, C], A sets nothing because its limit is
            // reached, B shows, and no reload follows.
            anyReachedEnd = false;
            for (int i = 0; i < size; i++) {
                Ad networkBanner = this.bannerAds.get(i);
                if (networkBanner.isAvailable(false)) {
                    // When the last entry shows while near its cap, the reload flag is also set.
                    if (networkBanner.isNearLimit(false) && i == size - 1) {
                        anyReachedEnd = true;
                    }
                    networkBanner.show();
                    selectionHandled = true;
                    break;
                } else if (!networkBanner.isLimitReached(false) || i == size - 1) {
                    anyReachedEnd = true;
                }
            }
        }

        // The app-open manager is asked only when nothing in the list was shown.
        if (!selectionHandled) {
            AppOpenRevenueManager.getInstance().showIfReady();
        }

        // When set, every banner is reloaded now and again after each close or failure.
        this.bannerActive = anyReachedEnd;
        if (anyReachedEnd) {
            bannerActive = true;
            for (int i = 0; i < this.bannerAds.size(); i++) {
                this.bannerAds.get(i).load();
            }
        }
    }

    /**
     * initAds adds a BidAdapter only when this finds none in adList.
     */
    private boolean hasBiddingAd() {
        if (this.adList != null && this.adList.size() > 0) {
            for (CappedAd adapter : this.adList) {
                if (adapter instanceof BidAdapter) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Revenue mode for banners, used while the session is paused. Entries that pass
     * isAvailable(true) are collected, and the one with the highest getRevenue is shown. An empty
     * list goes to AppOpenRevenueManager. A non-empty list with no available entry shows nothing
     * and does not use that fallback.
     */
    private void showBestBanner() {
        int index = 0;
        if (this.bannerAds == null || this.bannerAds.size() <= 0) {
            AppOpenRevenueManager.getInstance().showIfReady();
            return;
        }
        int size = this.bannerAds.size();
        // A single entry is shown only if available; nothing else is tried otherwise.
        if (size == 1) {
            Ad banner = this.bannerAds.get(0);
            if (banner.isAvailable(true)) {
                banner.show();
            }
        } else {
            List<Ad> candidates = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Ad banner = this.bannerAds.get(i);
                if (banner.isAvailable(true)) {
                    candidates.add(banner);
                }
            }
            if (SharedPrefs.isDebuggable(AppContext.getContext())) {
                Iterator<Ad> iterator = candidates.iterator();
                while (iterator.hasNext()) {
                    Ad banner = iterator.next();
                    String message = StringDecoder.decode(new byte[]{}, "") + banner.getName() + StringDecoder.decode(new byte[]{}, "") + banner.getRevenue();
                }
            }
            // The scan starts from the first candidate, and the strict comparison keeps the
            // earlier entry on ties. For example, revenues 0.8, 1.2 and 1.2 show the second entry.
            if (candidates.size() > 1) {
                Ad best = candidates.get(0);
                while (index < candidates.size()) {
                    Ad banner = candidates.get(index);
                    if (best.getRevenue() < banner.getRevenue()) {
                        best = banner;
                    }
                    index++;
                }
                best.show();
            } else if (candidates.size() == 1) {
                Ad banner = candidates.get(0);
                banner.show();
            }
        }
    }

    /**
     * Searches the current adList. In loadAdList the list was cleared beforehand, so this can only
     * find a BidAdapter added earlier in the same pass.
     */
    private BidAdapter findBiddingAd() {
        if (this.adList != null && this.adList.size() > 0) {
            for (CappedAd adEvent : this.adList) {
                if (adEvent instanceof BidAdapter) {
                    return (BidAdapter) adEvent;
                }
            }
        }
        return null;
    }

    /**
     * The first call creates the instance; the check is not synchronised.
     */
    public static AdCallbackManager getInstance() {
        if (instance == null) {
            instance = new AdCallbackManager();
        }
        return instance;
    }

    /**
     * Revenue mode for rewarded entries: candidates pass canShow(true), then sortAds runs and may
     * send bids for the top two. The linear scan then picks the highest getPrice whether or not
     * sortAds sorted, keeping the earlier entry on ties.
     */
    private void showAdList(Activity activity, String placement) {
        int index = 0;
        if (this.adList == null || this.adList.size() <= 0) {
            // An empty list hands the show straight to RewardedAdManager, with no cap check.
            RewardedAdManager.getInstance().showAd(activity, placement);
            return;
        }
        int size = this.adList.size();
        if (size == 1) {
            CappedAd single = this.adList.get(0);
            // A single entry plays only if canShow(true) passes; nothing else is tried.
            if (single.canShow(true)) {
                single.load(activity, placement);
            }
        } else {
            List<CappedAd> candidates = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CappedAd ad = this.adList.get(i);
                if (ad.canShow(true)) {
                    candidates.add(ad);
                }
            }

            this.sortAds(candidates);
            if (SharedPrefs.isDebuggable(AppContext.getContext())) {
                Iterator<CappedAd> iterator = candidates.iterator();
                while (iterator.hasNext()) {
                    CappedAd candidate = iterator.next();
                    String message = StringDecoder.decode(new byte[]{}, "") + candidate.getName() + StringDecoder.decode(new byte[]{}, "") + candidate.getPrice();
                }
            }

            // For example, candidates priced 40, 90 and 60 play the 90 entry through
            // load(activity, placement), which shows it.
            if (candidates.size() > 1) {
                CappedAd best = candidates.get(0);
                while (index < candidates.size()) {
                    CappedAd candidate = candidates.get(index);
                    if (best.getPrice() < candidate.getPrice()) {
                        best = candidate;
                    }
                    index++;
                }
                best.load(activity, placement);
            } else if (candidates.size() == 1) {
                CappedAd only = candidates.get(0);
                only.load(activity, placement);
            }
        }
    }

    /**
     * Reloads every interstitial after a close, but only while the last showInterstitialAds pass
     * set interstitialActive.
     */
    private void refreshInterstitials() {
        if (this.interstitialActive &&  this.interstitialAds != null && this.interstitialAds.size() > 0) {
            for(int i = 0; i < this.interstitialAds.size(); ++i) {
                this.interstitialAds.get(i).load();
            }
        }
    }

    /**
     * A second chance after an ordered pass showed nothing. The first entry whose isReady is true
     * is shown without the isAvailable check used in the pass. Only if none is ready is the shared
     * InterstitialAd2 asked.
     */
    private void showInterstitialFallback(Activity activity, String placement) {
        boolean shown = false;
        if (this.interstitialAds != null && this.interstitialAds.size() > 0) {
            for(int i = 0; i < this.interstitialAds.size(); i++) {
                AdEvent adapter = this.interstitialAds.get(i);
                if (adapter.isReady()) {
                    adapter.show(activity, placement);
                    shown = true;
                    break;
                }
            }
        }

        if (!shown) {
            InterstitialAd2.getInstance().showAd(activity, placement);
        }
    }

    /**
     * Only acts with AppConfig.isMaxSdk(). Prices are sorted in descending order, because the
     * comparator returns -1 when the first price is higher; for example, 3, 7, 5 becomes 7, 5, 3.
     */
    private void sortAds(List<CappedAd> adEvents) {
        if (!AppConfig.isMaxSdk()) {
            return;
        }

        try {
            if (adEvents == null || adEvents.size() <= 0) {
                return;
            }
            // Highest price first.
            Collections.sort(adEvents, new Comparator<CappedAd>() {
                @Override
                public int compare(CappedAd first, CappedAd second) {
                    int result = 0;
                    double difference = second.getPrice() - first.getPrice();
                    if (difference < 0) {
                        return -1;
                    }
                    if (difference > 0) {
                        result = 1;
                    }
                    return result;
                }
            });
            // With exactly two candidates, the leader is given the other entry's price and ad
            // unit. sendBid is used when the BidAdapter leads, and sendBidWithLimit when the
            // DefaultAd leads. The casts require the pair to be one BidAdapter and one DefaultAd;
            // otherwise a ClassCastException goes to the catch below, after the sort is already
            // done.
            if (adEvents.size() == 2) {
                CappedAd adEvent1 = adEvents.get(0);
                if (adEvent1 instanceof BidAdapter) {
                    ((BidAdapter)adEvent1).sendBid(((DefaultAd)adEvents.get(1)).getPrice(), ((DefaultAd)adEvents.get(1)).getAdUnitId());
                } else if (adEvent1 instanceof DefaultAd) {
                    ((BidAdapter)adEvents.get(1)).sendBidWithLimit(((DefaultAd)adEvent1).getPrice(), ((DefaultAd)adEvent1).getAdUnitId(), 102);
                }
            }
        }
        catch (Exception e) {
            // Errors are printed and swallowed, so showAdList carries on with the list as it
            // stands.
            e.printStackTrace();
        }
    }

    /**
     * Ordered mode for interstitials, the same walk as showBannerAds. When nothing shows, it falls
     * back to showInterstitialFallback and then InterstitialAd2. An empty list goes straight to
     * InterstitialAd2 and leaves interstitialActive unchanged.
     */
    private void showInterstitialAds(Activity activity, String placement) {
        boolean anyShown = false;
        boolean anyReachedEnd = true;
        if (this.interstitialAds == null || this.interstitialAds.size() <= 0) {
            InterstitialAd2.getInstance().showAd(activity, placement);
            return;
        }

        int size = this.interstitialAds.size();
        if (size == 1) {
            AdEvent network = this.interstitialAds.get(0);
            if (network.isAvailable(false)) {
                network.show(activity, placement);
                anyShown = true;
            }
        } else {
            // The flag rules match showBannerAds. For example, with [A not loaded, B available], A
            // sets the flag, B shows, and every interstitial then reloads.
            anyReachedEnd = false;
            for (int i = 0; i < size; i++) {
                AdEvent network = this.interstitialAds.get(i);
                if (network.isAvailable(false)) {
                    if (network.isNearLimit(false) && i == size - 1) {
                        anyReachedEnd = true;
                    }
                    network.show(activity, placement);
                    anyShown = true;
                    break;
                } else if (!network.isLimitReached(false) || i == size - 1) {
                    anyReachedEnd = true;
                }
            }
        }

        if (!anyShown) {
            // The fallback runs before the reload below, so it sees entries in their current
            // state.
            showInterstitialFallback(activity, placement);
        }

        // Stored whether true or false, so a pass that showed an early entry without setting the
        // flag turns off reload-on-close until a later pass sets it again.
        this.interstitialActive = anyReachedEnd;
        if (anyReachedEnd) {
            interstitialActive = true;
            for (int i = 0; i < this.interstitialAds.size(); i++) {
                this.interstitialAds.get(i).load();
            }
        }
    }

    /**
     * Lets initAds avoid adding a second NativeBannerAd.
     */
    private boolean hasNativeBannerAd() {
        if (this.bannerAds != null && this.bannerAds.size() > 0) {
            for(int i = 0; i < this.bannerAds.size(); ++i) {
                if (this.bannerAds.get(i) instanceof NativeBannerAd) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Revenue mode for interstitials: the candidate with the highest getRevenue among those
     * passing isAvailable(true) is shown, and the earlier one wins ties. Only an empty list
     * reaches InterstitialAd2; having no available candidate shows nothing.
     */
    private void showBestInterstitial(Activity activity, String placement) {
        int index = 0;
        if (this.interstitialAds == null || this.interstitialAds.size() <= 0) {
            InterstitialAd2.getInstance().showAd(activity, placement);
            return;
        }
        int size = this.interstitialAds.size();
        if (size == 1) {
            AdEvent single = this.interstitialAds.get(0);
            if (single.isAvailable(true)) {
                single.show(activity, placement);
            }
        } else {
            List<AdEvent> candidates = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                AdEvent ad = this.interstitialAds.get(i);
                if (ad.isAvailable(true)) {
                    candidates.add(ad);
                }
            }

            if (SharedPrefs.isDebuggable(AppContext.getContext())) {
                Iterator<AdEvent> iterator = candidates.iterator();
                while (iterator.hasNext()) {
                    AdEvent candidate = iterator.next();
                    String message = StringDecoder.decode(new byte[]{}, "") + candidate.getName() + StringDecoder.decode(new byte[]{}, "") + candidate.getRevenue();
                }
            }
            if (candidates.size() > 1) {
                AdEvent best = candidates.get(0);
                while (index < candidates.size()) {
                    AdEvent candidate = candidates.get(index);
                    if (best.getRevenue() < candidate.getRevenue()) {
                        best = candidate;
                    }
                    index++;
                }
                best.show(activity, placement);
            } else if (candidates.size() == 1) {
                AdEvent only = candidates.get(0);
                only.show(activity, placement);
            }
        }
    }

    /**
     * Looks for a SecondaryFullscreenAdapter, the entry type initAds adds to the interstitial
     * list.
     */
    private boolean hasVideoAd() {
        if (this.interstitialAds != null && this.interstitialAds.size() > 0) {
            for(int i = 0; i < this.interstitialAds.size(); ++i) {
                if (this.interstitialAds.get(i) instanceof SecondaryFullscreenAdapter) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches the current bannerAds. loadBanners clears the list first, so it only finds an entry
     * added earlier in the same pass.
     */
    private NativeBannerAd findNativeBannerAd() {
        if (this.bannerAds != null && this.bannerAds.size() > 0) {
            for (Ad bannerEvent : this.bannerAds) {
                if (bannerEvent instanceof NativeBannerAd) {
                    return (NativeBannerAd) bannerEvent;
                }
            }
        }
        return null;
    }

    /**
     * Test mode follows the session opt-in flag. Each load method, when it is set, enables test
     * mode on every entry it leaves in its list; banners also need areBannersEnabled.
     */
    private boolean isTestMode() {
        return AppSession.isOptedIn();
    }

    /**
     * Searches the current interstitialAds. loadInterstitialAds clears the list first, so it only
     * finds an entry added earlier in the same pass.
     */
    private SecondaryFullscreenAdapter findVideoAd() {
        if (this.interstitialAds != null && this.interstitialAds.size() > 0) {
            for(int i = 0; i < this.interstitialAds.size(); ++i) {
                AdEvent adapter = this.interstitialAds.get(i);
                if (adapter instanceof SecondaryFullscreenAdapter) {
                    return (SecondaryFullscreenAdapter) adapter;
                }
            }
        }
        return null;
    }

    /**
     * Ordered mode for rewarded entries, the same walk as showBannerAds but using canShow.
     * load(activity, placement) is the call that shows an entry. When nothing shows,
     * showFallbackAd runs. An empty list goes straight to RewardedAdManager and leaves
     * adListActive unchanged.
     */
    private void showAds(Activity activity, String placement) {
        boolean anyShown = false;
        boolean anyReachedEnd = true;
        if (this.adList == null || this.adList.size() <= 0) {
            RewardedAdManager.getInstance().showAd(activity, placement);
            return;
        }

        int size = this.adList.size();
        if (size == 1) {
            CappedAd network = this.adList.get(0);
            if (network.canShow(false)) {
                network.load(activity, placement);
                anyShown = true;
            }
        } else {
            // For example, with [A capped out, B can show], A sets nothing because its limit is
            // reached, B plays, and adListActive ends false, so closes no longer reload the list.
            anyReachedEnd = false;
            for (int i = 0; i < size; i++) {
                CappedAd network = this.adList.get(i);
                if (network.canShow(false)) {
                    if (network.isNearLimit(false) && i == size - 1) {
                        anyReachedEnd = true;
                    }
                    network.load(activity, placement);
                    anyShown = true;
                    break;
                } else if (!network.isLimitReached(false) || i == size - 1) {
                    anyReachedEnd = true;
                }
            }
        }

        if (!anyShown) {
            // The fallback tries any ready entry before the shared RewardedAdManager.
            showFallbackAd(activity, placement);
        }

        this.adListActive = anyReachedEnd;
        if (anyReachedEnd) {
            adListActive = true;
            for (int i = 0; i < this.adList.size(); i++) {
                this.adList.get(i).load();
            }
        }
    }

    /**
     * Reloads every banner after a close or failure, but only while the last showBannerAds pass
     * set bannerActive.
     */
    private void refreshBannerAds() {
        if (this.bannerActive && this.bannerAds != null && this.bannerAds.size() > 0) {
            for (int i = 0; i < this.bannerAds.size(); i++) {
                this.bannerAds.get(i).load();
            }
        }
    }

    /**
     * Plays the first rewarded entry whose isReady is true, without the canShow check. Only if
     * none is ready is RewardedAdManager asked.
     */
    private void showFallbackAd(Activity activity, String placement) {
        boolean shown = false;
        if (this.adList != null && this.adList.size() > 0) {
            for(int i = 0; i < this.adList.size(); i++) {
                CappedAd adEvent = this.adList.get(i);
                if (adEvent.isReady()) {
                    adEvent.load(activity, placement);
                    shown = true;
                    break;
                }
            }
        }

        if (!shown) {
            RewardedAdManager.getInstance().showAd(activity, placement);
        }
    }

    /**
     * Once one entry reports ready, the flag stays true, so the result is true if any entry is
     * ready; every entry is still asked because the loop does not stop early. The placement is
     * used only when the list is empty and RewardedAdManager decides.
     */
    public boolean isAdAvailable(String placement) {
        boolean available = false;
        if (this.adList != null && this.adList.size() > 0) {
            for (int i = 0; i < this.adList.size(); i++) {
                if (!this.adList.get(i).isReady() && !available) {
                    available = false;
                } else {
                    available = true;
                }
            }
        }else {
            available = RewardedAdManager.getInstance().isReady(placement);
        }
        return available;
    }

    public AdCallbacks getInterstitialListener() {
        return this.interstitialListener;
    }

    /**
     * Banner entry point. With the mediator active it uses revenue mode while the session is
     * paused, and otherwise refreshes the first NativeBannerAd. Without the mediator it runs the
     * ordered pass.
     */
    public void refreshAds() {
        if (AppConfig.isMediatorActive()) {
            if (AppSession.isPaused()) {
                showBestBanner();
            } else {
                refreshBannerAd();
            }
        } else {
            showBannerAds();
        }
    }

    /**
     * Interstitial entry point: revenue mode with the mediator active, the ordered pass otherwise.
     */
    public void showInterstitial(Activity activity, String placement) {
        if (AppConfig.isMediatorActive()) {
            showBestInterstitial(activity, placement);
        } else {
            showInterstitialAds(activity, placement);
        }
    }

    /**
     * Rebuilds adList from a JSON array. For each entry it reads a name and two numbers, position
     * and bid. Numbers are parsed through Double and then truncated, so "3.0" becomes 3 and "2.9"
     * becomes 2. Unparsable or missing values stay -1.
     */
    public void loadAdList(JSONArray adData) {
        StringDecoder.decode(new byte[]{}, "");
        boolean adAdded = false;
        if (adData != null) {
            try {
                if (adData.length() > 0) {
                    // The list is cleared only when the array has entries. A null or empty array
                    // falls through to the single default entry below.
                    adList.clear();
                    for (int i = 0; i < adData.length(); i++) {
                        JSONObject obj = adData.optJSONObject(i);
                        String name = StringDecoder.decode(new byte[]{}, "");
                        int bid = -1;
                        int position = -1;
                        try {
                            // A non-string value, or an entry that is not an object, throws here.
                            // The inner catch then keeps the initial name with position and bid at
                            // -1, and an entry is still added for it.
                            name = (String) obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            Object posObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (posObj != null) {
                                String posStr = posObj.toString();
                                try {
                                    position = (int) Double.parseDouble(posStr);
                                } catch (Exception e) {
                                    position = -1;
                                }
                            }
                            Object bidObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (bidObj != null) {
                                String bidStr = bidObj.toString();
                                try {
                                    bid = (int) Double.parseDouble(bidStr);
                                } catch (Exception e) {
                                    bid = -1;
                                }
                            }
                            String log = StringDecoder.decode(new byte[]{}, "") +
                                         name + StringDecoder.decode(new byte[]{}, "") +
                                         position + StringDecoder.decode(new byte[]{}, "") +
                                         bid;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The name picks the adapter type: DefaultAd, then a reused or new
                        // BidAdapter (only with MaxSdk), then CrossPromoAdapter, and DefaultAd for
                        // any other name.
                        if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            // default
                            DefaultAd defaultAd = new DefaultAd(AppContext.getContext(), name);
                            defaultAd.setPriority(position);
                            defaultAd.setBid(bid);
                            defaultAd.setListener(this.adListener);
                            adList.add(defaultAd);
                        } else if (AppConfig.isMaxSdk() && TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            // Reuse keeps a single BidAdapter for this pass; flush runs on it each
                            // time it is configured here.
                            BidAdapter bidAdapter = findBiddingAd();
                            if (bidAdapter == null) {
                                bidAdapter = new BidAdapter(AppContext.getContext(), name);
                            }
                            bidAdapter.flush();
                            bidAdapter.setPriority(position);
                            bidAdapter.setBid(bid);
                            bidAdapter.setListener(this.adListener);
                            adList.add(bidAdapter);
                        } else if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            CrossPromoAdapter crossPromoAdapter = new CrossPromoAdapter(AppContext.getContext(), name);
                            crossPromoAdapter.setPriority(position);
                            crossPromoAdapter.setBid(bid);
                            crossPromoAdapter.setListener(adListener);
                            adList.add(crossPromoAdapter);
                        }  else {
                            // default
                            DefaultAd defaultAd = new DefaultAd(AppContext.getContext(), name);
                            defaultAd.setPriority(position);
                            defaultAd.setBid(bid);
                            defaultAd.setListener(this.adListener);
                            adList.add(defaultAd);
                        }
                    }
                    // Set only after every entry is added. An exception escaping into the outer
                    // catch leaves it false, so the partly built list is replaced by the single
                    // default.
                    adAdded = true;
                }
            } catch (Exception e) {
            }
        }
        if (!adAdded) {
            adList.clear();
            // The fallback DefaultAd is not given a priority or bid from config.
            DefaultAd event = new DefaultAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            event.setListener(adListener);
            adList.add(0, event);
        }
        // Test mode is applied after the list is final, so it also covers the fallback entry.
        if (isTestMode()) {
            if (adList != null && adList.size() > 0) {
                for(int i = 0; i < adList.size(); i++) {
                    adList.get(i).enableTestMode();
                }
            }
        }
    }

    /**
     * Rewarded entry point: revenue mode with the mediator active, the ordered pass otherwise.
     */
    public void showAd(Activity activity, String placement) {
        if (AppConfig.isMediatorActive()) {
            showAdList(activity, placement);
        } else {
            showAds(activity, placement);
        }
    }

    /**
     * True at the first ready banner. An empty list returns false with no fallback check, unlike
     * isAdAvailable and isInterstitialAvailable.
     */
    public boolean isBannerAvailable() {
        boolean available = false;
        if (this.bannerAds == null || this.bannerAds.size() <= 0) {
            return available;
        }
        for(int i = 0; i < this.bannerAds.size(); ++i) {
            if (!this.bannerAds.get(i).isReady() && !available) {
                available = false;
            }
            else {
                available = true;
            }
            if (available) {
                break;
            }
        }
        return available;
    }

    /**
     * Read by bannerCallback at event time, so it can be set or replaced at any point.
     */
    public void setBannerListener(AdEventListener adEventListener) {
        this.bannerListener = adEventListener;
    }

    /**
     * Read per event by interstitialCallback.
     */
    public void setInterstitialListener(AdCallbacks adCallbacks) {
        this.interstitialListener = adCallbacks;
    }

    /**
     * Read per event by adListener.
     */
    public void setRewardedListener(AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * Rebuilds interstitialAds from a JSON array. The first number parsed goes into the variable
     * bid and is passed to setPriority. The second goes into position and is passed to setBid.
     * Missing or unparsable values stay -1.
     */
    public void loadInterstitialAds(JSONArray adData) {
        StringDecoder.decode(new byte[]{}, "");
        boolean adAdded = false;
        if (adData != null) {
            try {
                if (adData.length() > 0) {
                    this.interstitialAds.clear();
                    for (int i = 0; i < adData.length(); i++) {
                        JSONObject obj = adData.optJSONObject(i);
                        String name = StringDecoder.decode(new byte[]{}, "");
                        int bid = -1;
                        int position = -1;
                        try {
                            // As in loadAdList, a bad entry leaves the initial name and -1 values,
                            // and an adapter is still added for it.
                            name = (String) obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            Object posObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (posObj != null) {
                                String posStr = posObj.toString();
                                try {
                                    bid = (int) Double.parseDouble(posStr);
                                } catch (Exception e) {
                                    bid = -1;
                                }
                            }
                            Object bidObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (bidObj != null) {
                                String bidStr = bidObj.toString();
                                try {
                                    position = (int) Double.parseDouble(bidStr);
                                } catch (Exception e) {
                                    position = -1;
                                }
                            }
                            String log = StringDecoder.decode(new byte[]{}, "") +
                                    name + StringDecoder.decode(new byte[]{}, "") +
                                    bid + StringDecoder.decode(new byte[]{}, "") +
                                    position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The name picks SplashAdapter, then a reused or new
                        // SecondaryFullscreenAdapter (only with MaxSdk), and SplashAdapter for any
                        // other name.
                        if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            SplashAdapter splashAdapter = new SplashAdapter(AppContext.getContext(), name);
                            splashAdapter.setPriority(bid);
                            splashAdapter.setBid(position);
                            splashAdapter.setCallbacks(interstitialCallback);
                            interstitialAds.add(splashAdapter);
                        } else if (AppConfig.isMaxSdk() && TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            SecondaryFullscreenAdapter secondaryAdapter = findVideoAd();
                            if (secondaryAdapter == null) {
                                secondaryAdapter = new SecondaryFullscreenAdapter(AppContext.getContext(), name);
                            }
                            // The reused adapter is flushed each time it is configured in this
                            // pass.
                            secondaryAdapter.flush();
                            secondaryAdapter.setPriority(bid);
                            secondaryAdapter.setBid(position);
                            secondaryAdapter.setCallbacks(interstitialCallback);
                            interstitialAds.add(secondaryAdapter);
                        } else {
                            SplashAdapter splashAdapter = new SplashAdapter(AppContext.getContext(), name);
                            splashAdapter.setPriority(bid);
                            splashAdapter.setBid(position);
                            splashAdapter.setCallbacks(interstitialCallback);
                            interstitialAds.add(splashAdapter);
                        }
                    }
                    adAdded = true;
                }
            } catch (Exception e) {
            }
        }
        // A null, empty or failed config leaves one SplashAdapter with default priority and bid.
        if (!adAdded) {
            this.interstitialAds.clear();
            AdEvent event = new SplashAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            event.setCallbacks(interstitialCallback);
            interstitialAds.add(event);
        }
        if (isTestMode()) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).enableTestMode();
                }
            }
        }
    }

    /**
     * True if any interstitial is ready; every entry is asked. The placement is used only when the
     * list is empty and InterstitialAd2 decides.
     */
    public boolean isInterstitialAvailable(String placement) {
        boolean available = false;
        if (this.interstitialAds != null && this.interstitialAds.size() > 0) {
            for(int i = 0; i < this.interstitialAds.size(); i++) {
                if (!this.interstitialAds.get(i).isReady() && !available) {
                    available = false;
                } else {
                    available = true;
                }
            }
        } else {
            available = InterstitialAd2.getInstance().isReady(placement);
        }
        return available;
    }

    /**
     * Only with MaxSdk, it appends one entry of each kind: a BidAdapter to the rewarded list, a
     * SecondaryFullscreenAdapter to the interstitial list and a NativeBannerAd to the banner list.
     * Each is added only when none of that type exists and the matching manager reports a network,
     * so repeated calls add no duplicates. Appended entries come last, which makes them the final
     * choice in ordered mode.
     */
    public void initAds() {
        if (!AppConfig.isMaxSdk()) {
            return;
        }

        if (!this.hasBiddingAd()) {
            if (AdManager2.getInstance().hasNetworkAd()) {
                CappedAd adEvent = new BidAdapter(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{
                        }, ""));
                adEvent.setListener(this.adListener);
                this.adList.add(adEvent);
            }
        }

        if (!this.hasVideoAd()) {
            if (AdRouter.getInstance().hasBiddingNetwork()) {
                AdEvent adEvent = new SecondaryFullscreenAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                adEvent.setCallbacks(interstitialCallback);
                this.interstitialAds.add(adEvent);
            }
        }

        if (!this.hasNativeBannerAd()) {
            if (AdSelector.getInstance().hasNetworkItem()) {
                Ad bannerEvent = new NativeBannerAd(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{
                        }, ""));
                bannerEvent.setListener(bannerCallback);
                this.bannerAds.add(bannerEvent);
            }
        }
    }

    public AdListener getListener() {
        return this.listener;
    }

    /**
     * Replaces the rewarded and interstitial lists with one default entry each. The banner list is
     * replaced by one MediationAdapter only when banners are enabled; otherwise it is left as it
     * is.
     */
    public void reset() {
        this.adList.clear();
        CappedAd adEvent = new DefaultAd(AppContext.getContext(),
                StringDecoder.decode(new byte[]{},
                        ""));
        adEvent.setListener(adListener);
        this.adList.add(adEvent);

        this.interstitialAds.clear();
        AdEvent splashAd = new SplashAdapter(AppContext.getContext(),
                StringDecoder.decode(new byte[]{}, ""));
        splashAd.setCallbacks(interstitialCallback);
        this.interstitialAds.add(splashAd);

        if (AppConfig.areBannersEnabled()) {
            bannerAds.clear();
            MediationAdapter bannerAdapter = new MediationAdapter(AppContext.getContext(),
                    StringDecoder.decode(new byte[]{}, ""));
            bannerAdapter.setListener(bannerCallback);
            bannerAds.add(bannerAdapter);
        }
    }

    /**
     * Map-based twin of loadAdList. The BidAdapter branch has no MaxSdk check and no reuse or
     * flush, so each matching entry gets a new adapter, and there is no CrossPromoAdapter branch.
     * Numbers are truncated as in loadAdList, and a missing value stays -1.
     */
    public void loadAdListFromMaps(List<Map<String, Object>> adData) {
        StringDecoder.decode(new byte[]{}, "");
        boolean adAdded = false;
        if (adData != null) {
            try {
                if (adData.size() > 0) {
                    adList.clear();
                    for (int i = 0; i < adData.size(); i++) {
                        Map<String, Object> adMap = adData.get(i);
                        String name = StringDecoder.decode(new byte[]{}, "");
                        int bid = -1;
                        int position = -1;
                        try {
                            // A null map or a non-string name throws here and is caught below. The
                            // entry then keeps the initial name and -1 values.
                            name = (String) adMap.get(StringDecoder.decode(new byte[]{}, ""));
                            Object rawPos = adMap.get(StringDecoder.decode(new byte[]{}, ""));
                            if (rawPos != null) {
                                String posStr = rawPos.toString();
                                try {
                                    position = (int) Double.parseDouble(posStr);
                                } catch (Exception e) {
                                    position = -1;
                                }
                            }
                            Object rawBid = adMap.get(StringDecoder.decode(new byte[]{}, ""));
                            if (rawBid != null) {
                                String bidStr = rawBid.toString();
                                try {
                                    bid = (int) Double.parseDouble(bidStr);
                                } catch (Exception e) {
                                    bid = -1;
                                }
                            }
                            String log = StringDecoder.decode(new byte[]{}, "") +
                                         name + StringDecoder.decode(new byte[]{}, "") +
                                         position + StringDecoder.decode(new byte[]{}, "") +
                                         bid;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            DefaultAd defaultAd = new DefaultAd(AppContext.getContext(), name);
                            defaultAd.setPriority(position);
                            defaultAd.setBid(bid);
                            defaultAd.setListener(this.adListener);
                            adList.add(defaultAd);
                        } else if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            BidAdapter bidAdapter = new BidAdapter(AppContext.getContext(),
                                    name);
                            bidAdapter.setPriority(position);
                            bidAdapter.setBid(bid);
                            bidAdapter.setListener(this.adListener);
                            adList.add(bidAdapter);
                        } else {
                            DefaultAd defaultAd = new DefaultAd(AppContext.getContext(), name);
                            defaultAd.setPriority(position);
                            defaultAd.setBid(bid);
                            defaultAd.setListener(this.adListener);
                            adList.add(defaultAd);
                        }
                    }
                    adAdded = true;
                }
            } catch (Exception e) {
            }
        }
        if (!adAdded) {
            adList.clear();
            DefaultAd event = new DefaultAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            event.setListener(adListener);
            adList.add(event);
        }
        if (isTestMode()) {
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    adList.get(i).enableTestMode();
                }
            }
        }
    }

    /**
     * Rebuilds bannerAds from a JSON array of name, position, bid and a third integer that goes to
     * setMute. Names that match neither branch are dropped, so a config of only unknown names
     * leaves the list empty. adAdded is still true in that case, so no default is added, and
     * showBannerAds then uses the app-open manager.
     */
    public void loadBanners(JSONArray adData) {
        StringDecoder.decode(new byte[]{}, "");
        boolean adAdded = false;
        if (adData != null) {
            try {
                if (adData.length() > 0) {
                    bannerAds.clear();
                    for (int i = 0; i < adData.length(); i++) {
                        JSONObject obj = adData.optJSONObject(i);
                        String name = StringDecoder.decode(new byte[]{}, "");
                        int bid = -1;
                        int position = -1;
                        int reload = 0;
                        try {
                            name = (String) obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            Object posObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (posObj != null) {
                                String posStr = posObj.toString();
                                try {
                                    position = (int) Double.parseDouble(posStr);
                                } catch (Exception e) {
                                    position = -1;
                                }
                            }
                            Object bidObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (bidObj != null) {
                                String bidStr = bidObj.toString();
                                try {
                                    bid = (int) Double.parseDouble(bidStr);
                                } catch (Exception e) {
                                    bid = -1;
                                }
                            }
                            Object cappingObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (cappingObj != null) {
                                try {
                                    // Parsed with Integer.parseInt and no Double step, so "2.0"
                                    // fails and the value stays 0, unlike position and bid.
                                    reload = Integer.parseInt(cappingObj.toString());
                                } catch (Exception e) {
                                    reload = 0;
                                }
                            }
                            String log = StringDecoder.decode(new byte[]{22, 83, 89, 94, 23}, "") +
                                    name + StringDecoder.decode(new byte[]{}, "") +
                                    position + StringDecoder.decode(new byte[]{}, "") +
                                    bid;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            MediationAdapter mediationAdapter = new MediationAdapter(AppContext.getContext(), name);
                            mediationAdapter.setPriority(position);
                            mediationAdapter.setBid(bid);
                            mediationAdapter.setMute(reload);
                            mediationAdapter.setListener(bannerCallback);
                            bannerAds.add(mediationAdapter);
                        } else if (AppConfig.isMaxSdk() && TextUtils.equals(name, StringDecoder.decode(new byte[]{}, ""))) {
                            NativeBannerAd bannerAdapter = findNativeBannerAd();
                            if (bannerAdapter == null) {
                                bannerAdapter = new NativeBannerAd(AppContext.getContext(), name);
                            }
                            // A reused entry is flushed again, which adds the selector's default
                            // item each time it is configured.
                            bannerAdapter.flush();
                            bannerAdapter.setPriority(position);
                            bannerAdapter.setBid(bid);
                            bannerAdapter.setListener(bannerCallback);
                            bannerAds.add(bannerAdapter);
                        }
                    }
                    adAdded = true;
                }
            } catch (Exception e) {
            }
        }
        // A null, empty or failed config leaves one MediationAdapter with default priority, bid
        // and setMute value.
        if (!adAdded) {
            bannerAds.clear();
            Ad bannerEvent = new MediationAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            bannerEvent.setListener(bannerCallback);
            bannerAds.add(bannerEvent);
        }
        // Banner test mode needs banners enabled as well as the session opt-in.
        if (AppConfig.areBannersEnabled() && isTestMode()) {
            if (bannerAds != null && bannerAds.size() > 0) {
                for (int i = 0; i < bannerAds.size(); i++) {
                    bannerAds.get(i).enableTestMode();
                }
            }
        }
    }


}
