/*
 * Keeps one shared registry of rewarded video ads, ranks the ones that finish loading by price,
 * and shows or reports against the top-ranked one. configure creates up to two ad objects in
 * pending, each wired to the shared load callback and the event forwarder. A successful load
 * stores the ad in itemsByKey by placement and puts it in queue, highest price first. showNext
 * takes the head of queue and drops it from both structures. The forwarder passes ad events to the
 * app's callback and asks a closed ad to load again.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.capping.AdListener;
import app.capping.CappedAd;

import ads.core.BaseRewardedVideoAd;

import ads.core.LoadCallback;

import com.miterix.fyber.display.AppContext;

import codec.StringDecoder;

import networks.HostRewardedVideoAd;
import networks.KeyedRewardedVideoAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {

    /**
     * Decoded once per instance and used as the log tag when mapName meets a name it does not
     * know.
     */
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    private static TaskManager instance;
    /**
     * Created lazily on the first call; later calls return the same object, so every caller shares
     * the collections and callbacks below.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }


    /**
     * The collections must be built here because their field declarations set them to null, and
     * those initializers run before this body.
     */
    private TaskManager() {
        pending = new ArrayList<>();
        itemsByKey = new HashMap<>();
        queue = new ArrayList<>();
    }

    // Maps a source name to its canonical form; unknown names are logged and returned unchanged.
    private String mapName(String name) {
        // Matching uses the lowercased form, so any casing of a known name matches. The fallback
        // below returns the name as passed in, not lowercased. A null name fails at this call.
        String lower = name.toLowerCase();
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        // Several accepted spellings here collapse to one returned value; the same pattern repeats
        // in the later multi-condition branches.
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))
                || lower.equals(StringDecoder.decode(new byte[]{}, ""))
                || lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))
                || lower.equals(StringDecoder.decode(new byte[]{}, ""))
                || lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))
                || lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))
                || lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (lower.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        // Reached only when no branch matched; the message is the decoded prefix followed by the
        // caller's name.
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + name);
        return name;
    }

    /**
     * Read from the map in configure and passed to the keyed ad; nothing else here reads them.
     */
    private String appId = null;
    private String appSecret = null;

    /**
     * Holds every ad configure created, loaded or not. showNext does not remove from it, so
     * hasPending and hasActive still see shown ads.
     */
    private List<BaseRewardedVideoAd> pending = null;
    private LoadCallback listener = null;
    private Map<String, BaseRewardedVideoAd> itemsByKey = null; // Keyed by placement
    private List<BaseRewardedVideoAd> queue = null; // Sorted by weight, highest first

    /**
     * Supplied by the app and may be null; each forwarder method checks before calling it.
     */
    private AdListener callback;
    /**
     * One instance is shared by every ad configure creates, so events from all of them reach the
     * same callback.
     */
    private final AdListener forwarder = new AdListener() {
        @Override
        public void onLoaded(CappedAd item) {
            if (callback != null) {
                callback.onLoaded(item);
            }
        }

        @Override
        public void onClicked(CappedAd item) {
            if (callback != null) {
                callback.onClicked(item);
            }
        }

        @Override
        public void onClosed(CappedAd item) {
            if (callback != null) {
                callback.onClosed(item);
            }
            // After the app hears of the close, the same ad object is asked to load again. If that
            // load reports success through listener, the ad re-enters itemsByKey and queue.
            if (item instanceof BaseRewardedVideoAd) {
                ((BaseRewardedVideoAd)item).load();
            }
        }

        @Override
        public void onFailed(CappedAd item) {
            if (callback != null) {
                callback.onFailed(item);
            }
        }
    };

    {
        // Instance initializers run before the constructor body, so listener is set before
        // configure can hand it to any ad.
        listener = new LoadCallback<BaseRewardedVideoAd>() {
            @Override
            public void onSuccess(BaseRewardedVideoAd video) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "");
                message += video.getName() + StringDecoder.decode(new byte[]{}, "") + video.getPrice();

                // put replaces an earlier ad with the same placement, so the map holds at most one
                // ad per placement.
                itemsByKey.put(video.getPlacement(), video);
                // With two or more entries the queue is rebuilt from the map. For example, A loads
                // at 1.0 and queue becomes [A]; then B loads at 2.0, the map holds two, and
                // sortQueue yields [B, A].
                if (itemsByKey.size() > 1) {
                    sortQueue();
                } else {
                    queue.add(video);
                }
            }

            @Override
            public void onFailure(BaseRewardedVideoAd video, int error, String details) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "");
                message += video.getName() + StringDecoder.decode(new byte[]{}, "") + error + StringDecoder.decode(new byte[]{}, "") + details;
            }
        };
    }

    // Rebuilds the queue from the loaded items, highest weight first.
    private synchronized void sortQueue() {
        // The queue is cleared and refilled from the map, so after this call it holds exactly the
        // map's values.
        if (itemsByKey != null && itemsByKey.size() > 0) {
            queue.clear();

            Collection<BaseRewardedVideoAd> values = itemsByKey.values();
            queue.addAll(values);

            Collections.sort(queue, new Comparator<BaseRewardedVideoAd>() {
                @Override
                public int compare(BaseRewardedVideoAd lhs, BaseRewardedVideoAd rhs) {
                    // Subtracting lhs from rhs puts higher prices first. For lhs 1.5 and rhs 2.0
                    // the result is 0.5, so lhs sorts after rhs.
                    double result = rhs.getPrice() - lhs.getPrice();

                    // Reducing the double to its sign keeps small gaps such as 0.4 from becoming
                    // 0, which an int cast would do. Equal prices keep the map's iteration order,
                    // because Collections.sort is stable.
                    return result < 0.0 ? -1 : (result > 0.0 ? 1 : 0);
                }
            });
        }
    }

    /**
     * Acts only when the head of queue is a KeyedRewardedVideoAd; otherwise, or on an empty queue,
     * the call does nothing. The name passes through mapName first.
     */
    public void reportFirst(double value, String name) {
        if (queue != null && queue.size() > 0) {
            if (queue.get(0) instanceof KeyedRewardedVideoAd) {
                // Top-ranked item
                ((KeyedRewardedVideoAd)queue.get(0)).report(value, mapName(name));
            }
        }
    }

    /**
     * Same guard as reportFirst, passing the viewed count along as well.
     */
    public void reportFirstWithCount(double value, String name, int viewed) {
        if (queue != null && queue.size() > 0) {
            if (queue.get(0) instanceof KeyedRewardedVideoAd) {
                // Top-ranked item
                ((KeyedRewardedVideoAd)queue.get(0)).reportWithCount(value, mapName(name), viewed);
            }
        }
    }

    /**
     * An empty queue makes this a no-op. The head is not re-sorted first, so it is whatever the
     * last sortQueue or append left there.
     */
    public void showNext(Activity activity, String placementId) {
        // Show the top one
        if (queue != null && queue.size() > 0) {
            queue.get(0).load(activity, placementId);

            // The map entry must go before the queue entry, because its key is read from the head.
            // Without it the next sortQueue would put the shown ad back.
            itemsByKey.remove(queue.get(0).getPlacement());
            queue.remove(0); // Drop it from the queue
        }
    }

    /**
     * A null map leaves all earlier state untouched. Any other map drops every earlier ad from all
     * three collections. This method creates and wires ads but calls no load on them.
     */
    public void configure(Map<String, String> items) {
        if (items != null) {
            // Clear all entries
            pending.clear();
            itemsByKey.clear();
            queue.clear();

            // app id and app secret keys
            appId = items.get(StringDecoder.decode(new byte[]{}, ""));
            appSecret = items.get(StringDecoder.decode(new byte[]{}, ""));

            // TextUtils.isEmpty treats null and "" alike, so a missing key skips this ad.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                BaseRewardedVideoAd ad = new KeyedRewardedVideoAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), appId, appSecret);
                // listener receives load results that fill the queue; forwarder receives ad events
                // for the app.
                ad.setListener(listener);
                ad.setAd(forwarder);
                pending.add(ad);
            }

            String clientId = items.get(StringDecoder.decode(new byte[]{}, ""));
            String clientSecret = items.get(StringDecoder.decode(new byte[]{}, ""));
            String apiHost = items.get(StringDecoder.decode(new byte[]{}, ""));

            // All three values must be non-empty, though only apiHost is passed to the
            // constructor.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret) && !TextUtils.isEmpty(apiHost)) {
                BaseRewardedVideoAd ad = new HostRewardedVideoAd(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), apiHost);
                ad.setListener(listener);
                ad.setAd(forwarder);
                pending.add(ad);
            }
        }
    }

    /**
     * Replaces any earlier callback; null makes the forwarder pass nothing on.
     */
    public void setCallback(AdListener value) {
        callback = value;
    }

    /**
     * Counts ads that loaded and have not been shown.
     */
    public boolean hasQueued() {
        return queue.size() > 0;
    }

    /**
     * Returns 0.0 for an empty queue. Otherwise it scans every entry from the head's price; for
     * prices [3.0, 1.0] the result is 3.0.
     */
    public double getMaxWeight() {
        double result = 0.0;

        if (queue != null && queue.size() > 0) {
            result = queue.get(0).getPrice();

            if (queue.size() > 1) {
                for (BaseRewardedVideoAd item : queue) {
                    if (result < item.getPrice()) {
                        result = item.getPrice();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true as soon as any created ad reports isReady, and false when none do or configure
     * created none.
     */
    public boolean hasActive(String placement) {
        if (pending != null && pending.size() > 0) {
            boolean result = false;

            for (int i = 0; i < pending.size(); i++) {
                result = pending.get(i).isReady();
                if (result) {
                    break; // Stop at the first available one
                }
            }

            return result;
        }
        return false;
    }

    /**
     * True once configure has created at least one ad, whatever its load state.
     */
    public boolean hasPending() {
        return pending.size() > 0;
    }
}
