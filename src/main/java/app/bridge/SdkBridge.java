/*
 * Exposes static entry points that script code calls, and routes each call to ad, analytics,
 * purchase, settings, offer-wall and device helpers. Calls that show or change ads, open links or
 * record timed events are posted to the AppSession main handler, so they run later in the order
 * they were posted. Methods that return a value compute it on the calling thread. The current
 * Activity is read from ActivityTracker when each task runs. Answers to script-side requests go
 * back through ExportJavaFunction.CallBackToJS, using the object the caller passed in.
 */
package app.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.miterix.fyber.common.adjust.AdjustSdk;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.log.StorageReader;
import com.miterix.fyber.common.publish.PublishSdk;
import com.miterix.fyber.display.MediationSdk;

import app.config2.AppSession;
import app.config2.AppConfig;
import app.launch.SdkFacade;
import app.ads.AdManager3;
import app.placement.AdController;
import app.analytics.AnalyticsEventLogger;
import app.tracking.GameEventTracker;
import app.util.AppInfo;
import app.util.AppHelper;
import com.miterix.fyber.common.adjust.SharedPrefs;
import app.util.DeviceUtils;
import app.util.EventTimer;
import app.util.LaunchOverlay;
import app.util.MetricsHelper;
import offerwall.OfferWallSdk;
import revenue.RevenueTracker;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the only field is the log tag.
 */
public class SdkBridge {

  /**
   * Used by the Log.e calls in sendTrackingEvent, setConfigJson and logErrorEvent, and read inside
   * showAdWithInterval.
   */
  private static final String logTag = StringDecoder.decode(new byte[]{}, "");

  /**
   * The activity is fetched inside the posted task, not at call time, so the link opens on
   * whichever activity the tracker holds when the main thread runs it.
   */
  public static void openLink(final String url) {
    String message = StringDecoder.decode(new byte[]{}, "") + url;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AppHelper.openUrl(ActivityTracker.getInstance().getActivity(), url);
      }
    });
  }

  /**
   * Picks the default banner or a named one by matching placement against a fixed string; position
   * is passed unchanged in both branches.
   */
  public static void showBannerAd(final String placement, final int position) {
    String message = StringDecoder.decode(new byte[]{}, "") + placement;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        // Calling equalsIgnoreCase on the fixed string means a null placement falls to the
        // named-banner branch instead of throwing here.
        if(StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(placement)) {
          AppHelper.showDefaultBanner(ActivityTracker.getInstance().getActivity(), position);
        } else {
          AppHelper.showBanner(ActivityTracker.getInstance().getActivity(), placement, position);
        }
      }
    });
  }

  /**
   * Sets the initialized flag at once. After a 10 ms delay it dismisses the launch overlay,
   * flushes pending dispatcher events and records app start, in that order, as one main-thread
   * task.
   */
  public static void startSdk() {
    StringDecoder.decode(new byte[]{}, "");
    // Set before the delayed task is posted, so the flag is already true during the 10 ms gap.
    ActivityTracker.getInstance().initialized = true;
    AppSession.getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        LaunchOverlay.getInstance().dismiss();
        // Runs after the overlay is dismissed and before app start is tracked; all three steps
        // share one task, so nothing posted in between can run between them.
        EventDispatcher.getInstance().flushPending();
        SdkFacade.getInstance().trackAppStart();
      }
    }, 10L);
  }

  /**
   * Forwards a purchase for productId and orderId to SdkFacade on the calling thread with the
   * given activity; nothing is posted.
   */
  public static void initWithActivity(Activity activity, final String productId, final String orderId) {
    String message = StringDecoder.decode(new byte[]{}, "") + productId + StringDecoder.decode(new byte[]{}, "") + orderId;
    SdkFacade.getInstance().purchase(activity, productId, orderId);
  }

  /**
   * Stores content as the tracker key and then calls startSdk. The key is therefore in place
   * before the delayed start task runs.
   */
  public static void startWithKey(final String gameId, String appId, final String notification, final String content) {
    ActivityTracker.getInstance().setKey(content);
    startSdk();
  }

  /**
   * Initializes mediation on the calling thread with the tracker's current activity. Any exception
   * is printed and swallowed, so the script call returns normally.
   */
  public static void startMediation() {
    StringDecoder.decode(new byte[]{}, "");
    try {
      MediationSdk.initialize(ActivityTracker.getInstance().getActivity());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * trackerType picks the sink: 1 goes to a new GameEventTracker, 2 goes to RevenueTracker only
   * when AppConfig reports a region, and 3 goes to AnalyticsEventLogger. Any other type, or type 2
   * with no region, drops the event without a log. An empty or null category is rejected with an
   * error log before the type is checked.
   */
  public static void sendTrackingEvent(final int trackerType, final String category, final String event) {
    if(TextUtils.isEmpty(category)) {
      Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    if(trackerType == 1) {
      // A new tracker per call, so no tracker state carries from one event to the next.
      new GameEventTracker().track(category, event);
    } else if(trackerType == 2) {
      if(AppConfig.isRegionSet()) {
        RevenueTracker.getInstance().logEvent(category, event);
      }
    } else if(trackerType == 3) {
      AnalyticsEventLogger.getInstance().logJsonEvent(category, event);
    }
  }

  /**
   * Returns -1.0 as a sentinel when isSupportedCheck fails for the fixed name. Otherwise it
   * returns the ratio AppHelper computes for the given cache string.
   */
  public static float getRatio(String cache) {
    StringDecoder.decode(new byte[]{}, "");
    if(!isSupportedCheck(StringDecoder.decode(new byte[]{}, ""))) {
      return -1.0F;
    }
    float ratio = AppHelper.getRatio(cache);
    String message = StringDecoder.decode(new byte[]{}, "") + ratio;
    return ratio;
  }

  public static void setUserTag(String tag) {
    StringDecoder.decode(new byte[]{}, "");
    SdkFacade.getInstance().setUserProperty(tag);
  }

  /**
   * Answered synchronously from AdController, even when called off the main thread.
   */
  public static boolean isAdPlaying() {
    boolean playing = AdController.getInstance().isAdPlaying();
    String message = StringDecoder.decode(new byte[]{}, "") + playing;
    return playing;
  }

  /**
   * Posted so EventTimer runs on the main thread with the application context; tag is captured at
   * call time.
   */
  public static void sendEvent(final String tag) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        EventTimer.trackEvent(AppSession.getApplication(), tag);
      }
    });
  }

  public static void sendEventWithValue(final String name, final String value) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        EventTimer.trackEventWithValue(AppSession.getApplication(), name, value);
      }
    });
  }

  /**
   * Parses json on the calling thread. A null parse result drops the event with no log and no
   * post.
   */
  public static void sendEventWithJson(final String name, String json) {
    StringDecoder.decode(new byte[]{}, "");
    final Map params = SharedPrefs.parseMap(json);
    if(params != null) {
      AppSession.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          EventTimer.trackEventWithParams(AppSession.getApplication(), name, params);
        }
      });
    }
  }

  /**
   * Same as logEventFlag with flag set to false.
   */
  public static void logSimpleEvent(String event) {
    logEventFlag(event, false);
  }

  /**
   * An event equal to a fixed string is skipped. Any other event is logged with the constant 1 as
   * the second argument and the caller's flag.
   */
  public static void logEventFlag(String event, boolean flag) {
    String message = StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, "") + flag;
    if(StringDecoder.decode(new byte[]{}, "").equals(event)) {
      return;
    }
    EventLog.logEvent(event, 1, flag);
  }

  /**
   * A null eventMap drops the event. The map is captured by reference, so later changes by the
   * caller before the post runs are seen by the tracker.
   */
  public static void sendEventWithCount(final String category, final Map<String, String> eventMap, final int timestamp) {
    StringDecoder.decode(new byte[]{}, "");
    if(eventMap != null) {
      AppSession.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          EventTimer.trackTimedEvent(AppSession.getApplication(), category, eventMap, timestamp);
        }
      });
    }
  }

  /**
   * Unlike sendEventWithJson, a null parse result becomes an empty map, so the event is still
   * sent. count travels in the timestamp position of sendEventWithCount.
   */
  public static void sendEventWithCountJson(String category, String json, int count) {
    StringDecoder.decode(new byte[]{}, "");
    Map<String, String> map = SharedPrefs.parseMap(json);
    sendEventWithCount(category, map == null ? new HashMap<>() : map, count);
  }

  /**
   * configId and value go straight to sendEventCode; exceptions are printed and swallowed.
   */
  public static void setConfigValue(int configId, String value) {
    String message = StringDecoder.decode(new byte[]{}, "") + configId;
    try {
      SdkFacade.getInstance().sendEventCode(configId, value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only a non-null, non-empty map is sent. Otherwise the raw json is logged as an error. Parse
   * and send exceptions are printed and swallowed.
   */
  public static void setConfigJson(int configId, String json) {
    String message = StringDecoder.decode(new byte[]{}, "") + configId;
    try {
      Map<String, String> map = SharedPrefs.parseMap(json);
      if(map != null && !map.isEmpty()) {
        SdkFacade.getInstance().sendEventMap(configId, map);
      } else {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + json);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads the integer array stored under a fixed key and passes the collected values to trackIds.
   * Each element is cast to Integer, so the first element that is not one stops the loop through
   * the catch. For example, [3, 7, "x"] yields [3, 7], and invalid json yields an empty list.
   * org.json can also return a Long for a value outside int range, which stops the loop the same
   * way.
   */
  public static void setIntArrayFromJson(String json) {
    StringDecoder.decode(new byte[]{}, "");
    List<Integer> values = new ArrayList<>();
    try {
      JSONObject object = new JSONObject(json);
      byte[] keyBytes = new byte[]{0, 86, 15, 4, 59, 94, 7, 74};
      JSONArray array = object.getJSONArray(StringDecoder.decode(keyBytes, ""));
      for(int index = 0; index < array.length(); index++) {
        values.add((Integer) array.get(index));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Hands over whatever was read before a parse error.
    SdkFacade.getInstance().trackIds(values);
  }

  /**
   * Pure pass-through; what defaultValue covers is decided inside SdkFacade.
   */
  public static float getFloatSetting(String key, float defaultValue) {
    return SdkFacade.getInstance().getFloatSetting(key, defaultValue);
  }

  /**
   * Takes no key: it returns SdkFacade's session duration.
   */
  public static long getLongSetting() {
    StringDecoder.decode(new byte[]{}, "");
    return SdkFacade.getInstance().getSessionDuration();
  }

  /**
   * Returns SdkFacade's sample rate as is.
   */
  public static float getTimeoutSeconds() {
    StringDecoder.decode(new byte[]{}, "");
    return SdkFacade.getInstance().getSampleRate();
  }

  public static String getStringSetting(String key, String defaultValue) {
    return SdkFacade.getInstance().getStringSetting(key, defaultValue);
  }

  public static boolean getBooleanSetting(String key, boolean defaultValue) {
    return SdkFacade.getInstance().getBooleanSetting(key, defaultValue);
  }

  /**
   * Runs synchronously, unlike most AdController setters here, which are posted.
   */
  public static void setAdPlacement(String placement) {
    StringDecoder.decode(new byte[]{}, "");
    AdController.getInstance().setPlacement(placement);
  }

  /**
   * Posted to the same handler as sendCounter and sendMetric. If it is called before them, init
   * runs first, because the handler runs tasks in post order.
   */
  public static void initAnalytics() {
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        MetricsHelper.init(AppSession.getApplication());
      }
    });
  }

  /**
   * The orientation value goes to setLaunchFlag without any range check.
   */
  public static void setOrientation(int orientation) {
    SdkFacade.getInstance().setLaunchFlag(orientation);
  }

  /**
   * Posted, so the limit takes effect only after earlier queued ad tasks have run.
   */
  public static void setCustomLimit(final int customLimit) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().setLimit(customLimit);
      }
    });
  }

  /**
   * rate is passed to setDebugFlag unchanged.
   */
  public static void setRefreshRate(int rate) {
    SdkFacade.getInstance().setDebugFlag(rate);
  }

  /**
   * Both values are captured at call time and recorded on the main thread with the application
   * context.
   */
  public static void sendCounter(final int first, final int second) {
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        MetricsHelper.record(AppSession.getApplication(), first, second);
      }
    });
  }

  /**
   * Forwards secureId to startScreen on the calling thread.
   */
  public static void saveSetting(String secureId) {
    String message = StringDecoder.decode(new byte[]{}, "") + secureId;
    SdkFacade.getInstance().startScreen(secureId);
  }

  /**
   * Forwards both ids to showScreen on the calling thread.
   */
  public static void setSetting(String id, String secureId) {
    String message = StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + secureId;
    SdkFacade.getInstance().showScreen(id, secureId);
  }

  /**
   * Returns SdkFacade's session duration, a long, to the script through the callback under a fixed
   * name.
   */
  public static void callbackTimestamp(Object object) {
    StringDecoder.decode(new byte[]{}, "");
    long timestamp = SdkFacade.getInstance().getSessionDuration();
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), timestamp);
  }

  /**
   * Same as logEventWithFlag with flag set to false.
   */
  public static void logEvent(String tag, String param) {
    logEventWithFlag(tag, param, false);
  }

  /**
   * A tag equal to a fixed string is skipped. Any other tag is set as a user property with param
   * and flag, not logged as an event.
   */
  public static void logEventWithFlag(String tag, String param, boolean flag) {
    String message = StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + param
        + StringDecoder.decode(new byte[]{}, "") + flag;
    if(StringDecoder.decode(new byte[]{}, "").equals(tag)) {
      return;
    }
    EventLog.setUserProperty(tag, param, flag);
  }

  /**
   * Direct pass-through with no filtering.
   */
  public static void logCustomEvent(String tag, String param) {
    StringDecoder.decode(new byte[]{}, "");
    EventLog.logCustomEvent(tag, param);
  }

  public static void logFlag(boolean flag) {
    String message = StringDecoder.decode(new byte[]{}, "") + flag;
  }

  /**
   * Passes jsonData to EventLog as received.
   */
  public static void logJsonEvent(String jsonId, JSONObject jsonData, boolean flag) {
    EventLog.logJsonEvent(jsonId, jsonData, flag);
  }

  /**
   * Same as logMapEventWithFlag with flag set to false.
   */
  public static void logMapEvent(String name, Map<String, Object> params) {
    logMapEventWithFlag(name, params, false);
  }

  /**
   * Unlike logEventWithFlag, no name is filtered out before the map reaches EventLog.
   */
  public static void logMapEventWithFlag(String name, Map<String, Object> params, boolean flag) {
    String message = StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + flag;
    EventLog.logMapEvent(name, params, flag);
  }

  /**
   * On the main thread, opens the store page for an app id on the current activity.
   */
  public static void initNetwork(final String arg) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        // Falls back to the app's own id when none is given.
        String appId = TextUtils.isEmpty(arg) ? AppInfo.getAppId(AppSession.getApplication()) : arg;
        // The country comes from SdkFacade, not from this class's getCountryCode.
        AppHelper.openStoreIntent(ActivityTracker.getInstance().getActivity(), appId, SdkFacade.getInstance().getCountryCode());
      }
    });
  }

  /**
   * Takes the app configuration's locale string, replaces one fixed substring with another and
   * splits on a fixed pattern. String.split treats that pattern as a regex. When three or more
   * parts result, only the first two are kept, joined by a fixed string; one- or two-part results
   * are returned after the replacement alone. An empty locale string skips all processing and is
   * returned empty.
   */
  public static String getLocaleString() {
    StringDecoder.decode(new byte[]{}, "");
    String locale = AppSession.getApplication().getResources().getConfiguration().locale.toString();
    String message = StringDecoder.decode(new byte[]{}, "") + locale;
    if(!TextUtils.isEmpty(locale)) {
      locale = locale.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      String[] parts = locale.split(StringDecoder.decode(new byte[]{}, ""));
      if(parts.length > 2) {
        locale = parts[0] + StringDecoder.decode(new byte[]{}, "") + parts[1];
      }
    }
    String result = StringDecoder.decode(new byte[]{}, "") + locale;
    return locale;
  }

  public static boolean isInstalled(String packageName) {
    return AppHelper.isInstalled(AppSession.getApplication(), packageName);
  }

  /**
   * Sends SdkFacade's session id back to the script; getAppVersion returns the same value.
   */
  public static void callbackSessionToken(Object object) {
    StringDecoder.decode(new byte[]{}, "");
    String version = SdkFacade.getInstance().getSessionId();
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), version);
  }

  /**
   * Reuses getLocaleString, so the script gets the same shortened form.
   */
  public static void callbackLocale(Object object) {
    StringDecoder.decode(new byte[]{}, "");
    String locale = getLocaleString();
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), locale);
  }

  /**
   * Uses the JVM default locale, which can differ from the configuration locale read by
   * getLocaleString. getCountry gives an empty string when no country is set.
   */
  public static void callbackCountryCode(Object object) {
    StringDecoder.decode(new byte[]{}, "");
    String country = getCountryCode();
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), country);
  }

  /**
   * Forwards id to setAdTag.
   */
  public static void setSessionId(String id) {
    String message = StringDecoder.decode(new byte[]{}, "") + id;
    SdkFacade.getInstance().setAdTag(id);
  }

  /**
   * Hands the raw json string to PublishSdk.reportOnce on the calling thread.
   */
  public static void publishApp(String objJson) {
    StringDecoder.decode(new byte[]{}, "");
    PublishSdk.reportOnce(objJson);
  }

  /**
   * Checks isLoaded synchronously, while isAdReady checks isReady; the two are separate queries.
   */
  public static boolean isAdLoaded(String id) {
    StringDecoder.decode(new byte[]{}, "");
    return AdController.getInstance().isLoaded(id);
  }

  public static boolean isAdReady(String id) {
    StringDecoder.decode(new byte[]{}, "");
    return AdController.getInstance().isReady(id);
  }

  /**
   * Calls isReady on the main thread and discards the result, so only the call's side effects
   * inside AdController matter.
   */
  public static void checkAdReady(final String id) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().isReady(id);
      }
    });
  }

  /**
   * Reports isLoaded, not isReady, unlike callbackAdAvailable.
   */
  public static void callbackIsReady(Object object, String id) {
    StringDecoder.decode(new byte[]{}, "");
    boolean loaded = AdController.getInstance().isLoaded(id);
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), loaded);
  }

  /**
   * Two gates run on the main thread before the interstitial: the ad config must be enabled, and
   * the minimum interval must have passed.
   */
  public static void showAdWithInterval(final String id) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        if(!AppHelper.isEnabled(SdkFacade.getInstance().getAdConfig())) {
          String tag = SdkBridge.logTag;
          StringDecoder.decode(new byte[]{}, "");
          return;
        }
        // Skips the ad while the minimum interval since the last one has not passed.
        if(new Date().getTime() - AdManager3.getInstance().getLastActivityTime() < SdkFacade.getInstance().getRefreshRate() * 1000.0F) {
          String tag = SdkBridge.logTag;
          StringDecoder.decode(new byte[]{}, "");
          return;
        }
        AdController.getInstance().showInterstitial(id);
      }
    });
  }

  /**
   * Returns true only when the controller is initialized, an ad is playing and one is pending. The
   * show is posted, so true means scheduled, not yet on screen.
   */
  public static boolean showPendingAd() {
    boolean shown;
    AdController controller = AdController.getInstance();
    if(controller.isInitialized() && AdController.getInstance().isAdPlaying() && AdController.getInstance().hasPendingAd()) {
      AppSession.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          AdController.getInstance().showPendingAd();
        }
      });
      shown = true;
    } else {
      shown = false;
    }
    String message = StringDecoder.decode(new byte[]{}, "") + shown;
    return shown;
  }

  /**
   * Posted, so a hide queued after a show runs after it.
   */
  public static void hideAd() {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().hide();
      }
    });
  }

  /**
   * The bounds are passed unchanged, and the activity is read when the task runs.
   */
  public static void showAdWithBounds(final String arg, final int left, final int top, final int right, final int bottom) {
    String message = StringDecoder.decode(new byte[]{}, "") + arg;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().showInBounds(ActivityTracker.getInstance().getActivity(), arg, left, top, right, bottom);
      }
    });
  }

  /**
   * Passes the callback object to MediationSdk on the calling thread.
   */
  public static void setMediationListener(String tag, String name, Object callback) {
    MediationSdk.logValue(tag, name, callback);
  }

  /**
   * Posted, like the enable, pause, cancel, close and destroy calls below. Calls from one thread
   * therefore reach AdController in the order they were made.
   */
  public static void setAdUnit(final String unitId) {
    String message = StringDecoder.decode(new byte[]{}, "") + unitId;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().setAdUnit(unitId);
      }
    });
  }

  public static void setAdEnabled(final String id, final boolean enabled) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().setEnabled(id, enabled);
      }
    });
  }

  public static void pauseAd(final String id) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().pause(id);
      }
    });
  }

  /**
   * Same path as sendEventWithJson, but takes an already built map; a null map drops the event.
   */
  public static void sendEventWithParams(final String name, final Map<String, String> params) {
    StringDecoder.decode(new byte[]{}, "");
    if(params != null) {
      AppSession.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          EventTimer.trackEventWithParams(AppSession.getApplication(), name, params);
        }
      });
    }
  }

  public static void cancelAd(final String id) {
    String message = StringDecoder.decode(new byte[]{}, "") + id;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().cancel(id);
      }
    });
  }

  public static void closeAd(final String id) {
    StringDecoder.decode(new byte[]{}, "");
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().close(id);
      }
    });
  }

  public static void destroyAd(final String id) {
    String message = StringDecoder.decode(new byte[]{}, "") + id;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        AdController.getInstance().destroy(id);
      }
    });
  }

  /**
   * Prepares the ad synchronously and checks readiness straight after. Only when it is ready does
   * it post the show and return true. A false result means nothing was scheduled.
   */
  public static boolean isSupported(final String packageName) {
    AdController.getInstance().prepare(packageName);
    boolean ready;
    if(AdController.getInstance().isReady(packageName)) {
      AppSession.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          AdController.getInstance().showAd(packageName);
        }
      });
      ready = true;
    } else {
      ready = false;
    }
    String message = StringDecoder.decode(new byte[]{}, "") + ready;
    return ready;
  }

  /**
   * Same prepare-and-check as isSupported, but the readiness result goes to the script callback
   * before the show is posted, so the script hears about it before the ad appears.
   */
  public static void callbackShowAd(Object object, final String id) {
    StringDecoder.decode(new byte[]{}, "");
    AdController.getInstance().prepare(id);
    boolean ready = AdController.getInstance().isReady(id);
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), ready);
    if(ready) {
      AppSession.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          AdController.getInstance().showAd(id);
        }
      });
    }
  }

  /**
   * A case-insensitive match with the fixed name uses the default-support check. Any other value,
   * null included, is treated as a package name and checked for installation.
   */
  public static boolean isSupportedCheck(String checkPackageName) {
    boolean supported;
    if(StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(checkPackageName)) {
      supported = AppHelper.isDefaultSupported();
    } else {
      supported = AppHelper.isInstalled(AppSession.getApplication(), checkPackageName);
    }
    String message = StringDecoder.decode(new byte[]{}, "") + supported;
    return supported;
  }

  /**
   * Placement readiness comes from SdkFacade's feature flag, not from AdController.
   */
  public static boolean isPlacementReady(String placement) {
    return SdkFacade.getInstance().isFeatureEnabled(placement);
  }

  public static void refreshSdk() {
    StringDecoder.decode(new byte[]{}, "");
    SdkFacade.getInstance().refreshConfig();
  }

  public static boolean isNetworkConnected() {
    StringDecoder.decode(new byte[]{}, "");
    return DeviceUtils.isNetworkConnected(AppSession.getApplication());
  }

  /**
   * Returns SdkFacade's subscription state; callbackSettingEnabled sends the same value to the
   * script.
   */
  public static boolean isSettingEnabled() {
    StringDecoder.decode(new byte[]{}, "");
    boolean enabled = SdkFacade.getInstance().isSubscribed();
    String message = StringDecoder.decode(new byte[]{}, "") + enabled;
    return enabled;
  }

  public static void callbackSettingEnabled(Object object) {
    StringDecoder.decode(new byte[]{}, "");
    boolean enabled = SdkFacade.getInstance().isSubscribed();
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), enabled);
  }

  /**
   * Exceptions from sendEventWithParam are printed and swallowed.
   */
  public static void setCustomData(int dataId, String key, String value) {
    String message = StringDecoder.decode(new byte[]{}, "") + dataId;
    try {
      SdkFacade.getInstance().sendEventWithParam(dataId, key, value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posted so MetricsHelper runs on the main thread with the application context.
   */
  public static void sendMetric(final String name, final int value) {
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        MetricsHelper.recordNamed(AppSession.getApplication(), name, value);
      }
    });
  }

  /**
   * Starts the offer-wall provider for the placement on the main thread.
   */
  public static void showOfferWall(final String placement) {
    String message = StringDecoder.decode(new byte[]{}, "") + placement;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        OfferWallSdk.getInstance().startProvider(placement);
      }
    });
  }

  /**
   * Same as logErrorEvent with flag set to false.
   */
  public static void logErrorEventDefault(String name, String detail) {
    logErrorEvent(name, detail, false);
  }

  /**
   * An empty or null detail is logged as an error and dropped, while an empty name is still sent.
   * Exceptions from EventLog are printed and swallowed.
   */
  public static void logErrorEvent(String name, String detail, boolean flag) {
    String message = StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + flag;
    if(TextUtils.isEmpty(detail)) {
      Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    try {
      EventLog.logError(name, detail, flag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * String concatenation turns SCHEMA_VERSION into a string whatever its declared type.
   */
  public static String getSdkVersion() {
    String message = StringDecoder.decode(new byte[]{}, "") + com.android.fyber.ConfigManager.SCHEMA_VERSION;
    return "" + com.android.fyber.ConfigManager.SCHEMA_VERSION;
  }

  /**
   * Returns the attribution id stored by AdjustSdk.
   */
  public static String getAdjustId() {
    StringDecoder.decode(new byte[]{}, "");
    String adjustId = AdjustSdk.getStoredAttributionId();
    String message = StringDecoder.decode(new byte[]{}, "") + adjustId;
    return adjustId;
  }

  /**
   * Returns the stored attribution network.
   */
  public static String getAdjustToken() {
    StringDecoder.decode(new byte[]{}, "");
    return AdjustSdk.getStoredAttributionNetwork();
  }

  /**
   * The given id is passed to clearUserValue.
   */
  public static void setAdvertisingId(final String advertisingId) {
    StringDecoder.decode(new byte[]{}, "");
    SdkFacade.getInstance().clearUserValue(advertisingId);
  }

  public static String getAppVersion() {
    StringDecoder.decode(new byte[]{}, "");
    String version = SdkFacade.getInstance().getSessionId();
    String message = StringDecoder.decode(new byte[]{}, "") + version;
    return version;
  }

  public static String getDeviceModel() {
    String message = StringDecoder.decode(new byte[]{}, "") + DeviceUtils.getModel();
    return DeviceUtils.getModel();
  }

  public static String getDeviceId() {
    StringDecoder.decode(new byte[]{}, "");
    return DeviceUtils.getDeviceIdentifier(AppSession.getApplication());
  }

  /**
   * Uses Locale.getDefault, so the value follows the JVM default locale.
   */
  public static String getCountryCode() {
    StringDecoder.decode(new byte[]{}, "");
    String country = Locale.getDefault().getCountry();
    String message = StringDecoder.decode(new byte[]{}, "") + country;
    return country;
  }

  public static String getStoredId() {
    StringDecoder.decode(new byte[]{}, "");
    return StorageReader.getStoredId();
  }

  public static String getSdkName() {
    return com.android.fyber.ConfigManager.SDK_NAME;
  }

  /**
   * Returns false in every case.
   */
  public static boolean isDebugMode() {
    String message = StringDecoder.decode(new byte[]{}, "") + "";
    return false;
  }

  public static void reportValue(int value) {
    String message = StringDecoder.decode(new byte[]{}, "") + value;
  }

  public static void logMessage(String text) {
    String message = StringDecoder.decode(new byte[]{}, "") + text;
  }

  public static void handleMessage(String message) {
  }

  /**
   * Checks connectivity synchronously and returns the boolean to the script.
   */
  public static void callbackNetworkStatus(Object object) {
    StringDecoder.decode(new byte[]{}, "");
    boolean connected = DeviceUtils.isNetworkConnected(AppSession.getApplication());
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), connected);
  }

  /**
   * Reports isReady, unlike callbackIsReady, which reports isLoaded.
   */
  public static void callbackAdAvailable(Object object, String id) {
    StringDecoder.decode(new byte[]{}, "");
    boolean ready = AdController.getInstance().isReady(id);
    ExportJavaFunction.CallBackToJS(object, StringDecoder.decode(new byte[]{}, ""), ready);
  }

  /**
   * Name, value and count are captured and reported to the offer wall on the main thread.
   */
  public static void sendInteraction(final String name, final String value, final int count) {
    String message = StringDecoder.decode(new byte[]{}, "") + name
        + StringDecoder.decode(new byte[]{}, "") + value;
    AppSession.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        OfferWallSdk.getInstance().reportAction(name, value, count);
      }
    });
  }
}
