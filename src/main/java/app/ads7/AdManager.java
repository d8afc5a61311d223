/*
 * Keeps a single shared pool of rewarded ad items, built from a JSON array and sorted highest
 * price first, and shows the first ready one. loadItems replaces the pool only when the array has
 * entries. It wraps each recognised entry in a RewardedAdWrapper that reports through one shared
 * callback, then loads every item if the app session's init has been called. show walks the pool
 * in order, hands the activity and location to the first ready item, and may reload every item. It
 * records that decision in needsRefresh, which refreshItems reads when an item reports closed.
 * getBestValue and hasActiveItem read the same ordered pool without changing it.
 */
package app.ads7;

import android.app.Activity;

import ads3.RewardedAdWrapper;

import app.capping.AdListener;
import app.capping.CappedAd;
import app.capping.Logger;

import app.config2.AppSession;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager
{
    private final String logTag = StringDecoder.decode(new byte[] { }, "");

    /**
     * The five recognised entry types, each decoded once when the class loads; isKnownType
     * compares against them, and loadItems folds typeSecond into typeDefault before that check.
     */
    private static String typeFirst = StringDecoder.decode(new byte[] { }, "");

    private static String typeSecond = StringDecoder.decode(new byte[] { }, "");

    private static String typeThird = StringDecoder.decode(new byte[] { }, "");

    private static String typeFourth = StringDecoder.decode(new byte[] { }, "");

    private static String typeDefault = StringDecoder.decode(new byte[] { }, "");

    private static AdManager instance = null;

    /**
     * After loadItems this is in descending price order, so every front-to-back scan below meets
     * the highest priced item first.
     */
    private List<Logger> items = null;

    private AdListener listener = null;
    /**
     * Written by show and read by refreshItems on each close event; it keeps its value until the
     * next show call that gets past the empty-pool check.
     */
    private boolean needsRefresh = false;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves no other way to build one.
     */
    public static AdManager getInstance()
    {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager()
    {
        items = new ArrayList();
    }

    /**
     * Runs from the shared callback's onClosed, so the reload that show asked for is repeated once
     * the shown item closes.
     */
    private void refreshItems()
    {
        if (needsRefresh && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).load();
            }
        }
    }

    /**
     * Calling equals on the constants rather than on the argument means a null type just yields
     * false.
     */
    private boolean isKnownType(String type)
    {
        if ( typeSecond.equals(type) ||
                typeFirst.equals(type) ||
                typeThird.equals(type) ||
                typeFourth.equals(type) ||
                typeDefault.equals(type))
        {
            return true;
        }

        return false;
    }

    /**
     * Check whether SDK is ready
     * @return True if the SDK is initialized
     */
    private boolean isSdkReady()
    {
        return AppSession.isInitCalled();
    }

    /**
     * Show the highest paying item from pool
     * @param activity Activity to show the Ad
     * @param location Location passed on to the shown item
     */
    public void show(Activity activity, String location)
    {
        // An empty pool shows nothing and leaves the needsRefresh field as it was.
        if (items == null || items.size() <= 0) {
            return;
        }

        int ceiling = items.size();
        boolean isFound = false;
        // This local flag gathers the refresh decision during the loop; the field of the same name
        // is only set from it afterwards.
        boolean needsRefresh = false;

        // Example with three items in price order: item 0 is not ready and is under its limit, so
        // the flag is set; item 1 is ready, gets load(activity, location) and ends the loop; the
        // flag then reloads all three and resets their shown state.
        for (int i = 0; i < ceiling; i++) {
            // get a reference to the ad unit
            Logger current = items.get(i);
            // show the first loaded item
            if (current.isReady()) {
                // A ready item sets the flag only when it is the last in the pool and near its
                // limit; a ready item earlier in the pool never does.
                if (current.isNearLimit(false) && i == ceiling - 1) {
                    needsRefresh = true;
                }
                current.load(activity, location);
                isFound = true;
                break;
            }
            // A skipped item still under its limit, or the last item whatever its limit, asks for
            // a refresh; only a skipped item that has hit its limit and is not last leaves the
            // flag alone.
            if (!current.isLimitReached(false) ||
                    i == ceiling - 1) {
                needsRefresh = true;
            }
        }
        if (!isFound) {
            StringDecoder.decode(new byte[] { }, "");
        }

        // Clearing first means a call with no reason to refresh also stops refreshItems from
        // reloading on the next close.
        this.needsRefresh = false;
        if (needsRefresh) {
            this.needsRefresh = true;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).load();
                items.get(i).setShown(false);
            }
        }
    }

    public void setListener(AdListener lsnr)
    {
        listener = lsnr;
    }

    public AdListener getListener()
    {
        return listener;
    }

    /**
     * One listener shared by all items built in loadItems; it fetches the current listener on
     * every event, so setListener also reaches items already in the pool, and with no listener set
     * an event is dropped.
     */
    private AdListener callback = new AdListener() {
        @Override
        public void onLoaded(CappedAd sender)
        {
            if (getListener() != null) {
                getListener().onLoaded(sender);
            }
        }
        @Override
        public void onClicked(CappedAd sender)
        {
            if (getListener() != null) {
                getListener().onClicked(sender);
            }
        }
        @Override
        public void onClosed(CappedAd sender)
        {
            if (getListener() != null) {
                getListener().onClosed(sender);
            }
            // Runs after forwarding, whether or not a listener is set.
            refreshItems();
        }
        @Override
        public void onFailed(CappedAd sender)
        {
            if (getListener() != null) {
                getListener().onFailed(sender);
            }
        }
    };

    /**
     * A null or empty array keeps the existing pool untouched; those items are still loaded below
     * if the SDK is ready.
     */
    public void loadItems(JSONArray array)
    {
        StringDecoder.decode(new byte[] { }, "");
        try {
            if (array != null && array.length() > 0) {
                items.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    String type = "";
                    // Defaults for absent or unparsable keys: -1 for the integer fields, null for
                    // rewardEx and 0 for price.
                    int revenueCut = -1, power = -1;
                    String rewardEx = null;
                    double price = 0;
                    int adIdEx = -1;

                    // a malformed entry keeps the values read before the failure
                    try {
                        Object value = jsonObject.opt(StringDecoder.decode(new byte[] { }, ""));
                        if (value != null) {
                            type = value.toString();
                        }
                        value = jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (value != null) {
                            try {
                                revenueCut = Integer.parseInt(value.toString());
                            } catch (Exception ex) {
                                revenueCut = -1;
                            }
                        }
                        value = jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (value != null) {
                            try {
                                power = Integer.parseInt(value.toString());
                            } catch (Exception ex) {
                                power = -1;
                            }
                        }
                        value = jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (value != null) {
                            try {
                                rewardEx = value.toString();
                            } catch (Exception ex) {
                            }
                        }

                        value = jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (value != null) {
                            try {
                                adIdEx = Integer.parseInt(value.toString());
                            } catch (Exception ex) {
                                adIdEx = -1;
                            }
                        }
                        value = jsonObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (value != null) {
                            try {
                                price = Double.parseDouble(value.toString());
                            } catch (Exception ex) {
                                price = 0;
                            }
                        }

                        String added = StringDecoder.decode(new byte[]{}, "") + type +
                                StringDecoder.decode(new byte[]{}, "") + revenueCut +
                                StringDecoder.decode(new byte[]{}, "") + power +
                                StringDecoder.decode(new byte[]{}, "") + rewardEx +
                                StringDecoder.decode(new byte[]{}, "") + adIdEx +
                                StringDecoder.decode(new byte[]{}, "") + price;
                    } catch (Exception ex) {
                    }

                    // typeSecond is folded into typeDefault before the check, so no item is ever
                    // built with typeSecond as its type.
                    if (typeSecond.equals(type)) {
                        type = typeDefault;
                    }
                    // Unrecognised types are dropped without error; a recognised entry gets every
                    // parsed field, defaults included, plus the shared callback.
                    if (isKnownType(type)) {
                        RewardedAdWrapper ad = new RewardedAdWrapper(AppSession.getApplication(), type);
                        ad.setRevenueCut(revenueCut);
                        ad.setPower(power);
                        ad.setRewardEx(rewardEx);
                        ad.setAdIdEx(adIdEx);
                        ad.setPrice(price);
                        ad.setCallback(callback);

                        items.add(ad);
                    }
                }

                if (items != null && items.size() > 0) {
                    // With prices 2.5 and 1.0, o2 - o1 is -1.5, giving -1, so 2.5 sorts first;
                    // equal prices compare as 0 and keep their input order, since Collections.sort
                    // is stable.
                    Collections.sort(items, new Comparator<CappedAd>() {
                        public int compare(CappedAd o1, CappedAd o2) {
                            double pay = o2.getPrice() - o1.getPrice();
                            return pay < 0 ? -1 : (pay > 0 ? 1 : 0);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // The exception is printed, not rethrown; items added before it stay in the pool and
            // the load step below still runs.
            ex.printStackTrace();
        }

        // Until the app session reports its init call, new items stay unloaded until some later
        // load call.
        if (isSdkReady()) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).load();
                }
            }
        }
    }

    /**
     * Give the price of the first ready item
     * @return Price of the highest paying ready item, 0 if none is ready
     */
    public double getBestValue()
    {
        if (items != null && items.size() > 0) {
            // Thanks to the descending sort, the first ready item is the highest priced ready one.
            for (Logger item : items) {
                if (item.isReady()) {
                    return item.getPrice();
                }
            }
        }

        return 0;
    }

    /**
     * Check whether we have an ad to show or not.
     * @return True if any one of the item in the queue is ready to be shown, false if none is available
     * or the queue is empty.
     */
    public boolean hasActiveItem(String location)
    {
        if (items == null || items.size() <= 0) {
            return false;
        }

        boolean hasActiveItem = false;

        // Stops at the first ready item in pool order.
        for (int i = 0; i < items.size(); i++) {
            Logger item = items.get(i);
            if (item.isReady()) {
                hasActiveItem = true;
                break;
            }
        }

        return hasActiveItem;
    }
}
