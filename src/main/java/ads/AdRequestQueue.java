/*
 * Keeps one shared, ordered list of capped reward-video requests and loads the first one allowed
 * to show. The list is built from config maps or a JSON array. Each accepted entry becomes a
 * RewardVideoAdapter wired to one shared forwarding listener, and every entry starts loading when
 * AppContext reports the feature enabled. The forwarding listener passes load, click, close and
 * failure events to whatever listener is set when the event fires. show() can schedule a reset of
 * all requests, and that reset runs again on each later close.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import app.capping.AdListener;
import app.capping.CappedAd;
import com.miterix.fyber.display.AppContext;
import app.ads5.RewardVideoAdapter;
import ads.sdk.BigoAdManager;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestQueue {
    private final String defaultValue = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily by getInstance; the private constructor makes that the only way to obtain
     * one.
     */
    private static AdRequestQueue instance;
    private AdListener listener = null;
    /**
     * Shared by every request. It reads getListener() at each event, so a later setListener call
     * also applies to requests that already exist.
     */
    private AdListener forwardingListener = null;
    private List<CappedAd> requests = null;

    /**
     * Set by show() when it reset the list and cleared by the next non-empty show(); while it is
     * true, every onClosed resets all requests again.
     */
    private boolean pendingUpdate = false;

    private AdRequestQueue() {
        requests = new ArrayList<CappedAd>();
        forwardingListener = new AdListener() {
            @Override
            public void onLoaded(CappedAd ad) {
                if (getListener() != null)
                    getListener().onLoaded(ad);
            }

            @Override
            public void onClicked(CappedAd ad) {
                if (getListener() != null)
                    getListener().onClicked(ad);
            }

            @Override
            public void onClosed(CappedAd ad) {
                if (getListener() != null)
                    getListener().onClosed(ad);
                // Runs after the outer listener is notified, so a close first reports the event
                // and then applies any reset that show() left pending.
                flushPending();
            }

            @Override
            public void onFailed(CappedAd ad) {
                if (getListener() != null)
                    getListener().onFailed(ad);
            }
        };
    }

    /**
     * Does nothing unless show() left a reset pending and the list is non-empty. The flag is not
     * cleared here, so each later close repeats the reset until show() runs again.
     */
    private void flushPending(){
        if (pendingUpdate && requests != null && requests.size() > 0) {
            for (int i = 0; i < requests.size(); i++) {
                requests.get(i).reset();
            }
        }
    }

    private boolean isEnabled() {
        return AppContext.isEnabled();
    }

    public static AdRequestQueue getInstance() {
        if (instance == null) {
            instance = new AdRequestQueue();
        }
        return instance;
    }

    /**
     * Walks the requests in list order, loads the first one whose canShow(false) is true with the
     * activity and tag, and stops there. With an empty list it calls the manager singleton's
     * showRewardVideo instead. Example with three entries: the first two are at their limit and
     * the third can show, so no reset happens. If that third entry is near its limit, a reset is
     * scheduled.
     */
    public void show(Activity activity, String tag) {
        boolean adShown = false;
        boolean resetNeeded = false;
        if (requests != null && requests.size() > 0) {
            int len = requests.size();
            for (int i = 0; i < len; i++) {
                CappedAd ad = requests.get(i);
                if(!ad.canShow(false)){
                    // An earlier entry blocked only by a reached limit is skipped silently so a
                    // later entry can serve. Any other blocking reason, or a blocked last entry,
                    // marks the list for reset.
                    if(ad.isLimitReached(false) && i < len-1) {
                    }else {
                        resetNeeded = true;
                    }
                }else {
                    // A last entry that serves while near its limit still gets loaded by this
                    // call, but it also schedules a reset.
                    if(ad.isNearLimit(false) && i == len-1) {
                        resetNeeded = true;
                    }
                    ad.load(activity, tag);
                    adShown = true;
                    break;
                }
            }
            if (!adShown) {
                StringDecoder.decode(new byte[]{}, "");
            }
            // Cleared on every non-empty call, so a reset pending from an earlier show only
            // survives if this call needs a reset too.
            pendingUpdate = false;
            if(resetNeeded){
                // reset every request and reset them again once the shown ad closes
                pendingUpdate = true;
                for (int i = 0; i < requests.size(); i++) {
                    requests.get(i).reset();
                    requests.get(i).setResetPending(true);
                }
            }
        } else {
            BigoAdManager.getInstance().showRewardVideo();
        }
    }

    /**
     * Rebuilds the list only from a non-null, non-empty list of maps. Null or empty input keeps
     * the current requests and still reloads them when enabled. Only entries whose type equals a
     * decoded constant become requests, added in input order; all other entries are dropped.
     */
    public void loadFromMaps(List<Map<String, Object>> maps){
        StringDecoder.decode(new byte[]{}, "");
        try {
            if (maps != null && maps.size() > 0) {
                requests.clear();
                for (int i = 0; i < maps.size(); i++) {
                    Map<String, Object> map = maps.get(i);
                    String adType = StringDecoder.decode(new byte[]{}, "");
                    int bid = -1;
                    int priority = -1;
                    try {
                        // A type value that is not a String throws ClassCastException here. The
                        // inner catch absorbs it, so adType keeps its decoded default and bid and
                        // priority stay -1.
                        adType = (String) map.get(StringDecoder.decode(new byte[]{}, ""));
                        Object bidObj = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (bidObj != null) {
                            String bidText = bidObj.toString();
                            try {
                                // Parsing through double accepts "3.0" or "3.7" and truncates
                                // toward zero to 3; text that is not numeric falls back to -1.
                                bid = (int) Double.parseDouble(bidText);
                            } catch (Exception e1) {
                                bid = -1;
                            }
                        }
                        Object objPriority = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (objPriority != null) {
                            String priorityText = objPriority.toString();
                            try {
                                priority = (int) Double.parseDouble(priorityText);
                            } catch (Exception e3) {
                                priority = -1;
                            }
                        }
                        String message = StringDecoder.decode(new byte[]{}, "") + adType +
                                StringDecoder.decode(new byte[]{}, "") + bid +
                                StringDecoder.decode(new byte[]{}, "") + priority;
                    } catch (Exception ex) {
                        // values not read yet keep their defaults
                    }
                    // A missing type key leaves adType null, which TextUtils.equals compares
                    // without throwing.
                    if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, ""))) {
                        {
                            RewardVideoAdapter request = new RewardVideoAdapter(AppContext.getContext(), adType);
                            request.setBid(bid);
                            request.setPriority(priority);
                            request.setListener(forwardingListener);
                            requests.add(request);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the per-entry try, such as while building a request, is only
            // logged and keeps the requests added so far.
            e.printStackTrace();
        }
        // Loading starts only when AppContext reports enabled; otherwise the requests are built
        // but not loaded here.
        if (isEnabled()) {
            if (requests != null && requests.size() > 0) {
                for (int k = 0; k < requests.size(); k++) {
                    requests.get(k).load();
                }
            }
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike loadFromMaps, a null array, an empty array, or an exception escaping the loop
     * replaces the list with one default RewardVideoAdapter. A non-empty array whose entries all
     * have other types still leaves the list empty.
     */
    public void loadFromJson(JSONArray adsArray) {
        StringDecoder.decode(new byte[]{}, "");
        try {
            if (adsArray != null) {
                if (adsArray.length() > 0) {
                    requests.clear();
                    for (int i = 0; i < adsArray.length(); i++) {
                        // optJSONObject returns null for an element that is not an object. The
                        // NullPointerException from opt is then caught below, giving bid and
                        // priority -1 while adType keeps its default.
                        JSONObject adObject = adsArray.optJSONObject(i);
                        String adType = StringDecoder.decode(new byte[]{}, "");
                        int bid;
                        int priority;
                        try {
                            Object obj = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                            // Any JSON value is accepted through toString, so a numeric type field
                            // is compared as its text form.
                            if (obj != null)
                                adType = obj.toString();

                            Object bidObj = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                            if (bidObj != null) {
                                String bidText = bidObj.toString();
                                try {
                                    bid = (int) Double.parseDouble(bidText);
                                } catch (Exception e1) {
                                    bid = -1;
                                }
                            } else {
                                bid = -1;
                            }

                            try {
                                Object objPriority = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                                if (objPriority != null) {
                                    String priorityText = objPriority.toString();
                                    try {
                                        priority = (int) Double.parseDouble(priorityText);
                                    } catch (Exception e3) {
                                        priority = -1;
                                    }
                                } else {
                                    priority = -1;
                                }
                                try {
                                    String message = StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + bid + StringDecoder.decode(new byte[]{}, "") + priority;
                                } catch (Exception ex) {
                                }

                            } catch (Exception ex) {
                                priority = -1;
                            }
                        } catch (Exception ex) {
                            // Both are assigned here because Java requires them to be definitely
                            // assigned before the setBid and setPriority calls below.
                            bid = -1;
                            priority = -1;
                        }
                        if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, ""))) {
                            {
                                RewardVideoAdapter request = new RewardVideoAdapter(AppContext.getContext(), adType);
                                request.setBid(bid);
                                request.setPriority(priority);
                                request.setListener(forwardingListener);
                                requests.add(request);
                            }
                        }
                    }
                } else {
                    requests.clear();
                    CappedAd request = new RewardVideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                    request.setListener(forwardingListener);
                    requests.add(request);
                }
            } else {
                requests.clear();
                CappedAd request = new RewardVideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                request.setListener(forwardingListener);
                requests.add(request);
            }
        } catch (Exception e) {
            requests.clear();
            CappedAd request = new RewardVideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            request.setListener(forwardingListener);
            requests.add(request);
        }
        // The same load step as in loadFromMaps, run whichever branch built the list.
        if (isEnabled()) {
            if (requests != null && requests.size() > 0) {
                for (int k = 0; k < requests.size(); k++) {
                    requests.get(k).load();
                }
            }
        }
    }

    /**
     * Returns true as soon as any request reports isReady, and false for an empty list.
     */
    public boolean isReady(String filterType) {
        boolean ready = false;
        if (requests != null && requests.size() > 0){
            for (int i = 0; i < requests.size(); i++) {
                ready = requests.get(i).isReady();
                if (ready) {
                    break;
                }
            }

        }
        return ready;
    }

    /**
     * Leaves pendingUpdate as it is; a later onClosed with the flag still set then has nothing to
     * reset.
     */
    public void clear() {
        requests.clear();
    }

    /**
     * Read by the forwarding listener on every event; while it is null, events are dropped.
     */
    public AdListener getListener() {
        return listener;
    }
}
