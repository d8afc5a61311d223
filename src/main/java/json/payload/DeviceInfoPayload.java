/*
 * Holds app, SDK and device details and serializes them as one flat JSONObject whose key names
 * come from StringDecoder. The three constructors fill progressively fewer fields, and unset
 * strings stay null. The debug entry depends on DebugFlag.enabled both when the object is built
 * and when it is serialized.
 */
package json.payload;

import app.util.LogUtils;
import com.miterix.fyber.common.log.DebugFlag;

import org.json.JSONObject;

import codec.StringDecoder;

public class DeviceInfoPayload extends JsonPayload {
  String adUnitId;
  String appId;
  String bundleId;
  String countryCode;
  boolean debugEnabled;
  double durationMs;
  String key;
  String locale;
  String osVersion;
  String placement;
  String platform;
  String region;
  String sdkVersion;

  public DeviceInfoPayload(String keyStr, String appId, String sdkVersion, String platform, String osVersion, double durationMs, String region, String countryCode, String locale, String bundleId, String adUnitId, String placement) {
    this.key = keyStr;
    this.appId = appId;
    this.sdkVersion = sdkVersion;
    this.platform = platform;
    this.osVersion = osVersion;
    this.durationMs = durationMs;
    this.region = region;
    this.countryCode = countryCode;
    this.locale = locale;
    this.bundleId = bundleId;
    this.adUnitId = adUnitId;
    this.placement = placement;
    // The logging state is read once here, so toJson reports its value at construction; when the
    // flag is off, the field stays false.
    if (DebugFlag.enabled) {
      this.debugEnabled = LogUtils.isEnabled();
    }
  }

  public DeviceInfoPayload(String keyStr, String appId, String sdkVersion, String platform, String osVersion, double durationMs, String region, String countryCode, String locale, String bundleId) {
    this.key = keyStr;
    this.appId = appId;
    this.sdkVersion = sdkVersion;
    this.platform = platform;
    this.osVersion = osVersion;
    this.durationMs = durationMs;
    this.region = region;
    this.countryCode = countryCode;
    this.locale = locale;
    this.bundleId = bundleId;
    if (DebugFlag.enabled) {
      this.debugEnabled = LogUtils.isEnabled();
    }
  }

  /**
   * Region, country, locale, bundle, ad unit and placement stay null, and debugEnabled stays false
   * even when DebugFlag.enabled is set.
   */
  public DeviceInfoPayload(String keyStr, String appId, String sdkVersion, String platform, String osVersion, double durationMs) {
    this.key = keyStr;
    this.appId = appId;
    this.sdkVersion = sdkVersion;
    this.platform = platform;
    this.osVersion = osVersion;
    this.durationMs = durationMs;
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // org.json drops a key whose value is null, so fields that a shorter constructor left unset
      // are absent. A put that throws, such as one for a NaN or infinite durationMs, skips every
      // later put, and the partly filled object is still returned.
      json.put(StringDecoder.decode(new byte[0], ""), this.key);
      json.put(StringDecoder.decode(new byte[0], ""), this.appId);
      json.put(StringDecoder.decode(new byte[0], ""), this.sdkVersion);
      json.put(StringDecoder.decode(new byte[0], ""), this.platform);
      json.put(StringDecoder.decode(new byte[0], ""), this.osVersion);
      json.put(StringDecoder.decode(new byte[0], ""), this.durationMs);
      json.put(StringDecoder.decode(new byte[0], ""), this.region);
      json.put(StringDecoder.decode(new byte[0], ""), this.countryCode);
      json.put(StringDecoder.decode(new byte[0], ""), this.locale);
      json.put(StringDecoder.decode(new byte[0], ""), this.bundleId);
      json.put(StringDecoder.decode(new byte[0], ""), this.adUnitId);
      json.put(StringDecoder.decode(new byte[0], ""), this.placement);
      if (DebugFlag.enabled) {
        json.put(StringDecoder.decode(new byte[0], ""), this.debugEnabled);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }
}
