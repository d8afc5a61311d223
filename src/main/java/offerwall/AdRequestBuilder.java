/*
 * Turns ad lists into response JSON strings and caches each emitted ad by its appId, so later
 * calls can look up the ad's type or build its landing URL. buildAdListJson fills adsById, while
 * getCachedValue and buildTrackingUrl only read it, so both return an empty string until a list
 * containing that appId has been built. buildTrackingUrl encodes ad and SDK fields as Base64 JSON,
 * records an event, and fills the ad's URL template with request, device, locale and network
 * values.
 */
package offerwall;

import android.util.Base64;

import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import app.config2.AppSession;

import app.model.AdListResponse;

import app.util.DeviceUtils;
import app.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdRequestBuilder 负责构建并缓存广告请求相关信息，
 * 封装了唯一 ID 生成、各类环境字段收集以及响应 JSON 拼装逻辑。
 */
public class AdRequestBuilder {
    private static AdRequestBuilder instance;
    /**
     * Cache keyed by appId. buildAdListJson adds or overwrites entries and nothing removes them,
     * so an appId seen in any earlier list stays resolvable.
     */
    private final Map<String, AdListResponse.AdItem> adsById = new HashMap<>();

    /**
     * Returns the Wi-Fi IP address over Wi-Fi, the local interface IP on other connections, and an
     * empty string when no network is available.
     */
    private String getNetworkInfo() {
        if (NetworkUtils.isNetworkAvailable(AppSession.getApplication())) {
            if (NetworkUtils.isWifiConnected(AppSession.getApplication())) {
                return NetworkUtils.getWifiIpAddress(AppSession.getApplication());
            } else {
                return NetworkUtils.getLocalIpAddress();
            }
        }
        return "";
    }

    /**
     * Sends the ad's description, price, cover and icon URLs plus the device country as a nested
     * JSON payload through EventLog. Failures are printed and swallowed, so buildTrackingUrl
     * continues even if logging fails.
     */
    private void logEvent(AdListResponse.AdItem adResponse) {
        try {
            JSONObject baseObj = new JSONObject();
            JSONObject payloadObj = new JSONObject();

            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), adResponse.description);
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), adResponse.price);
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), adResponse.coverUrl);
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), adResponse.iconUrl);
            payloadObj.put(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault().getCountry());
            baseObj.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            baseObj.put(StringDecoder.decode(new byte[]{}, ""), payloadObj);
            EventLog.logJsonEvent(StringDecoder.decode(new byte[]{}, ""), baseObj);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * 生成一个随机 UUID 字符串，并删除其中匹配的字符。
 */
private String generateRequestId() {
    // Makes a fresh random UUID on every call, so each built URL carries its own request ID.
    // replaceAll treats the decoded first argument as a regular expression.
    return UUID.randomUUID().toString().replaceAll(StringDecoder.decode(new byte[]{}, ""), "");
}

public static AdRequestBuilder getInstance() {
    if (instance == null) {
        instance = new AdRequestBuilder();
    }
    return instance;

}

private String getSystemProperty() {
    return System.getProperty(StringDecoder.decode(new byte[]{}, ""));
}

/**
 * 返回与包名匹配的缓存广告的 type 字段；如果未找到则返回空字符串。
 */
public String getCachedValue(String packageName) {
    // Returns the cached ad's type for an appId, or an empty string when nothing is cached under
    // that key.
    if (adsById.size() > 0) {
        AdListResponse.AdItem ad = adsById.get(packageName);
        if (ad != null && ad.appId.equalsIgnoreCase(packageName)) {
            return ad.type;
        }
    }
    return "";
}

/**
 * 构建错误响应 JSON，其中广告字段为空。
 */
public String buildErrorResponse(String pt, int errorCode, String errorMessage) {
    JSONObject ads = null;
    JSONObject json = new JSONObject();
    try {
        json.put(StringDecoder.decode(new byte[]{}, ""), errorCode);
        json.put(StringDecoder.decode(new byte[]{}, ""), errorMessage);
        json.put(StringDecoder.decode(new byte[]{}, ""), pt);
        // Passing a null value to JSONObject.put removes the key, so the error JSON has the code,
        // message and pt but no ads field.
        json.put(StringDecoder.decode(new byte[]{}, ""), ads);
    } catch (JSONException e) {
        e.printStackTrace();
    }
    return json.toString();
}

/**
 * 根据广告列表构建响应 JSON，最多取 limit 条；
 * 同时将每条广告缓存到内部 Map，供后续生成跳转地址使用。
 */
public String buildAdListJson(String pt, int limit, List<AdListResponse.AdItem> items) {
    JSONArray ads = new JSONArray();
    JSONObject json = new JSONObject();
    // A null or empty list takes the failure branch with code -1 and caches nothing. A non-empty
    // list always reports code 0, even when limit is zero and the array is empty.
    if (items != null && items.size() > 0) {
        // 平铺数组
        for (int i = 0; i < items.size() && i < limit; i++) {
            // The loop stops at the smaller of the list size and limit. For example, 5 items with
            // limit 3 emits and caches only indices 0 to 2.
            AdListResponse.AdItem item = items.get(i);
            try {
                JSONObject info = new JSONObject();
                info.put(StringDecoder.decode(new byte[]{}, ""), item.appId);
                info.put(StringDecoder.decode(new byte[]{}, ""), item.description);
                info.put(StringDecoder.decode(new byte[]{}, ""), item.name);
                info.put(StringDecoder.decode(new byte[]{}, ""), item.url);
                info.put(StringDecoder.decode(new byte[]{}, ""), item.title);
                ads.put(info);
                // If serializing an item throws, that item is neither emitted nor cached, and the
                // loop goes on. A repeated appId overwrites the earlier cache entry.
                adsById.put(item.appId, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            json.put(StringDecoder.decode(new byte[]{}, ""), 0);
            json.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            json.put(StringDecoder.decode(new byte[]{}, ""), pt);
            json.put(StringDecoder.decode(new byte[]{}, ""), ads);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } else {
        try {
            json.put(StringDecoder.decode(new byte[]{}, ""), -1);
            json.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            json.put(StringDecoder.decode(new byte[]{}, ""), pt);
            json.put(StringDecoder.decode(new byte[]{}, ""), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    return json.toString();
}

/**
 * 通过 packageName 查找缓存中的跳转 URL，并替换其中的占位符后返回。
 * <p>
 * - 若未找到，则返回空字符串。
 */
public String buildTrackingUrl(String packageName) {
    // Only ads cached by an earlier buildAdListJson call can be resolved. Otherwise, or on a
    // JSONException, the method returns an empty string.
    if (adsById.size() > 0) {
        AdListResponse.AdItem ad = adsById.get(packageName);
        if (ad != null && ad.appId.equalsIgnoreCase(packageName)) {
            String landingUrl = ad.landingUrl;
            JSONObject infoObject = new JSONObject();
            try {
                long schemaVersion = com.android.fyber.ConfigManager.SCHEMA_VERSION;
                String sdkName = com.android.fyber.ConfigManager.SDK_NAME;
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), ad.description);
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), ad.price);
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), ad.iconUrl);
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), ad.coverUrl);
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault().getCountry());
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), schemaVersion);
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), sdkName);
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                infoObject.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                logEvent(ad);
                byte[] stringBytes = infoObject.toString().getBytes();
                // NO_WRAP keeps the Base64 text on one line so it can go into the URL. The bytes
                // come from the platform default charset.
                String infoStr = Base64.encodeToString(stringBytes, Base64.NO_WRAP);

                // Each replace swaps every literal occurrence of one placeholder, in this order:
                // request ID, preference value, country, network address, system property, then
                // the encoded info.
                return landingUrl
                        .replace(StringDecoder.decode(new byte[]{}, ""), generateRequestId())
                        .replace(StringDecoder.decode(new byte[]{}, ""), DeviceUtils.getPreferenceValue())
                        .replace(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault().getCountry())
                        .replace(StringDecoder.decode(new byte[]{}, ""), getNetworkInfo())
                        .replace(StringDecoder.decode(new byte[]{}, ""), getSystemProperty())
                        .replace(StringDecoder.decode(new byte[]{}, ""), infoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    return "";
}
}
