/*
 * Reports impressions of AppLovin MAX ads to several analytics destinations. trackAdRevenue sends
 * revenue to Adjust, but only when MediationSdk reports a user id. reportImpression first maps the
 * ad's network name to a canonical label with normalizeNetworkName, then records the event in
 * EventLog. It then sends a combined event name to AdjustSdk and PublishSdk through notifySdks,
 * and for one particular action also hands a JSON summary to MediationSdk's listener. Every method
 * is static and no state is kept beyond the log tag, so calls need no particular order.
 */
package app.ads4;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.miterix.fyber.common.adjust.AdjustSdk;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.publish.PublishSdk;
import com.miterix.fyber.display.AppContext;
import com.miterix.fyber.display.MediationSdk;

import codec.StringDecoder;

import org.json.JSONObject;

public class AdRevenueTracker {
    /**
     * Tag for the Log.e warning written when normalizeNetworkName meets a name it has no mapping
     * for; it is decoded once, when the class loads.
     */
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    public AdRevenueTracker() {
    }

    /**
     * Maps a network name to a canonical label, matching regardless of case. It works in two
     * steps: the lowercased name's hashCode selects a candidate case, and equals confirms it
     * against the decoded literal so a hash collision cannot match the wrong name. The resulting
     * index then picks the label in the second switch. Several accepted names can yield the same
     * label. A null name throws NullPointerException at the lowercase call.
     */
    public static String normalizeNetworkName(String networkName) {
        String key = networkName.toLowerCase();
        // The known names are stored encoded, so they are matched by hash code first
        int index = -1;
        switch (key.hashCode()) {
            case -2103662841:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 7;
                }
                break;
            case -1989488427:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 26;
                }
                break;
            case -1659232909:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 3;
                }
                break;
            case -1548324836:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 32;
                }
                break;
            case -1249910051:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 0;
                }
                break;
            case -1202339906:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 11;
                }
                break;
            case -1183962098:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 12;
                }
                break;
            case -995541405:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 20;
                }
                break;
            case -927389981:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 13;
                }
                break;
            case -925140789:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 34;
                }
                break;
            case -898964491:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 21;
                }
                break;
            case -880962223:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 23;
                }
                break;
            case -851629775:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 31;
                }
                break;
            case -805296079:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 27;
                }
                break;
            case -737882127:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 28;
                }
                break;
            case -641432653:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 8;
                }
                break;
            case -450782843:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 24;
                }
                break;
            case -114365727:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 33;
                }
                break;
            case 3321844:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 15;
                }
                break;
            case 3343802:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 14;
                }
                break;
            case 3377581:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 18;
                }
                break;
            case 3534794:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 22;
                }
                break;
            case 92662128:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 29;
                }
                break;
            case 107475191:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 9;
                }
                break;
            case 112097682:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 30;
                }
                break;
            case 120622653:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 17;
                }
                break;
            case 351326451:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 25;
                }
                break;
            case 497130182:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 4;
                }
                break;
            case 687417174:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 10;
                }
                break;
            case 858351559:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 6;
                }
                break;
            case 868451726:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 19;
                }
                break;
            case 1126045977:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 16;
                }
                break;
            case 1179703863:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 1;
                }
                break;
            case 1439331115:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 2;
                }
                break;
            case 1788315269:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 5;
                }
                break;
            default:
                break;
        }
        // Indices 1 to 3, 6 to 8, 26 and 27, and 31 and 32 fall through to shared returns, so the
        // 35 indices lead to 29 return branches.
        switch (index) {
            case 0:
                return StringDecoder.decode(new byte[]{}, "");
            case 1:
            case 2:
            case 3:
                return StringDecoder.decode(new byte[]{}, "");
            case 4:
                return StringDecoder.decode(new byte[]{}, "");
            case 5:
                return StringDecoder.decode(new byte[]{}, "");
            case 6:
            case 7:
            case 8:
                return StringDecoder.decode(new byte[]{}, "");
            case 9:
                return StringDecoder.decode(new byte[]{}, "");
            case 10:
                return StringDecoder.decode(new byte[]{}, "");
            case 11:
                return StringDecoder.decode(new byte[]{}, "");
            case 12:
                return StringDecoder.decode(new byte[]{}, "");
            case 13:
                return StringDecoder.decode(new byte[]{}, "");
            case 14:
                return StringDecoder.decode(new byte[]{}, "");
            case 15:
                return StringDecoder.decode(new byte[]{}, "");
            case 16:
                return StringDecoder.decode(new byte[]{}, "");
            case 17:
                return StringDecoder.decode(new byte[]{}, "");
            case 18:
                return StringDecoder.decode(new byte[]{}, "");
            case 19:
                return StringDecoder.decode(new byte[]{}, "");
            case 20:
                return StringDecoder.decode(new byte[]{}, "");
            case 21:
                return StringDecoder.decode(new byte[]{}, "");
            case 22:
                return StringDecoder.decode(new byte[]{}, "");
            case 23:
                return StringDecoder.decode(new byte[]{}, "");
            case 24:
                return StringDecoder.decode(new byte[]{}, "");
            case 25:
                return StringDecoder.decode(new byte[]{}, "");
            case 26:
            case 27:
                return StringDecoder.decode(new byte[]{}, "");
            case 28:
                return StringDecoder.decode(new byte[]{}, "");
            case 29:
                return StringDecoder.decode(new byte[]{}, "");
            case 30:
                return StringDecoder.decode(new byte[]{}, "");
            case 31:
            case 32:
                return StringDecoder.decode(new byte[]{}, "");
            case 33:
                return StringDecoder.decode(new byte[]{}, "");
            case 34:
                return StringDecoder.decode(new byte[]{}, "");
            default:
                // An unknown name is logged using the raw input rather than the lowercased key,
                // and is returned unchanged, so unmapped networks keep their original casing.
                Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + networkName);
                return networkName;
        }
    }

    /**
     * Sends the ad's revenue to Adjust as an ad revenue event, only when MediationSdk says a user
     * id is set; otherwise the call does nothing. Network, ad unit and placement are passed raw,
     * without normalizeNetworkName.
     */
    public static void trackAdRevenue(MaxAd ad) {
        if (MediationSdk.isUserIdSet()) {
            try {
                AdjustAdRevenue revenue = new AdjustAdRevenue(StringDecoder.decode(new byte[]{}, ""));
                // Adjust's setRevenue takes an amount plus a currency code; the amount is
                // forwarded from the ad unchanged.
                revenue.setRevenue(ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""));
                revenue.setAdRevenueNetwork(ad.getNetworkName());
                revenue.setAdRevenueUnit(ad.getAdUnitId());
                revenue.setAdRevenuePlacement(ad.getPlacement());
                Adjust.trackAdRevenue(revenue);
            } catch (Exception e) {
                // Any failure while building or sending the revenue event is printed and
                // swallowed, so it does not propagate to the ad callback that called this method.
                e.printStackTrace();
            }
        }
    }

    /**
     * Records one ad event in three steps, in this order: EventLog, the combined event in
     * notifySdks, then an optional listener payload. The normalized network name goes to EventLog
     * and notifySdks, while the payload carries the raw ad.getNetworkName(). Normalization and the
     * first two steps sit outside the try, so a null network name stops everything, whereas
     * failures in the payload step are dropped without output.
     */
    public static void reportImpression(String action, String adType, MaxAd ad) {
        String network = normalizeNetworkName(ad.getNetworkName());
        // ad.getAdUnitId() fills two argument positions, and the last argument is the network
        // placement rather than the MAX placement used by trackAdRevenue.
        EventLog.logAdRevenue(StringDecoder.decode(new byte[]{}, ""), adType, ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), action, ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId(), network, ad.getNetworkPlacement());
        notifySdks(adType, action, network);
        try {
            // TextUtils.equals does not throw on a null action; only the one matching action
            // builds and sends the payload.
            if (TextUtils.equals(action, StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject payload = new JSONObject();
                payload.put(StringDecoder.decode(new byte[]{}, ""), adType);
                // The same ad.getRevenue() value is stored again under a second key below, and two
                // entries hold fixed decoded values instead of ad data.
                payload.put(StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                payload.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                payload.put(StringDecoder.decode(new byte[]{}, ""), ad.getNetworkName());
                // If the ad has no format this line throws, and the catch below then skips the
                // listener call entirely.
                payload.put(StringDecoder.decode(new byte[]{}, ""), ad.getFormat().getDisplayName());
                payload.put(StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId());
                payload.put(StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                payload.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // The listener receives the payload as a JSON string, not as the JSONObject
                // itself.
                MediationSdk.notifyListener(payload.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry point for callers that hold the ad as a plain Object; anything that isn't a MaxAd
     * throws ClassCastException before any reporting happens, and null fails at the first network
     * name lookup.
     */
    public static void reportImpressionFromObject(String action, String adType, Object ad) {
        reportImpression(action, adType, (MaxAd) ad);
    }

    /**
     * Sends one combined event name to both Adjust and PublishSdk. Each call sits in its own try,
     * so a failure in the Adjust call is printed and the PublishSdk call still runs.
     */
    private static void notifySdks(String adType, String action, String network) {
        ignore(action, adType);
        // The name is adType, then a decoded separator, then action; for adType "banner" and
        // action "show" it is "banner" followed by the separator and "show".
        String eventName = adType + StringDecoder.decode(new byte[]{}, "") + action;

        try {
            AdjustSdk.trackEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Besides the event name, PublishSdk also receives the application context and the
            // normalized network name.
            PublishSdk.trackValue(AppContext.getContext(), eventName, network);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Intentionally does nothing.
    private static void ignore(String action, String adType) {
    }
}
