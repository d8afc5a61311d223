/*
 * Keeps an ordered list of interstitial adapters built from a JSON array and shows the first
 * available one, skipping entries that have hit their limit. load rebuilds the list and starts
 * loading each adapter when the app is active; show picks an item and may mark the whole list for
 * reload. That decision is stored in the running flag, which the internal listener checks on every
 * close to reload all items again. Events from each adapter pass through the internal listener to
 * the current outer listener.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import app.ads5.InterstitialAdapter;

import app.capping.AdCallbacks;
import app.capping.AdEvent;

import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdQueue
{
    private final String tag                                    = StringDecoder.decode(new byte[]{}, "");
    private static AdQueue instance                             = null;
    private AdCallbacks listener                                = null;
    private AdCallbacks internalListener                        = null;
    /**
     * Set by show only when it decided the list should be reloaded; it stays set until the next
     * show, so each later close reloads every item again.
     */
    private boolean running                                     = false;
    /**
     * Adapters in the order of the source array; show walks them in that order and this class does
     * not sort them by the parsed priority or price.
     */
    private List<AdEvent> items                                 = null;

    private AdQueue()
    {
        items                                                   = new ArrayList<>();
        // Close is where a pending reload is carried out, after the outer listener has been told.
        internalListener                                        = new AdCallbacks()
        {
            @Override
            public void onLoaded(AdEvent event)
            {
                if (getListener()!=null) getListener().onLoaded(event);
            }

            @Override
            public void onClicked(AdEvent event)
            {
                if (getListener()!=null) getListener().onClicked(event);

            }

            @Override
            public void onClosed(AdEvent event)
            {
                if (getListener()!=null) getListener().onClosed(event);

                resumeItems();
            }

        };
    }

    private void resumeItems()
    {
        // Without an earlier show that set running, a close reloads nothing.
        if (running)
        {
            if (items!=null && items.size()>0)
            {
                for (int a=0; a<items.size(); ++a)
                {
                    items.get(a).reload();
                }
            }
        }
    }

    private boolean canShow()
    {
        // Used by load: when the app is not active the items are built but not loaded.
        return AppContext.isActive();
    }

    public static AdQueue getInstance()
    {
        if (instance == null) {
            instance = new AdQueue();
        }

        return instance;
    }

    public void show(Activity activity, String zoneId)
    {
        if (items!=null && items.size()>0)
        {
            boolean isLoaded                                    = false;
            boolean resume                                      = false;
            int size                                            = items.size()                                                          ;
            // show the first showable item; decide meanwhile whether the queue is reloaded afterwards
            for (int a=0; a<size; ++a)
            {
                // Example with three items: item 0 unavailable and at its limit is skipped, item 1
                // unavailable but under its limit sets resume, item 2 available is shown, so all
                // three are reloaded afterwards.
                AdEvent item                                    = items.get(a)                                                          ;
                if (!item.isAvailable(false))
                {
                    // An item at its limit is skipped unless it is the last one; a last
                    // unavailable item, or any unavailable item under its limit, marks the list
                    // for reload and the loop moves on.
                    if (item.isLimitReached(false) && a!=size-1)
                    {
                        continue;
                    }
                    resume                                      = true                                                                  ;
                }
                else
                {
                    // Only the last item being near its limit forces a reload; an earlier
                    // near-limit item is shown without one.
                    if (item.isNearLimit(false) && a==size-1)
                    {
                        resume                                  = true                                                                  ;
                    }

                    item.show(activity, zoneId)                                                                                             ;
                    isLoaded                                    = true                                                                  ;
                    break                                                                                                                   ;
                }
            }

            if (!isLoaded)
            {
                StringDecoder.decode(new byte[]{}, "");
            }

            // running is reset on every show with items, so a reload left pending by an earlier
            // show is dropped unless this call sets resume again.
            running                                             = false;
            if (resume)
            {
                running                                         = true;
                // Every item is reloaded, not just the one shown, and each is flagged for a reset.
                for (int a=0; a<items.size(); ++a)
                {
                    items.get(a).reload();
                    items.get(a).setResetPending(true);
                }
            }
        }
    }

    public void setListener(AdCallbacks listener)
    {
        this.listener                                           = listener;
    }

    public void load(JSONArray source)
    {
        StringDecoder.decode(new byte[]{}, "");

        try
        {
            // A null or empty array, or an exception outside the per-entry parsing, empties the
            // list; otherwise the old items are replaced by the parsed ones.
            if (source!=null && source.length()>0)
            {
                items.clear();
                for (int a = 0; a < source.length(); ++a)
                {
                    // optJSONObject yields null for a non-object entry; the exception that follows
                    // is caught below and the entry keeps its default identifier, priority and
                    // price.
                    JSONObject parameters   = source.optJSONObject(a);

                    String identifier                                       = StringDecoder.decode(new byte[]{}, "");
                    // -1 stays as priority and price when a key is missing or its value does not
                    // parse.
                    int priority                                            = -1;
                    int price                                               = -1;
                    try {
                        Object identifierObj =  parameters.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (identifierObj != null) {
                            identifier    = identifierObj.toString();
                        }
                        Object priorityObj = parameters.opt( StringDecoder.decode(new byte[]{}, "") );
                        if (priorityObj != null) {
                            String priorityStr    = priorityObj.toString();
                            try {
                                // Parsed as a double then cast, so fractions are cut toward zero:
                                // "2.9" gives 2 and "-0.5" gives 0.
                                priority = (int) Double.parseDouble(priorityStr);
                            }catch (Exception e){}

                        }
                        Object priceObj = parameters.opt( StringDecoder.decode(new byte[]{}, "") );
                        if (priceObj != null) {
                            String priceStr    = priceObj.toString();
                            try {
                                price = (int) Double.parseDouble(priceStr);
                            }catch (Exception e){}
                        }
                        String message = StringDecoder.decode(new byte[]{}, "") + identifier + StringDecoder.decode(new byte[]{}, "") + priority + StringDecoder.decode(new byte[]{}, "") + price;
                    }
                    catch (Exception e){
                    }

                    // Only entries whose identifier equals one fixed value become adapters; the
                    // rest are dropped without any callback.
                    if(TextUtils.equals(identifier, StringDecoder.decode(new byte[]{}, "") ))
                    {
                        InterstitialAdapter adapter = new InterstitialAdapter(AppContext.getContext(), identifier);
                        adapter.setPriority(priority);
                        adapter.setPrice(price);
                        adapter.setCallbacks(internalListener);
                        items.add(adapter);
                    }
                }
            }
            else
            {
                items.clear();
            }
        }
        catch (Exception e)
        {
            items.clear();
        }

        // Loading runs after the list is rebuilt and only while the app is active; otherwise the
        // new items are kept without being loaded.
        if (canShow())
        {
            // load
            if (items!=null && items.size()>0)
            {
                for (int a=0; a<items.size(); ++a)
                {
                    items.get(a).load();
                }
            }
        }
    }

    public boolean hasAd(String zoneId)
    {
        boolean isLoaded                                           = false;

        if (items!=null && items.size()>0)
        {
            isLoaded                                               = false;
            // Breaks at the first ready item; an empty list gives false.
            for (int a=0; a<items.size(); ++a)
            {
                AdEvent item                                       = items.get(a);
                isLoaded                                           = item.isReady();

                if (isLoaded) break;
            }
        }
        return isLoaded;
    }

    public AdCallbacks getListener() {
        return listener;
    }

    /**
     * Empties the list but leaves running as it is, so a later close still reloads over the empty
     * list.
     */
    public void clear()
    {
        items.clear();
    }
}
