/*
 * Provides one eagerly created shared handler whose update, ads-loaded and close callbacks accept
 * their arguments and do nothing, so callers can invoke them without effect.
 */
package ads;

import codec.StringDecoder;

import org.json.JSONArray;

public class AdEventHandler
{
    private final String tag                                    = StringDecoder.decode(new byte[]{}, "");
    private static final AdEventHandler instance                = new AdEventHandler();

    public static AdEventHandler getInstance()
    {
        return instance;
    }

    public void onUpdate(JSONArray jsonArray)
    {
    }

    public void onAdsLoaded(JSONArray loadAdsList)
    {
    }

    public void onClose()
    {
    }
}
