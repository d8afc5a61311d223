package app.placement;

import android.app.Activity;
import android.view.ViewGroup;

import app.ads.AdManager;
import app.ads.AdManager3;
import app.bridge.ActivityTracker;
import app.callbacks.EventNameListener;
import app.config2.AppSession;
import logging.LogListener;
import notice.NoticeListener;
import offerwall.MessageCallback;
import offerwall.OfferWallListener;
import offerwall.OfferWallSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The game's ad calls: rewarded ("native") and interstitial shows by id on app.ads.AdManager's waterfalls, with the
 * game's session limit and per-id switches; an id prepared while ads are on waits as the pending ad; the
 * cross-promotion popups by placement (app.ads2.AdManager); banners. The ad events go to the listeners the game's
 * side sets.
 */
public class AdController {
    private static final AdController instance = new AdController();
    private final Set<String> disabled = new HashSet<>();
    private String placement = "";
    private String pendingId;
    private int limit = -1;
    private int shown;

    public static AdController getInstance() {
        return instance;
    }

    public void attach(Activity activity, ViewGroup container) {
        AdManager.getInstance().attachBannerAds(activity, container);
    }

    public void setPrimaryListener(EventNameListener listener) {
        AdManager.getInstance().setMainListener(listener);
    }

    public void setSecondaryListener(EventNameListener listener) {
        AdManager.getInstance().setListener(listener);
    }

    public void setTertiaryListener(EventNameListener listener) {
        AdManager.getInstance().setOuterListener(listener);
    }

    /** Nothing in the code reports ad status, notices or messages; the game's listeners for them stay unheard. */
    public void setStatusListener(LogListener listener) {
    }

    public void setNoticeListener(NoticeListener listener) {
    }

    public void setOfferWallListener(OfferWallListener listener) {
        OfferWallSdk.getInstance().setCallback(listener);
    }

    public void setMessageCallback(MessageCallback callback) {
    }

    public boolean isInitialized() {
        return AppSession.isReady();
    }

    /** Whether the ads are on (the remote switch). */
    public boolean isAdPlaying() {
        return AdManager.getInstance().isEnabled();
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /** At most this many full-screen ads a session; below 0 none. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEnabled(String id, boolean enabled) {
        if (enabled) {
            disabled.remove(id);
        } else {
            disabled.add(id);
        }
    }

    /** The interstitial ad unit the game asks for. */
    public void setAdUnit(String unitId) {
        ads4.InterstitialManager.getInstance().updateAdUnitIdAndLoad(unitId);
    }

    private boolean mayShow(String id) {
        return !disabled.contains(id) && (limit < 0 || shown < limit);
    }

    /** An interstitial is there: on the waterfall, or on the mediated list it falls back to. */
    public boolean isLoaded(String id) {
        return mayShow(id) && (AdManager.getInstance().isInterstitialAvailable(id) || AdManager3.getInstance().hasAd(id));
    }

    /** A rewarded ad is there: on the waterfall, or on the mediated list it falls back to. */
    public boolean isReady(String id) {
        return mayShow(id) && (AdManager.getInstance().isNativeAvailable(id) || AdManager3.getInstance().isAdAvailable(id));
    }

    public void prepare(String id) {
        if (isAdPlaying()) {
            pendingId = id;
        }
    }

    public boolean hasPendingAd() {
        return pendingId != null;
    }

    public void showPendingAd() {
        String id = pendingId;
        pendingId = null;
        if (id != null) {
            showAd(id);
        }
    }

    public void showAd(String id) {
        if (!mayShow(id)) return;
        shown++;
        if (id.equals(pendingId)) pendingId = null;
        AdManager.getInstance().showNativeAd(ActivityTracker.getInstance().getActivity(), placementOr(id));
    }

    public void showInterstitial(String id) {
        if (!mayShow(id)) return;
        shown++;
        AdManager.getInstance().showInterstitialAd(ActivityTracker.getInstance().getActivity(), placementOr(id));
    }

    private String placementOr(String id) {
        return placement.isEmpty() ? id : placement;
    }

    public void hide() {
        AdManager.getInstance().pauseBannerAds();
    }

    public void showInBounds(Activity activity, String id, int left, int top, int right, int bottom) {
        app.ads2.AdManager.getInstance().showCampaign(activity, id, right - left, bottom - top, left, top);
    }

    public void pause(String id) {
        app.ads2.AdManager.getInstance().hideCampaign(id);
    }

    /** Cancels a pause: the popup shows again. */
    public void cancel(String id) {
        app.ads2.AdManager.getInstance().resumeCampaign(id);
    }

    public void close(String id) {
        app.ads2.AdManager.getInstance().closeCampaign(id);
    }

    public void destroy(String id) {
        app.ads2.AdManager.getInstance().closeCampaign(id);
    }
}
