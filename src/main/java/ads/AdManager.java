/*
 * Keeps a single shared pool of loaded native ads and chooses the highest-revenue one to show.
 * loadConfig resets all state and, when both config values are non-empty, queues one AdRequest in
 * pendingAds. Each successful load goes through adLoadListener into adsById, keyed by placement,
 * and rebuilds sortedAds in descending revenue order. showBestAd shows the head of sortedAds and
 * then drops it from both collections. innerListener passes ad events on to whatever listener is
 * set at that moment, and asks a closed ad to reload.
 */
package ads;

import android.text.TextUtils;
import android.util.Log;

import app.capping.Ad;
import app.capping.AdEventListener;

import ads.core.BaseNativeAd;
import ads.core.LoadCallback;

import request.AdRequest;

import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static AdManager instance;
    /**
     * Used as the Log tag when normalizeKey meets a key it does not recognise.
     */
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * sourceId and sourceKey are read from the map passed to loadConfig, and both must be
     * non-empty before a request is built.
     */
    private String sourceId = null;
    private String sourceKey = null;

    /**
     * Requests created by loadConfig; isAnyReady polls them, and hasPendingAds only checks that
     * the list is not empty.
     */
    private List<BaseNativeAd> pendingAds = null;
    private AdEventListener listener;
    /**
     * Wraps the external listener so that events arriving before setListener, or after it is set
     * to null, are dropped instead of throwing.
     */
    private AdEventListener innerListener;
    /**
     * Load outcome handler; only onSuccess changes state, by feeding adsById and sortedAds.
     */
    private LoadCallback<BaseNativeAd> adLoadListener = null;

    /**
     * Holds at most one ad per placement; a later successful load for the same placement replaces
     * the earlier entry.
     */
    private Map<String, BaseNativeAd> adsById = null;
    /**
     * Kept in descending revenue order, so index 0 is always the ad that showBestAd and
     * getTopPrice treat as best.
     */
    private List<BaseNativeAd> sortedAds = null;

    private AdManager() {

        this.pendingAds = new ArrayList<>();
        this.adsById = new HashMap<>();
        this.sortedAds = new ArrayList<>();

        // Every callback checks listener when the event fires, so a listener set after loadConfig
        // still receives later events.
        innerListener = new AdEventListener() {
            @Override
            public void onImpression(Ad ad) {
                if(listener != null) {
                    listener.onImpression(ad);
                }
            }

            @Override
            public void onClosed(Ad ad) {
                if(listener != null) {
                    listener.onClosed(ad);
                }
                // The reload runs after the external listener has been told about the close, so
                // the listener sees the close before the ad starts reloading.
                if(ad instanceof BaseNativeAd) {
                    ((BaseNativeAd) ad).reload();
                }
            }

            @Override
            public void onClicked(Ad ad) {
                if(listener != null) {
                    listener.onClicked(ad);
                }
            }

            @Override
            public void onFailed(Ad ad) {
                if(listener != null) {
                    listener.onFailed(ad);
                }
            }
        };

        adLoadListener = new LoadCallback<BaseNativeAd>() {
            @Override
            public void onSuccess(BaseNativeAd baseNativeAd) {

                StringDecoder.decode(new byte[]{}, "");

                String s = StringDecoder.decode(new byte[]{}, "") + baseNativeAd.getName() + StringDecoder.decode(new byte[]{}, "") + baseNativeAd.getRevenue();

                // The ad is stored under its placement first, so the sort below sees it.
                adsById.put(baseNativeAd.getPlacement(), baseNativeAd);
                // With a single entry, sorting is skipped and the ad is appended. For example, A
                // at 0.5 loads and gives [A]; then B at 1.2 loads, the size is 2, and sortAds
                // rebuilds the list as [B, A].
                if(adsById.size() > 1) {
                    sortAds();
                }
                else {
                    sortedAds.add(baseNativeAd);
                }
            }

            // A failed load leaves adsById and sortedAds unchanged, so the ad never becomes a
            // candidate for showBestAd.
            @Override
            public void onFailure(BaseNativeAd baseNativeAd, int errCode, String errMessage) {

                StringDecoder.decode(new byte[]{}, "");

                String s = StringDecoder.decode(new byte[]{}, "") + baseNativeAd.getName() + StringDecoder.decode(new byte[]{}, "") + errCode + StringDecoder.decode(new byte[]{}, "") + errMessage;
            }
        };
    }

    /**
     * The instance is not created until the first call, and the same object is returned from then
     * on.
     */
    public static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    // Maps a key (case-insensitive) to its canonical form; unknown keys are logged and returned unchanged.
    private String normalizeKey(String key) {

        String normalizedKey = key;
        // Matching is done on the lowercased key, and key must not be null, since toLowerCase
        // would throw. Several branches accept two or three spellings and map them to one
        // canonical value.
        String lowerKey = key.toLowerCase();
        if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))
                || lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))
                || lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))
                || lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))
                || lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))
                || lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))
                || lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else if(lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
            normalizedKey = StringDecoder.decode(new byte[]{}, "");
        }
        else {
            // An unmatched key is returned exactly as passed, with its original case, and not in
            // lowercase.
            Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + key);
            return key;
        }

        return normalizedKey;
    }

    /**
     * Rebuilds sortedAds from the current values in adsById. When adsById is empty, the old list
     * is left as it was.
     */
    private synchronized void sortAds() {
        if(this.adsById != null && this.adsById.size() > 0) {
            // The list is cleared and refilled from the map, so an ad already removed from adsById
            // cannot survive in sortedAds.
            this.sortedAds.clear();

            Collection<BaseNativeAd> ads = this.adsById.values();
            this.sortedAds.addAll(ads);

            // Highest price first
            Collections.sort(this.sortedAds, new Comparator<BaseNativeAd>() {
                @Override
                public int compare(BaseNativeAd o1, BaseNativeAd o2) {
                    int retVal = 0;
                    // For o1 = 2.0 and o2 = 1.0, diff is -1.0, so the result is -1 and o1 comes
                    // first, giving descending order.
                    double diff = o2.getRevenue() - o1.getRevenue();
                    if(diff < 0) {
                        retVal = -1;
                    }
                    else if(diff > 0) {
                        retVal = 1;
                    }
                    // Equal revenues, or a NaN difference, give 0, and Collections.sort is stable,
                    // so such ads keep the map's iteration order.
                    return retVal;
                }
            });

        }
    }

    public void reportPrice(double price, String id) {

    }

    public void reportPriceWithCode(double price, String id, int errorCode) {

    }

    /**
     * A null config is ignored and all earlier state stays in place.
     */
    public void loadConfig(Map<String, String> config) {

        if(config != null) {
            // All three collections are emptied before the config is read, so ads loaded under the
            // previous config are no longer offered.
            this.pendingAds.clear();
            this.adsById.clear();
            this.sortedAds.clear();

            this.sourceId = config.get(StringDecoder.decode(new byte[]{}, ""));
            this.sourceKey = config.get(StringDecoder.decode(new byte[]{}, ""));

            // If either value is missing or empty, nothing is queued, and isAnyReady and
            // hasPendingAds both return false.
            if(!TextUtils.isEmpty(this.sourceId) && !TextUtils.isEmpty(this.sourceKey)) {
                AdRequest adRequest = new AdRequest(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), this.sourceId, this.sourceKey);
                adRequest.setListener(adLoadListener);
                adRequest.setListener(innerListener);
                this.pendingAds.add(adRequest);
            }
        }
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Becomes true only after at least one load has succeeded since the last loadConfig.
     */
    public boolean hasSortedAds() {
        return sortedAds.size() > 0;
    }

    /**
     * Returns true at the first pending ad that reports ready. It returns false when the list is
     * empty or no ad is ready.
     */
    public boolean isAnyReady() {
        if(this.pendingAds != null && this.pendingAds.size() > 0) {
            boolean any = false;
            for(int i = 0; i < this.pendingAds.size(); i++) {
                any = this.pendingAds.get(i).isReady();
                if(any) {
                    break;
                }
            }
            return any;
        }
        return false;
    }

    /**
     * Returns 0.0 when nothing is loaded. Otherwise it returns the largest revenue in sortedAds,
     * which is the head's revenue: for [1.2, 0.5] it returns 1.2.
     */
    public double getTopPrice() {
        double price = 0.0;
        if(sortedAds != null && sortedAds.size() > 0) {
            if(sortedAds.size() > 1) {

                price = sortedAds.get(0).getRevenue();

                for(BaseNativeAd ad : sortedAds) {
                    if(ad.getRevenue() > price) {
                        price = ad.getRevenue();
                    }
                }
            }
            else {
                price = sortedAds.get(0).getRevenue();
            }
        }
        return price;
    }

    /**
     * True once loadConfig has queued a request, whether or not that request has loaded.
     */
    public boolean hasPendingAds() {
        return pendingAds.size() > 0;
    }

    /**
     * Does nothing when no ad is loaded. Otherwise only the highest-revenue ad is shown.
     */
    public void showBestAd() {
        if(sortedAds != null && sortedAds.size() > 0) {
            sortedAds.get(0).show();
            // The head's placement is removed from adsById before the head leaves sortedAds, which
            // keeps the two collections in step.
            adsById.remove(sortedAds.get(0).getPlacement());
            sortedAds.remove(0);
        }
    }
}
