/*
 * Keeps a shared list of capped ads and, when asked to show, loads the highest-priced ready one.
 * Callers fill the list with addAd, which replaces its contents with at most one direct ad built
 * from request parameters, or with addDefaultAd, which appends a video ad. Each ad reports through
 * an internal listener that forwards to whatever outer listener is current, and setListener also
 * hands that outer listener to PriorityAdQueue and TaskManager. getMaxPrice makes the same
 * readiness and price choice as showing, so both agree while the list is unchanged.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import app.adapters.DirectAdapter;
import app.adapters.VideoAdapter;

import app.capping.AdListener;
import app.capping.CappedAd;



import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdManager2
{
    private final String tag                                    = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set on the first getInstance call and reused by every later call.
     */
    private static AdManager2 instance                          = null;
    /**
     * Read at each callback through getListener, so replacing it also redirects events from ads
     * already in the list.
     */
    private AdListener listener                                 = null;
    private AdListener internalListener                         = null;
    /**
     * Ads considered by showBest, getMaxPrice and the has-checks; addAd empties it first,
     * addDefaultAd only appends.
     */
    private List<CappedAd> adList                               = null;

    private AdManager2()
    {
        adList                                                  = new ArrayList<>();
        // Each callback looks up the listener at call time, so events that arrive while no
        // listener is set are dropped.
        internalListener                                        = new AdListener() {
            @Override
            public void onLoaded(CappedAd ad) {
                if (getListener()!=null) getListener().onLoaded(ad);
            }

            @Override
            public void onClicked(CappedAd ad) {
                if (getListener()!=null) getListener().onClicked(ad);
            }

            @Override
            public void onClosed(CappedAd ad) {
                if (getListener()!=null) getListener().onClosed(ad);
            }

            @Override
            public void onFailed(CappedAd ad) {
                if (getListener()!=null) getListener().onFailed(ad);
            }
        };
    }

    public static AdManager2 getInstance()
    {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    /**
     * Forwards price and source unchanged to TaskManager; nothing is kept here.
     */
    public void reportPrice(double price, String source)
    {
        TaskManager.getInstance().reportFirst(price, source);
    }

    public void reportTieredPrice(double price, String source, int tier)
    {
        TaskManager.getInstance().reportFirstWithCount(price, source, tier);
    }

    /**
     * The source string becomes the placement passed to the chosen ad's load call.
     */
    public void show(Activity activity, String source)
    {
        showBest(activity, source);
    }

    public void addAd(Map<String, String> params)
    {
        // Clearing first means each call replaces everything, including a default video ad, and
        // leaves the list empty when the parameters qualify for nothing.
        adList.clear();
        String pla = params.get(StringDecoder.decode(new byte[]{}, "") );
        String plc = params.get(StringDecoder.decode(new byte[]{}, "") );
        String stp = params.get(StringDecoder.decode(new byte[]{}, "") );
        String ico = params.get(StringDecoder.decode(new byte[]{}, "") );
        String bnr = params.get(StringDecoder.decode(new byte[]{}, "") );

        // TextUtils.isEmpty treats null and empty alike, so a missing key counts as empty; an ad
        // is made when pla and plc are both present, or when ico, bnr and stp all are.
        if ((!TextUtils.isEmpty(pla) && !TextUtils.isEmpty(plc))
                || (!TextUtils.isEmpty(ico) && !TextUtils.isEmpty(bnr) && !TextUtils.isEmpty(stp))) {
            CappedAd ad = new DirectAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") );
            ad.setListener(internalListener);
            adList.add(ad);
        }
    }

    public void setListener(AdListener listener)
    {
        this.listener = listener;
        // The same outer listener is handed to the priority queue and the task manager, so all
        // three report to one receiver.
        PriorityAdQueue.getInstance().setListener(listener);
        TaskManager.getInstance().setCallback(listener);
    }

    public void addDefaultAd()
    {
        // Only the request queue is cleared; adList keeps its entries, so repeated calls leave
        // several video ads.
        AdRequestQueue.getInstance().clear();
        CappedAd ad = new VideoAdapter(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") );
        ad.setListener(internalListener);
        adList.add(ad);
    }

    public boolean hasNetworkAd()
    {
        if (adList!=null && adList.size()>0) {
            for (CappedAd ad : adList) {
                // Checks the concrete adapter type, so only an entry made by addAd counts, whether
                // or not it is ready.
                if (ad instanceof DirectAdapter) {
                    return true;
                }
            }
        }
        return false;
    }

    public AdListener getListener() {
        return listener;
    }

    private void showBest(Activity activity, String placement)
    {
        if (adList!=null && adList.size()>0)
        {
            int total = adList.size();
            // With a single ad the ready check is the only filter; an unready ad means nothing is
            // loaded here.
            if (total == 1)
            {
                CappedAd ad = adList.get(0);
                if (ad.isReady())
                {
                    ad.load(activity, placement);
                }
            }
            else
            {
                List<CappedAd> items = new ArrayList<>();
                for (int i=0; i<total; ++i)
                {
                    CappedAd ad = adList.get(i);
                    if (ad.isReady())
                    {
                        items.add(ad);
                    }
                }
                if (com.miterix.fyber.common.adjust.SharedPrefs.isDebuggable(AppContext.getContext()))
                {
                    for (CappedAd ad: items)
                    {
                        String msg = StringDecoder.decode(new byte[]{}, "") + ad.getName() +
                                StringDecoder.decode(new byte[]{}, "") + ad.getPrice();
                    }
                }
                // Strict less-than keeps the earlier ad on a tie: for ready prices 2.0, 5.0, 5.0
                // the second entry is loaded.
                if (items.size() > 1)
                {
                    CappedAd selected = items.get(0);
                    for (int i=1; i<items.size(); ++i)
                    {
                        CappedAd next = items.get(i);
                        if (selected.getPrice() < next.getPrice())
                        {
                            selected = next;
                        }
                    }
                    selected.load(activity, placement);
                }
                else if (items.size() == 1)
                {
                    items.get(0).load(activity, placement);
                }
            }
        }
    }

    /**
     * Returns the price of the ad showBest would pick, or 0 when the list is empty or nothing is
     * ready, so a ready ad priced 0 looks the same as no ad.
     */
    public double getMaxPrice()
    {
        if (adList!=null && adList.size()>0)
        {
            int total = adList.size();
            if (total == 1)
            {
                CappedAd ad = adList.get(0);
                if (ad.isReady())
                {
                   return ad.getPrice();
                }
            }
            else
            {
                List<CappedAd> items = new ArrayList<>();
                for (int i=0; i<total; ++i)
                {
                    CappedAd ad = adList.get(i);
                    if (ad.isReady())
                    {
                        items.add(ad);
                    }
                }
                if (items.size() > 1)
                {
                    CappedAd selected = items.get(0);
                    for (int i=1; i<items.size(); ++i)
                    {
                        CappedAd next = items.get(i);
                        if (selected.getPrice() < next.getPrice())
                        {
                            selected = next;
                        }
                    }
                   return selected.getPrice();
                }
                else if (items.size() == 1)
                {
                    return items.get(0).getPrice();
                }
            }
        }
        return 0;
    }

    /**
     *
     * @return "true" if we have one or more ads that are ready to show
     */
    public boolean hasReadyAd()
    {
        // Stops at the first ready ad; an empty list gives false.
        if (adList!=null && adList.size()>0) {
            for (CappedAd ad : adList) {
                if (ad.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }
}
