/*
 * Holds one shared list of ads and, on refresh(), shows the available one with the highest
 * revenue. loadFromMap replaces the list with at most one NetworkAdapter, but only when
 * AppConfig.isMaxSdk() is true and two config values are present. addDefaultItem appends an
 * InterstitialAdapter. Every item reports events through one forwarding listener that passes them
 * to whichever listener is set when the event fires. Showing checks isAvailable(true), while
 * hasAvailable and getBestValue judge items by isReady.
 */
package ads;

import android.text.TextUtils;

import app.adapters.InterstitialAdapter;
import adapters.NetworkAdapter;
import app.capping.Ad;
import app.capping.AdEventListener;

import app.config2.AppConfig;
import com.miterix.fyber.display.AppContext;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdSelector {
    private static AdSelector instance = null;
    private final String defaultValue = StringDecoder.decode(new byte[]{}, "");
    private List<Ad> items = null;
    /**
     * Shared by every item. It reads the listener field at each event, so setListener also applies
     * to items created earlier.
     */
    private AdEventListener forwardingListener = null;
    private AdEventListener listener = null;

    public AdSelector() {
        items = new ArrayList<Ad>();
        forwardingListener = new AdEventListener() {
            @Override
            public void onLoaded(Ad ad) {
                if (listener != null)
                    listener.onLoaded(ad);
            }

            @Override
            public void onClicked(Ad ad) {
                if (listener != null)
                    listener.onClicked(ad);
            }

            @Override
            public void onClosed(Ad ad) {
                if (listener != null)
                    listener.onClosed(ad);
            }

            @Override
            public void onFailed(Ad ad) {
                if (listener != null)
                    listener.onFailed(ad);
            }
        };
    }

    public static AdSelector getInstance() {
        if (instance == null) {
            instance = new AdSelector();
        }
        return instance;
    }

    /**
     * Candidates pass isAvailable(true). On a tie the earlier item wins, because only a strictly
     * higher getRevenue replaces topItem; for revenues 1.5, 2.0, 2.0 the second item is shown.
     * When nothing is available, nothing is shown.
     */
    private void selectBest() {
        if (items != null && items.size() > 0) {
            int len = items.size();
            // A single item is shown directly when available, without building the candidate list.
            if (len == 1) {
                Ad ad = items.get(0);
                if (ad.isAvailable(true)) {
                    ad.show();
                }
            } else {
                List<Ad> validItems = new ArrayList<Ad>();
                for (int i = 0; i < len; i++) {
                    Ad ad = items.get(i);
                    if (ad.isAvailable(true)) {
                        validItems.add(ad);
                    }
                }

                if (com.miterix.fyber.common.adjust.SharedPrefs.isDebuggable(AppContext.getContext())) {
                    for (Ad ad : validItems) {
                        String message = StringDecoder.decode(new byte[]{}, "")+ad.getName()+StringDecoder.decode(new byte[]{}, "")+ad.getRevenue();
                    }
                }
                // show the available item with the highest value
                if (validItems.size() > 1) {
                    Ad topItem = validItems.get(0);
                    for (int k = 1; k < validItems.size(); k++) {
                        Ad ad = validItems.get(k);
                        if (topItem.getRevenue() < ad.getRevenue()) {
                            topItem = ad;
                        }
                    }
                    topItem.show();

                } else if (validItems.size() == 1) {
                    validItems.get(0).show();
                }
            }
        }
    }

    /**
     * Clears the list first, so the selector ends up empty when isMaxSdk() is false or either
     * value is missing or empty. A null map throws only in the isMaxSdk() branch.
     */
    public void loadFromMap(Map<String, String> map) {
        items.clear();
        if (AppConfig.isMaxSdk()) {
            String configValue = map.get(StringDecoder.decode(new byte[]{}, ""));
            String otherConfigValue = map.get(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(configValue) && !TextUtils.isEmpty(otherConfigValue)) {
                Ad item = new NetworkAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(forwardingListener);
                items.add(item);
            }
        }
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public boolean hasAvailable() {
        if (items != null && items.size() > 0) {
            for (Ad ad : items) {
                if (ad.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends without clearing, so each call adds another item; because loadFromMap clears the
     * list, calling it before loadFromMap loses the item.
     */
    public void addDefaultItem() {
        Ad item = new InterstitialAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
        item.setListener(forwardingListener);
        items.add(item);
    }

    /**
     * Makes the same highest-revenue choice as selectBest, but over isReady items, and returns the
     * revenue instead of showing. A result of 0.0 means no ready item, but a ready item reporting
     * 0.0 gives the same result.
     */
    public double getBestValue() {
        double bestValue = 0.0;
        if (items != null && items.size() > 0) {
            int len = items.size();
            if (len == 1) {
                Ad ad = items.get(0);
                if (ad.isReady()) {
                    bestValue = ad.getRevenue();
                }
            } else {
                List<Ad> validItems = new ArrayList<Ad>();
                for (int i = 0; i < len; i++) {
                    Ad ad = items.get(i);
                    if (ad.isReady()) {
                        validItems.add(ad);
                    }
                }
                if (validItems.size() > 1) {
                    Ad topItem = validItems.get(0);
                    for (int k = 1; k < validItems.size(); k++) {
                        Ad ad = validItems.get(k);
                        if (topItem.getRevenue() < ad.getRevenue()) {
                            topItem = ad;
                        }
                    }
                    bestValue = topItem.getRevenue();

                } else if (validItems.size() == 1) {
                    bestValue = validItems.get(0).getRevenue();
                }
            }
        }
        return bestValue;
    }

    /**
     * True when any item is a NetworkAdapter, which in this class only loadFromMap creates.
     */
    public boolean hasNetworkItem() {
        boolean found = false;
        if (items != null && items.size() > 0) {
            for (Ad ad : items) {
                if (ad instanceof NetworkAdapter) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The only caller of selectBest; it shows from the current items and does not reload them.
     */
    public void refresh() {
        selectBest();
    }
}
