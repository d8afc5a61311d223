/*
 * Loads bidding interstitials in batches ordered by price and keeps the best loaded ones ready to
 * show. loadAds builds readyQueue from a JSON array, sorts it highest price first and starts the
 * first batch of three; each load result reaches queueListener, which adds successes to
 * pendingQueue, re-sorts it and trims it to three. When the result count reaches the end index of
 * the current batch and fewer than three ads are pending, the next batch starts. showNext takes
 * the top pending ad, and a close resets the counters and starts again from the front of
 * readyQueue.
 */
package ads;

import android.app.Activity;

import app.capping.AdListener;
import app.capping.CappedAd;

import ads.core.BaseInterstitialAd;
import ads.core.InterstitialListener;

import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;

import bidder.BidderAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriorityAdQueue
{
    private final String tag                                    = StringDecoder.decode(new byte[]{}, "");
    private static PriorityAdQueue instance                     = null;
    /**
     * Read when loadAds creates each ad, so setPlacement has to come before loadAds for the ads to
     * receive it.
     */
    private String placementId                                  = null;
    private AdListener listener                                 = null;
    private AdListener internalListener                         = null;
    private List<BaseInterstitialAd> readyQueue                 = new ArrayList<>();
    /**
     * Loaded ads, highest price first, at most maxConcurrent after each load.
     */
    private List<BaseInterstitialAd> pendingQueue               = new ArrayList<>();
    /**
     * Index in readyQueue where the next batch starts, and also the result count at which
     * maybeFill starts that batch.
     */
    private int displayIndex                                    = 0;
    private final int maxConcurrent                             = 3;
    private final int minBuffer                                 = 3;
    /**
     * Load results, successes and errors alike, since the last reset.
     */
    private int callCount                                       = 0;

    private PriorityAdQueue()
    {
        internalListener                                        = new AdListener() {
            @Override
            public void onLoaded(CappedAd ad) {
                if (listener != null) listener.onLoaded(ad);
            }

            @Override
            public void onClicked(CappedAd ad) {
                if (listener!=null)listener.onClicked(ad);
            }

            @Override
            public void onClosed(CappedAd ad) {
                if (listener!=null) listener.onClosed(ad);
                // After a close, batching restarts at the front of readyQueue.
                resetCounters();
                prepareNext();
            }

            @Override
            public void onFailed(CappedAd ad) {
                if (listener!=null) listener.onFailed(ad);

            }
        };
    }

    private InterstitialListener queueListener = new InterstitialListener() {
        @Override
        public void onLoaded(BaseInterstitialAd ad)
        {
            StringDecoder.decode(new byte[]{}, "");
            String msg = StringDecoder.decode(new byte[]{}, "") + ad.getName() +
                    StringDecoder.decode(new byte[]{}, "") + ad.getPrice();

            pendingQueue.add(ad);
            sortByRevenue(pendingQueue);
            // When the new ad makes four, the cheapest is dropped; pendingQueue then becomes a
            // subList view of the previous list.
            if (pendingQueue.size() > maxConcurrent)
            {
                pendingQueue = pendingQueue.subList(0, maxConcurrent);
            }
            maybeFill();
        }

        @Override
        public void onError(int code, String error)
        {
            StringDecoder.decode(new byte[]{}, "");
            String msg = StringDecoder.decode(new byte[]{}, "") + code +
                    StringDecoder.decode(new byte[]{}, "") + error;

            maybeFill();
        }
    };

    /**
     * Example with seven ads: the first batch sets displayIndex to 3, the third result starts ads
     * 3 to 5 and sets it to 6, the sixth starts ad 6 and resets both counters. After a reset
     * displayIndex is 0 while callCount only grows, so results start no batch until a close or
     * loadAds calls prepareNext.
     */
    private void maybeFill() {
        callCount++;
        if (callCount == displayIndex) {
            if (pendingQueue.size() < maxConcurrent) {
                prepareNext();
            }
        }
    }

    private void sortByRevenue(List<BaseInterstitialAd> ads)
    {
        if (ads != null && ads.size() > 0) {
            Collections.sort(ads, new Comparator<BaseInterstitialAd>() {
                @Override
                public int compare(BaseInterstitialAd ad1, BaseInterstitialAd ad2) {
                    double price1 = ad2.getPrice();
                    double price2 = ad1.getPrice();
                    double result = price1 - price2;
                    if (result < 0) return -1;
                    if (result > 0) return 1;
                    return 0;
                }
            });
        }
    }

    public static PriorityAdQueue getInstance()
    {
        if (instance == null) {
            synchronized (PriorityAdQueue.class) {
                if (instance == null) instance = new PriorityAdQueue();
            }
        }
        return instance;
    }

    private void resetCounters()
    {
        displayIndex = 0;
        callCount = 0;
    }

    public void showNext(Activity activity, String source)
    {
        // The highest-priced loaded ad is removed after load is called on it; with nothing pending
        // the call does nothing.
        if (pendingQueue.size() > 0) {
            BaseInterstitialAd ad = pendingQueue.get(0);
            ad.load(activity, source);
            pendingQueue.remove(ad);
        }
    }

    public void setPlacement(Map<String, String> params)
    {
        if (params != null)
            placementId = params.get(StringDecoder.decode(new byte[]{}, ""));
    }

    public void setListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAds(JSONArray source)
    {
        StringDecoder.decode(new byte[]{}, "");
        try {
            // readyQueue is cleared but pendingQueue and the counters are not, so ads loaded from
            // an earlier array can still be shown.
            readyQueue.clear();
            for (int a = 0; a < source.length(); ++a) {
                JSONObject parameters = source.optJSONObject(a);
                // The casts throw for non-string values and parseDouble for non-numeric prices;
                // the catch below then ends the whole pass, leaving readyQueue partly filled,
                // unsorted and with nothing loading.
                String identifier = (String) parameters.opt(StringDecoder.decode(new byte[]{}, ""));
                Object priceObj = parameters.opt(StringDecoder.decode(new byte[]{}, ""));
                double price = 0;
                if (priceObj != null) {
                    price = Double.parseDouble(priceObj.toString());
                }

                String network = (String) parameters.opt(StringDecoder.decode(new byte[]{}, ""));
                BidderAd ad = null;
                // Only entries for one fixed network become BidderAd instances; other entries are
                // skipped.
                if (StringDecoder.decode(new byte[]{}, "").equals(network)) {
                    ad = new BidderAd(AppContext.getContext(), network, placementId, identifier, price);
                }
                if (ad != null) {
                    ad.setListener(internalListener);
                    ad.setListener(queueListener);
                    readyQueue.add(ad);
                }
                String msg = StringDecoder.decode(new byte[]{}, "") + network + StringDecoder.decode(new byte[]{}, "") + identifier + StringDecoder.decode(new byte[]{}, "") + price;
            }
            sortByRevenue(readyQueue);
            prepareNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads readyQueue, so it is true whenever loadAds built any ad, loaded or not; hasPending
     * covers loaded ones.
     */
    public boolean hasReady()
    {
        return (readyQueue.size() > 0);
    }

    public boolean hasPending()
    {
        return (pendingQueue.size() > 0);
    }

    /**
     * Price of the ad showNext would take next, or 0 when nothing is pending.
     */
    public double getTopRevenue()
    {
        if (pendingQueue != null && pendingQueue.size() > 0) {
            return pendingQueue.get(0).getPrice();
        }
        return 0;
    }

    public void prepareNext()
    {
        if (readyQueue != null && readyQueue.size() > 0) {
            int queueSize = readyQueue.size();
            // Example with five ads and displayIndex 0: 5 > 3, so ads 0 to 2 start and
            // displayIndex becomes 3; the next call sees 5 > 6 false, starts ads 3 and 4 and
            // resets the counters.
            if (queueSize > displayIndex + maxConcurrent) {
                int i = displayIndex;
                int stopIndex;
                // the stop index follows displayIndex on every step
                while (i < (stopIndex = displayIndex + maxConcurrent)) {
                    BaseInterstitialAd ad = readyQueue.get(i);
                    // Ads already loaded are not started again but still fill a place in the batch
                    // of three.
                    if (!ad.isReady()) ad.startLoad();
                    ++i;
                }
                displayIndex = stopIndex;
            } else {
                for (int i = displayIndex; i < queueSize; ++i) {
                    BaseInterstitialAd ad = readyQueue.get(i);
                    if (!ad.isReady()) ad.startLoad();
                }
                resetCounters();
            }
        }
    }
}
