/*
 * Keeps a single shared queue of fullscreen ads and shows the loaded ad with the highest revenue
 * next. configure builds the ad list from a settings map and wires each ad to two callbacks.
 * itemCallback records each successful load by placement and reorders the queue. internalListener
 * forwards impressions, clicks and closes to the caller's listener and reloads an ad after it
 * closes. showNext shows the head of the queue and drops it, and the three collections hold every
 * configured ad, the loaded ones by placement, and the order they will be shown in.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.miterix.fyber.display.AppContext;
import app.capping.AdCallbacks;
import app.capping.AdEvent;
import ads.core.BaseFullscreenAd;
import ads.core.LoadCallback;
import network.NetworkAd;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only one instance exists, reached through getInstance, so every caller shares the same queue, ad
 * list and listener.
 */
public class AuctionManager {

    /**
     * Tag for the error that normalizeKey logs when a key matches no known entry.
     */
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    private static AuctionManager instance;
    private String clientId = null;
    private String clientSecret = null;
    /**
     * Every ad built by configure, loaded or not; hasItems and isAvailable read this list.
     */
    private List<BaseFullscreenAd> items = null;
    /**
     * The caller's listener; it may be null, and then forwarded events are dropped.
     */
    private AdCallbacks listener;
    /**
     * Handed to each ad through setAd. It reads listener on every event, so a setListener call
     * applies to all events after it.
     */
    private final AdCallbacks internalListener;
    private LoadCallback itemCallback = null;
    /**
     * Loaded ads keyed by placement. A later load for the same placement replaces the earlier
     * entry instead of adding a second one.
     */
    private Map<String, BaseFullscreenAd> itemsById = null;
    /**
     * Show queue. After sortItems it runs from highest to lowest revenue, and showNext consumes it
     * from index 0.
     */
    private List<BaseFullscreenAd> sortedItems = null;

    /**
     * Creates the three collections before the callbacks that write to them.
     */
    private AuctionManager() {

        items = new ArrayList<>();
        itemsById = new HashMap<>();
        sortedItems = new ArrayList<>();

        internalListener = new AdCallbacks() {

            @Override
            public void onImpression(AdEvent adInfo) {
                if (listener != null) listener.onImpression(adInfo);
            }

            @Override
            public void onClicked(AdEvent adInfo) {
                if (listener != null) listener.onClicked(adInfo);
            }

            @Override
            public void onClosed(AdEvent adInfo) {
                // The caller is told about the close before the closed ad starts loading again.
                if (listener != null) listener.onClosed(adInfo);
                // reload the ad once it is done
                if (adInfo instanceof BaseFullscreenAd)
                    ((BaseFullscreenAd) adInfo).load();
            }

        };

        // Receives load results from the ad that configure creates.
        itemCallback = new LoadCallback<BaseFullscreenAd>() {

            @Override
            public void onSuccess(BaseFullscreenAd ad) {
                StringDecoder.decode(new byte[]{}, "");
                String log = StringDecoder.decode(new byte[]{}, "") + ad.getName() +
                        StringDecoder.decode(new byte[]{}, "") + ad.getRevenue();
                // Keying by placement means a reload of the same placement overwrites its old
                // entry.
                itemsById.put(ad.getPlacement(), ad);
                // With two or more loaded ads the whole queue is rebuilt and sorted; with one, the
                // ad is appended without sorting. Example: ads worth 0.5 and then 2.0 on different
                // placements give a queue of [0.5] after the first load and [2.0, 0.5] after the
                // second.
                if (itemsById.size() > 1) sortItems();
                else
                    sortedItems.add(ad);
            }

            @Override
            public void onFailure(BaseFullscreenAd ad, int err, String msg) {
                StringDecoder.decode(new byte[]{}, "");
                String log = StringDecoder.decode(new byte[]{}, "") + ad.getName() +
                        StringDecoder.decode(new byte[]{}, "") + err +
                        StringDecoder.decode(new byte[]{}, "") + msg;
            }

        };

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * private constructor leaves this as the only way to get one.
     */
    public static AuctionManager getInstance() {
        if (instance == null) instance = new AuctionManager();
        return instance;
    }


    /**
     * Maps a key, matched case-insensitively, to a replacement string in two steps. A switch on
     * the lower-cased key's hash, confirmed with equals, picks an index, and a second switch turns
     * that index into the returned value, with several indexes sharing one value. A key that
     * matches nothing is returned unchanged and logged as an error, and a null key throws
     * NullPointerException at toLowerCase.
     */
    private String normalizeKey(String key) {
        String lowerKey = key.toLowerCase();
        // map the key to an index by its hash; a matched key without its own index keeps 23
        int index = 23;
        match:
        {
            // The hash switch narrows the candidates quickly, but the equals check is still needed
            // because different strings can share a hash. A hash hit whose text differs falls
            // through to the unmatched path.
            switch (lowerKey.hashCode()) {
                case -2103662841:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 7;
                        break match;
                    }
                    break;
                case -1989488427:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 26;
                        break match;
                    }
                    break;
                case -1659232909:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 3;
                        break match;
                    }
                    break;
                case -1548324836:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 32;
                        break match;
                    }
                    break;
                case -1249910051:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 0;
                        break match;
                    }
                    break;
                case -1202339906:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 11;
                        break match;
                    }
                    break;
                case -1183962098:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 12;
                        break match;
                    }
                    break;
                case -995541405:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 20;
                        break match;
                    }
                    break;
                case -927389981:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 13;
                        break match;
                    }
                    break;
                case -925140789:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 34;
                        break match;
                    }
                    break;
                case -898964491:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 21;
                        break match;
                    }
                    break;
                case -880962223:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        break match;
                    }
                    break;
                case -851629775:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 31;
                        break match;
                    }
                    break;
                case -805296079:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 27;
                        break match;
                    }
                    break;
                case -737882127:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 28;
                        break match;
                    }
                    break;
                case -641432653:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 8;
                        break match;
                    }
                    break;
                case -450782843:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 24;
                        break match;
                    }
                    break;
                case -114365727:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 33;
                        break match;
                    }
                    break;
                case 3321844:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 15;
                        break match;
                    }
                    break;
                case 3343802:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 14;
                        break match;
                    }
                    break;
                case 3377581:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 18;
                        break match;
                    }
                    break;
                case 3534794:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 22;
                        break match;
                    }
                    break;
                case 92662128:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 29;
                        break match;
                    }
                    break;
                case 107475191:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 9;
                        break match;
                    }
                    break;
                case 112097682:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 30;
                        break match;
                    }
                    break;
                case 120622653:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 17;
                        break match;
                    }
                    break;
                case 351326451:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 25;
                        break match;
                    }
                    break;
                case 497130182:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 4;
                        break match;
                    }
                    break;
                case 687417174:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 10;
                        break match;
                    }
                    break;
                case 858351559:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 6;
                        break match;
                    }
                    break;
                case 868451726:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 19;
                        break match;
                    }
                    break;
                case 1126045977:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 16;
                        break match;
                    }
                    break;
                case 1179703863:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 1;
                        break match;
                    }
                    break;
                case 1439331115:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 2;
                        break match;
                    }
                    break;
                case 1788315269:
                    if (lowerKey.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 5;
                        break match;
                    }
                    break;
                default:
                    break;
            }
            // Runs only when no case matched, since every match leaves the labelled block early
            // through break match. It marks the key as unknown so that the second switch goes to
            // its default.
            index = -1;
        }

        String value;
        // Example: a key matched to index 7 lands in the shared branch for 6, 7 and 8, while index
        // -1 goes to default.
        switch (index) {
            case 0:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 1:
            case 2:
            case 3:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 4:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 5:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 6:
            case 7:
            case 8:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 9:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 10:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 11:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 12:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 13:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 14:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 15:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 16:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 17:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 18:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 19:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 20:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 21:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 22:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 23:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 24:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 25:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 26:
            case 27:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 28:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 29:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 30:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 31:
            case 32:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 33:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            case 34:
                value = StringDecoder.decode(new byte[]{}, "");
                break;
            default:
                // The caller's own key is returned with its case intact, because only the lookup
                // copy was lower-cased.
                value = key;
                Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + key);
        }
        return value;
    }

    /**
     * Rebuilds the queue from every loaded ad instead of inserting one ad, so its order reflects
     * current revenues. Concurrent calls run one at a time because the method is synchronized on
     * the instance, and an empty or null map leaves the queue as it is.
     */
    private synchronized void sortItems() {
        if (itemsById != null && itemsById.size() > 0) {
            sortedItems.clear();
            Collection<BaseFullscreenAd> values = itemsById.values();
            sortedItems.addAll(values);
            // heaviest first
            Collections.sort(sortedItems, new Comparator<BaseFullscreenAd>() {
                @Override
                public int compare(BaseFullscreenAd o1, BaseFullscreenAd o2) {
                    // Returns 1 when o1 earns less, which places it after o2 and gives descending
                    // revenue. Equal revenues compare as 0, and because Collections.sort is
                    // stable, ties keep the map's iteration order. Example: 0.5, 2.0, 1.2 sort to
                    // 2.0, 1.2, 0.5.
                    return o1.getRevenue() < o2.getRevenue() ? 1 : o1.getRevenue() > o2.getRevenue() ? -1 : 0;
                }
            });
        }
    }

    /**
     * Shows the head of the queue, which is the highest-revenue ad as of the last sort, then
     * removes it; the loop body runs exactly once. An empty queue does nothing. The shown ad stays
     * in itemsById, so the next sortItems call puts it back in the queue.
     */
    public void showNext(Activity activity, String token) {
        if (sortedItems != null && sortedItems.size() > 0) {
            boolean isDone = false;
            while (!isDone) {
                sortedItems.get(0).show(activity, token);
                isDone = true;
                sortedItems.remove(0);
            }
        }
    }

    public void onScore(double price, String networkId) {
    }

    public void onFailure(double price, String networkId, int errorCode) {
    }

    /**
     * A null map leaves all state as it was. Any other map first clears all three collections,
     * dropping previously loaded ads. An ad is created only when both values are present and
     * non-empty, since TextUtils.isEmpty treats null and zero length alike; otherwise the manager
     * ends with no items.
     */
    public void configure(Map<String, String> map) {
        if (map != null) {
            items.clear();
            itemsById.clear();
            sortedItems.clear();
            clientId = map.get(StringDecoder.decode(new byte[]{}, ""));
            clientSecret = map.get(StringDecoder.decode(new byte[]{}, ""));
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
                BaseFullscreenAd google = new NetworkAd(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{}, ""), clientId, clientSecret);
                // setCallback sends load results to itemCallback, which is how the ad reaches the
                // queue. setAd sends show events to internalListener, which forwards them and
                // reloads the ad on close.
                google.setCallback(itemCallback);
                google.setAd(internalListener);
                // The ad enters only items here; it joins itemsById and sortedItems when
                // itemCallback reports a successful load.
                items.add(google);
            }
        }
    }

    public void setListener(AdCallbacks listener) {
        this.listener = listener;
    }

    /**
     * True once configure has created an ad, whether or not it has loaded.
     */
    public boolean hasItems() {
        return items.size() > 0;
    }

    /**
     * True while at least one loaded ad waits in the queue for showNext.
     */
    public boolean hasQueuedItems() {
        return sortedItems.size() > 0;
    }

    /**
     * Stops at the first ad that reports ready and returns true. It returns false for an empty or
     * null list, or when no ad is ready.
     */
    public boolean isAvailable(String placement) {
        boolean isAvailable = false;
        if (this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                isAvailable = this.items.get(i).isReady();
                if (isAvailable) break;
            }
        }
        return isAvailable;
    }

    /**
     * Returns the highest revenue among queued ads, or 0 when the queue is empty. It starts from
     * the head but still scans every entry, so the result holds even when the queue was filled by
     * the unsorted single-ad append. Example: a queue of [0.5, 2.0] gives 2.0.
     */
    public double getMaxWeight() {
        double maxRevenue = 0;
        if (sortedItems != null && sortedItems.size() > 0) {
            maxRevenue = sortedItems.get(0).getRevenue();
            if (sortedItems.size() > 1) {
                Iterator<BaseFullscreenAd> iterator = sortedItems.iterator();
                while (iterator.hasNext()) {
                    AdEvent sortedItem = iterator.next();
                    if (maxRevenue < sortedItem.getRevenue()) maxRevenue = sortedItem.getRevenue();
                }
            }
        }
        return maxRevenue;
    }
}
