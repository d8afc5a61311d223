/*
 * Wraps the Adjust attribution SDK in static helpers. init configures and starts Adjust, records
 * the attributed network and timing in SharedPrefs, reports them through EventLog, and starts a
 * background lookup of the Huawei advertising id. Shared state lives in static fields and in
 * SharedPrefs entries under decoded keys, while AdjustSettings holds the Application and the map
 * from event names to Adjust tokens. The track methods look up a token by event name in that map
 * and pass an AdjustEvent to Adjust; trackDirectEvent skips the lookup. Methods that read
 * AdjustSettings.getApplication rely on the Application that init stores.
 */
package com.miterix.fyber.common.adjust;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdjustSdk {
  private static final String defaultValue = StringDecoder.decode(new byte[]{}, "");
  /**
   * The attribution callback in init forwards to this listener after its own recording; null means
   * nothing is forwarded. The callback reads the field on each call.
   */
  private static OnAttributionChangedListener attributionListener = null;
  /**
   * Filled lazily by isBlockedNetwork on its first call. Only the incoming network is lowercased
   * before the lookup, so entries match only if they are already lowercase.
   */
  private static final Set<String> blockedNetworks = new HashSet<String>();
  /**
   * Filled lazily by isBlockedNetwork and checked against the lowercased result of getLocale for
   * the stored Application.
   */
  private static final Set<String> blockedLocales = new HashSet<String>();
  /**
   * Takes the device's configured Locale in its toString form (language, country and variant
   * joined by underscores), applies a decoded find/replace, then splits on a decoded delimiter.
   * When that split yields three or more parts, only the first two are kept, joined by a decoded
   * separator: parts a, b, c give a + separator + b. An empty locale string is returned unchanged.
   */
  public static String getLocale (Context context) {
    Locale locale = context.getResources().getConfiguration().locale;
    String sRet = locale.toString();
    if (!TextUtils.isEmpty (sRet)) {
      final String toFind = StringDecoder.decode (new byte[]{}, "");
      final String toReplace = StringDecoder.decode (new byte[]{}, "");
      sRet = sRet.replace (toFind, toReplace);
      final String delimeter = StringDecoder.decode (new byte[]{}, "");
      final String []parts = sRet.split(delimeter);
      // With one or two parts the replaced string is returned whole; only longer results are
      // trimmed.
      if (parts.length > 2) {
        sRet = parts[0] + StringDecoder.decode (new byte[]{}, "") + parts[1];
      }
    }

    return sRet;
  }
  /**
   * Returns true for a null or empty network, for a network found in blockedNetworks, or when the
   * device locale is in blockedLocales. A locale match therefore blocks every network. Both sets
   * are filled on first use, and duplicate decoded values collapse into a single entry.
   */
  private static boolean isBlockedNetwork(String network) {
    if (TextUtils.isEmpty(network)) return true;
    network = network.toLowerCase();

    Set<String> networks = blockedNetworks;
    // The emptiness check doubles as a one-time initializer, so the ten adds run only while the
    // set is empty.
    if (networks.isEmpty()) {
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
      networks.add(StringDecoder.decode(new byte[]{}, ""));
    }
    if (networks.contains(network)) return true;

    Set<String> locales = blockedLocales;
    if (locales.isEmpty()) {
      locales.add(StringDecoder.decode(new byte[]{}, ""));
      locales.add(StringDecoder.decode(new byte[]{}, ""));
      locales.add(StringDecoder.decode(new byte[]{}, ""));
      locales.add(StringDecoder.decode(new byte[]{}, ""));
      locales.add(StringDecoder.decode(new byte[]{}, ""));
    }
    // Reads the Application stored by init, so this locale check depends on init having run.
    String locale = getLocale(AdjustSettings.getApplication());
    if (!TextUtils.isEmpty(locale) && locales.contains(locale.toLowerCase())) return true;

    return false;
  }

  /**
   * Stores the Application and starts EventLog. When eventToken is non-null, it configures Adjust
   * with an attribution callback and starts it. Afterwards it always publishes a known network as
   * a user property, re-logs any current attribution with the saved delay, starts the
   * advertising-id lookup and logs two fixed events.
   */
  public static void init (Application app, String eventToken) {
    // Captured before any setup so the attribution callback can measure milliseconds from the
    // start of init.
    final long startTime = System.currentTimeMillis();
    AdjustSettings.setApplication(app);

    EventLog.init(app);

    // A null token skips all Adjust configuration, including onCreate, but every step after this
    // block still runs.
    if (eventToken != null) {
      // Runs before Adjust.onCreate below, while the SDK has not yet been started.
      AdjustOaid.readOaid(app);
      boolean debug = SharedPrefs.isDebuggable(app);
      // Whether the app is debuggable selects which of two decoded environment strings goes into
      // AdjustConfig; verbose logging is enabled only in that same case.
      final String env = (debug) ? StringDecoder.decode(new byte[]{}, "")
          : StringDecoder.decode(new byte[]{}, "");
      AdjustConfig config = new AdjustConfig(app, eventToken, env);

      if (debug) {
        config.setLogLevel(LogLevel.VERBOSE);
      }
      // Runs when Adjust reports attribution. The first try records the network and forwards to
      // attributionListener. The second try builds a JSON object of the attribution fields, stores
      // the elapsed delay and logs an event. Each try catches its own exceptions, so a failure
      // while recording still lets the event be logged.
      config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
        @Override
        public void onAttributionChanged(AdjustAttribution attribution) {
          StringDecoder.decode(new byte[]{}, "");
          String sb = StringDecoder.decode(new byte[]{}, "") + attribution.network;
          try {
            if (!TextUtils.isEmpty(attribution.network)) {
              StringDecoder.decode(new byte[]{}, "");
              String sb2 = StringDecoder.decode(new byte[]{}, "") + attribution.network;

              // Written on every callback, blocked or not, and overwrites any earlier value under
              // this key.
              SharedPrefs.putString(AdjustSettings.getApplication(), StringDecoder.decode(new byte[]{}, ""), attribution.network);
              String nw = attribution.network.toLowerCase();
              if (!TextUtils.isEmpty(nw) && !isBlockedNetwork(nw)) {
                // First write wins: once this key holds a network, later callbacks neither
                // overwrite it nor resend the user property.
                String clns = SharedPrefs.getString(AdjustSettings.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
                if (TextUtils.isEmpty(clns)) {
                  SharedPrefs.putString(AdjustSettings.getApplication(), StringDecoder.decode(new byte[]{}, ""), attribution.network);

                  EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), attribution.network, true);
                }
              }
            }

            // The listener is called inside the try, so an exception it throws is printed and the
            // JSON logging below still runs.
            if (attributionListener != null) {
              attributionListener.onAttributionChanged(attribution);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            JSONObject attr = new JSONObject();
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.network);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.creative);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costType);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.adid);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency);
            SharedPrefs.putJsonString(attr, StringDecoder.decode(new byte[]{}, ""), attribution.fbInstallReferrer);
            SharedPrefs.putJsonObject(attr, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount);

            // Milliseconds since init began: a start at 1000 and a callback at 4500 gives 3500.
            // Only a positive delay is saved, so a zero result leaves any earlier stored value in
            // place.
            long attributionDelay = System.currentTimeMillis() - startTime;
            if (attributionDelay > 0) {
              String strId = StringDecoder.decode(new byte[]{}, "");
              SharedPrefs.putLong(AdjustSettings.getApplication(), strId, attributionDelay);
            }

            // The logged payload nests the attribution object beside the delay.
            JSONObject obj = new JSONObject();
            SharedPrefs.putJsonLong (obj, StringDecoder.decode (new byte[]{}, ""), attributionDelay);
            SharedPrefs.putJsonObject  (obj, StringDecoder.decode (new byte[]{}, ""), attr);
            EventLog.logJsonEvent (StringDecoder.decode (new byte[]{}, ""), obj, true);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

      // The callback above can fire only after this call starts the SDK.
      Adjust.onCreate(config);
    }

    StringDecoder.decode(new byte[]{}, "");
    // A stored network takes priority and is sent without the blocked check; Adjust's live
    // attribution is consulted only when nothing is stored.
    String sIds = getStoredAttributionNetwork();
    if (!TextUtils.isEmpty(sIds)) {
      EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), sIds, true);
    }
    else {
      try {
        AdjustAttribution attr = Adjust.getAttribution();
        // A null attribution yields an empty network, which skips the user property.
        sIds = (attr != null) ? attr.network : "";
        String sb = StringDecoder.decode(new byte[]{}, "") + sIds;
        if (!TextUtils.isEmpty(sIds) && !isBlockedNetwork(sIds)) {
          EventLog.setUserProperty(StringDecoder.decode(new byte[]{}, ""), sIds, true);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    try {
      // Re-reports attribution that Adjust already holds. The event is logged only when the
      // attribution has a network and a positive delay is stored under this key; the default of 0
      // counts as none.
      AdjustAttribution attr = Adjust.getAttribution();
      long attributionDelay = SharedPrefs.getLong(AdjustSettings.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0L);
      if (attr != null) {
        if (!TextUtils.isEmpty(attr.network) && attributionDelay > 0) {
          JSONObject attrObj = new JSONObject();

          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.network);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.trackerToken);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.trackerName);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.adgroup);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.clickLabel);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.campaign);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.creative);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.costType);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.adid);
          SharedPrefs.putJsonObject(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.costAmount);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.fbInstallReferrer);
          SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.costCurrency);

          JSONObject obj = new JSONObject();
          SharedPrefs.putJsonObject (obj, StringDecoder.decode (new byte[]{}, ""), attrObj);
          SharedPrefs.putJsonLong (obj, StringDecoder.decode (new byte[]{}, ""), attributionDelay);
          EventLog.logJsonEvent (StringDecoder.decode (new byte[]{}, ""), obj, true);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The return value is ignored; the useful effect is the id cached in SharedPrefs, possibly
    // later by a background thread.
    fetchAdvertisingId ();

    // Double-brace initialisation builds each payload as an anonymous HashMap subclass. Each map
    // holds two decoded pairs, and the second event carries Adjust.getSdkVersion().
    EventLog.logMapEvent(StringDecoder.decode (new byte[]{}, ""),
        new HashMap<String, Object>() {{
          put(StringDecoder.decode (new byte[]{}, ""), StringDecoder.decode (new byte[]{}, ""));
          put(StringDecoder.decode (new byte[]{}, ""), StringDecoder.decode (new byte[]{}, ""));
        }});

    EventLog.logMapEvent(StringDecoder.decode (new byte[]{}, ""),
        new HashMap<String, Object>() {{
          put(StringDecoder.decode (new byte[]{}, ""), StringDecoder.decode (new byte[]{}, ""));
          put(StringDecoder.decode (new byte[]{}, ""), Adjust.getSdkVersion());
        }});
  }

  /**
   * Replaces any earlier listener; passing null stops forwarding. It also affects callbacks from
   * an Adjust instance that init started earlier.
   */
  public static void setAttributionListener (OnAttributionChangedListener listener) {
    attributionListener = listener;
  }

  /**
   * A null map is replaced with an empty one before saving. The track methods later read this map
   * as event name to Adjust token.
   */
  public static void setEventParams (Map <String, String> map) {
    if (map == null) {
      map = new HashMap<String, String>();
    }
    AdjustSettings.saveSettings(map);
  }

  public static void pause() {
    Adjust.onPause();
  }
  public static void resume() {
    Adjust.onResume();
  }

  /**
   * An amount of -1 with a null currency makes sendEvent send no revenue.
   */
  public static boolean trackEvent (String name) {
    return trackMappedEventWithRevenue (name, -1, null, null);
  }
  public static boolean trackEventWithRevenue (String name, double amount, String currency) {
    return trackMappedEventWithRevenue (name, amount, currency, null);
  }
  /**
   * Returns false without sending when the name has no entry in the saved settings; otherwise it
   * returns sendEvent's result. loadSettings is called once for the check and again for the
   * lookup.
   */
  public static boolean trackMappedEventWithRevenue (String name, double amount, String currency, String orderId) {
    if (AdjustSettings.loadSettings().containsKey(name)) {
      String token = AdjustSettings.loadSettings().get(name);
      return sendEvent (name, token, amount, currency, orderId);
    }
    else {
      String r = StringDecoder.decode (new byte[]{}, "") + name;
      return false;
    }
  }
  /**
   * This method and the two below repeat the mapped lookup above, with the same results for the
   * same arguments.
   */
  public static boolean trackMappedEvent (String name) {
    return trackMappedRevenueEvent (name, -1, null, null);
  }

  public static boolean trackRevenueEvent (String name, double amount, String currency) {
    return trackMappedRevenueEvent (name, amount, currency, null);
  }
  public static boolean trackMappedRevenueEvent (String name, double amount, String currency, String orderId) {
    if (AdjustSettings.loadSettings().containsKey(name)) {
      String token = AdjustSettings.loadSettings().get(name);
      return sendEvent (name, token, amount, currency, orderId);
    }
    else {
      String r = StringDecoder.decode (new byte[]{}, "") + name;
      return false;
    }
  }
  /**
   * Skips the name map and sends with the given token; the name passed on is null.
   */
  public static boolean trackDirectEvent (String token, double amount, String currency, String orderId) {
    return sendEvent (null, token, amount, currency, orderId);
  }
  /**
   * Revenue is attached only when amount is zero or more and currency is non-empty. For example,
   * 1.99 with a currency adds revenue, while -1 or an empty currency sends a plain event. The
   * method returns true after handing the event to Adjust.trackEvent.
   */
  private static boolean sendEvent (String name, String token, double amount, String currency, String orderId) {
    AdjustEvent event = new AdjustEvent(token);

    if (amount >= 0 && !TextUtils.isEmpty(currency)) {
      event.setRevenue(amount, currency);
    }

    // An empty or null order id leaves the event without one.
    if (!TextUtils.isEmpty(orderId)) {
      event.setOrderId(orderId);
    }

    //send
    Adjust.trackEvent(event);

    // The summary string is built only for debuggable apps.
    if (SharedPrefs.isDebuggable(AdjustSettings.getApplication())) {
      String r = StringDecoder.decode (new byte[]{}, "") + name +
          StringDecoder.decode (new byte[]{}, "") + token +
          StringDecoder.decode (new byte[]{}, "") + amount +
          StringDecoder.decode (new byte[]{}, "") + currency +
          StringDecoder.decode (new byte[]{}, "") + orderId;
    }

    return true;
  }

  /**
   * Returns the cached id when SharedPrefs holds one. Otherwise it starts a thread that queries
   * Huawei's AdvertisingIdClient and caches the result, then returns an empty string right away. A
   * call without a cached id therefore never returns the fresh id.
   */
  private static String fetchAdvertisingId () {
    try {
      final String KEY = StringDecoder.decode(new byte[]{}, "");
      String id = SharedPrefs.getString(AdjustSettings.getApplication(), KEY, "");
      if (!TextUtils.isEmpty(id)) {
        String sb = StringDecoder.decode(new byte[]{}, "") + id;
        return id;
      }

      // Obtain the advertising id from Huawei HMS on a background thread.
      new Thread(new Runnable() {
        // Each call made while nothing is cached starts its own thread, so several calls can each
        // query and write the id.
        @Override
        public void run() {
          try {
            AdvertisingIdClient.Info advertInfo = AdvertisingIdClient.getAdvertisingIdInfo(AdjustSettings.getApplication());
            // A null info leaves the cache empty, so the next call starts a new lookup.
            if (advertInfo != null) {
              String id = advertInfo.getId();
              StringDecoder.decode(new byte[]{96, 95, 80, 22, 29, 82, 113, 110, 120, 6, 14, 20, 70, 69, 106, 6, 15}, "");
              String sb = StringDecoder.decode(new byte[]{}, "") + id;
              SharedPrefs.putString(AdjustSettings.getApplication(), StringDecoder.decode(new byte[]{}, ""), id);
            }
          }
          catch (Exception e) {
            // Failures in the thread are caught here and never reach the caller, who has already
            // returned.
            StringDecoder.decode(new byte[]{}, "");
            String sb = StringDecoder.decode(new byte[]{}, "") + e.toString ();
          }
        }
      }).start();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }
  /**
   * Serialises Adjust's current attribution fields into a JSON string. Returns an empty string
   * when there is no attribution or when any step throws.
   */
  public static String getAttributionJson () {
    try {
      AdjustAttribution attr = Adjust.getAttribution();
      if (attr != null) {
        JSONObject attrObj = new JSONObject();

        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.trackerToken);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.trackerName);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.network);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.campaign);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.adgroup);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.creative);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.clickLabel);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.adid);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.costType);
        SharedPrefs.putJsonObject (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.costAmount);
        SharedPrefs.putJsonString (attrObj, StringDecoder.decode (new byte[]{}, ""), attr.costCurrency);

        SharedPrefs.putJsonString(attrObj, StringDecoder.decode(new byte[]{}, ""), attr.fbInstallReferrer);
        return attrObj.toString();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Get the most probable value of the network name
   */
  public static String resolveNetwork() {
    // A label saved by an earlier resolution is returned without consulting Adjust.
    String network = SharedPrefs.getString(AdjustSettings.getApplication(),
        StringDecoder.decode(new byte[]{}, ""), "");
    if (!TextUtils.isEmpty(network)) return network;

    // Searched in array order; the first keyword contained in the lowercased creative wins, so
    // position sets priority.
    final String []keywords = {
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
        StringDecoder.decode(new byte[]{}, ""),
  };

    // When there is no attribution, or it has no network, a decoded fallback is returned but not
    // saved, so later calls can try again. An exception leaves network at whatever value it held
    // when the throw happened.
    try {
      AdjustAttribution attr = Adjust.getAttribution();
      if (attr != null) {
        //try to resolve from creative
        if (!TextUtils.isEmpty(attr.creative)) {
          String creative = attr.creative.toLowerCase();
          final int length = keywords.length;
          for (int i = 0; i < length; ++i) {
            if (creative.contains(keywords[i])) {
              network = keywords[i];
              SharedPrefs.putString(AdjustSettings.getApplication(),
                  StringDecoder.decode(new byte[]{}, ""), network);
              return network;
            }
          }
        }
        //try to resolve from network
        if (!TextUtils.isEmpty(attr.network)) {
          // If the network contains any of three decoded substrings it gets the first of two
          // decoded labels, otherwise the second; either label is then saved.
          String nt = attr.network.toLowerCase();
          if (nt.contains(StringDecoder.decode(new byte[]{}, ""))
              ||  nt.contains(StringDecoder.decode(new byte[]{}, ""))
              ||  nt.contains(StringDecoder.decode(new byte[]{}, "")))
            network = StringDecoder.decode(new byte[]{}, "");
          else network = StringDecoder.decode(new byte[]{}, "");
          SharedPrefs.putString(AdjustSettings.getApplication(),
              StringDecoder.decode(new byte[]{}, ""), network);
        }
        else network = StringDecoder.decode(new byte[]{}, "");
      }
      else network = StringDecoder.decode(new byte[]{}, "");
    } catch (Exception e) {
    }

    // When the body throws before any assignment, this is the empty default read from SharedPrefs.
    return network;
  }

  /**
   * Both getters return the SharedPrefs value under their decoded key, or an empty string when
   * nothing is stored.
   */
  public static String getStoredAttributionId () {
    return SharedPrefs.getString(AdjustSettings.getApplication(),
        StringDecoder.decode(new byte[]{}, ""), "");
  }
  /**
   * init reads this first and sends it as a user property before falling back to Adjust's live
   * attribution.
   */
  public static String getStoredAttributionNetwork () {
    return SharedPrefs.getString(AdjustSettings.getApplication(),
        StringDecoder.decode(new byte[]{}, ""), "");
  }
}
