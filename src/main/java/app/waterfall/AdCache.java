/*
 * Keeps a rolling list of up to ten integer scores for each host URL, saves them as JSON in app
 * preferences, and decides how the next set of hosts is tried. start stores the hosts and the
 * listener, then builds a RaceWaterfall on the first call or once more than five minutes have
 * passed since the last refresh, and a DelayedWaterfall otherwise. The waterfall reads scores
 * through getCount, appends a fresh Counter for each host through addCounter, writes counters back
 * through saveToStorage, and reports through onSuccess or onFinished. Both of those drop reports
 * from any waterfall other than the current one.
 */
package app.waterfall;

import androidx.collection.ArrayMap;

import okhttp3.Response;

import app.config2.AppSession;
import codec.StringDecoder;
import com.miterix.fyber.common.publish.PreferenceHelper;
import app.util.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCache {
    private static AdCache instance;

    /**
     * 5分経過後は再び並列接続を行う
     */
    private final static long EXPIRY_MS = 5 * 60 * 1000;

    /**
     * 各キーは最大10件のカウントを保持
     */
    private final static int MAX_PER_KEY = 10;

    /**
     * Maps each host key to its counters, oldest first; addCounter trims from the front and
     * saveToStorage writes them in this same order.
     */
    private final Map<String, List<Counter>> cache = new ArrayMap<>();

    private static String LOG_TAG = StringDecoder.decode(new byte[] { }, "");

    /**
     * シングルトンパターン
     */
    public static AdCache getInstance() {
        // Creation is lazy and takes no lock, so only callers on a single thread are sure to get
        // one shared instance.
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * Time of construction or of the last race; start compares it with EXPIRY_MS to choose the
     * waterfall kind.
     */
    private long lastRefresh = 0;
    /**
     * Makes the first start after construction race all hosts, whatever lastRefresh holds.
     */
    private boolean firstRun = true;

    protected AdCache() {
        lastRefresh = System.currentTimeMillis();
        loadFromStorage();
    }

    /**
     * クライアント側のキャッシュからweightデータを読み込む
     */
    private void loadFromStorage() {
        // With nothing stored, the default empty text fails to parse, and the catch below leaves
        // the map empty.
        String json = PreferenceHelper.getString(AppSession.getApplication(), StringDecoder.decode(new byte[] { }, ""), "");
        try {
            JSONObject o = new JSONObject(json);
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<Counter> list = new LinkedList();
                cache.put(key, list);
                JSONArray ints = o.optJSONArray(key);
                if (ints != null) {
                    for (int i = 0; i < ints.length(); i++) {
                        Counter counter = new Counter();
                        // Entries that are not numbers load as 0.
                        counter.count = ints.optInt(i, 0);
                        list.add(counter);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a zero-count Counter for the key and returns it, so a waterfall can set its value
     * once the outcome is known. The list keeps only the newest MAX_PER_KEY entries: adding an
     * eleventh removes index 0, the oldest.
     */
    Counter addCounter(String key) {
        Counter counter = new Counter();
        List<Counter> list;
        if (!cache.containsKey(key)) {
            list = new LinkedList<>();
            cache.put(key, list);
        } else {
            list = cache.get(key);
        }
        list.add(counter);
        if (list.size() > MAX_PER_KEY) {
            list.remove(0);
        }
        return counter;
    }

    public static class Counter
    {
        /**
         * Score for one attempt; it starts at 0 and keeps that value unless a waterfall sets it.
         */
        public int count;
        public void setCount(int count) {
            this.count = count;
        }
    }

    private AdCache.Listener callback;

    public interface Listener {
        void onLoaded(
                CallWrapper ws, Response response);
        void onAllFailed();
    }

    private Waterfall current;

    /**
     * Called once every slot's connection has closed or failed; the identity check ignores a
     * waterfall that a later start has replaced.
     */
    public void onFinished(Waterfall waterfall) {
        if(current != waterfall) return;
        if (callback != null) {
            callback.onAllFailed();
        }
    }

    /**
     * Forwards the winning connection only when it comes from the current waterfall.
     */
    public void onSuccess(
            Waterfall waterfall,
            CallWrapper ws, Response response) {

        if(current != waterfall) {
            return;
        }
        LogUtils.logInfo(LOG_TAG, waterfall.getTag() + StringDecoder.decode(new byte[] { }, "") + waterfall.selected.key);
        if (callback != null) {
            callback.onLoaded(ws, response);
        }
    }

    String[] hosts;

    /**
     * Hosts must be stored before current.start(), because Waterfall.start reads controller.hosts.
     */
    public void start(String[] hosts, AdCache.Listener listener) {

        this.callback = listener;
        this.hosts = hosts;

        if (firstRun) {
            firstRun = false;
            current = new RaceWaterfall(this);
        } else {
            // For example, a call six minutes after lastRefresh races again and resets the clock,
            // while a call two minutes after it uses the delayed variant.
            if (System.currentTimeMillis() - lastRefresh > AdCache.EXPIRY_MS) {
                lastRefresh = System.currentTimeMillis();
                current = new RaceWaterfall(this);
            } else {
                current = new DelayedWaterfall(this);
            }
        }

        current.start();
    }

    public void reset() {
    }

    /**
     * Writes each key's counters as a JSON array of ints in list order, the shape that
     * loadFromStorage reads back.
     */
    public void saveToStorage() {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, List<Counter>> entry : cache.entrySet()) {
                String key = entry.getKey();
                JSONArray trackers = new JSONArray();
                for (Counter counter : entry.getValue()) {
                    trackers.put(counter.count);
                }
                obj.put(key, trackers);
            }
            PreferenceHelper.putString(AppSession.getApplication(), StringDecoder.decode(new byte[] { }, ""), obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the stored counts for a key, so counters 2, 0 and 5 give 7 and an unknown key gives 0;
     * Waterfall sorts hosts by this value.
     */
    public int getCount(String key) {
        if(!cache.containsKey(key)) return 0;
        List<Counter> counters = cache.get(key);
        if(counters == null) return 0;
        int count = 0;
        for (Counter c : counters) {
            if (c == null) continue;
            count += c.count;
        }
        return count;
    }
}
