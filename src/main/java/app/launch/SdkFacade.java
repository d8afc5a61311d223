/*
 * Gives the launcher one entry point to the analytics, billing, remote-config, consent and ad SDKs
 * through a shared singleton. Most of its methods forward to another component's singleton or
 * static API. initSdks and pauseSdks are a pair: each first dispatches a bus code (7 or 6) and
 * then resumes or pauses the same set of SDKs. The timing methods read the session duration from
 * AppSession and route it through trackEvent, which builds one JSON payload per call and logs it
 * with EventLog. The settings getters read RemoteConfig with a default supplied by the caller, and
 * showDialog forwards to ExitDialog.
 */
package app.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import billing.EventTracker;
import ads.billing.PurchaseManager;

import com.miterix.fyber.common.adjust.AdjustSdk;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.publish.PublishSdk;
import com.miterix.fyber.common.store.BillingSdk;
import com.miterix.fyber.display.MediationSdk;

import app.config2.AppConfig;
import app.config2.AppSession;
import app.config3.ConsentManager;
import app.config3.RemoteConfig;
import config.ConfigManager;
import app.referrer.ReferrerTracker;
import revenue.RevenueTracker;
import com.miterix.fyber.common.publish.PreferenceHelper;
import app.util.DeviceUtils;
import event.bus.EventBus;
import session.SessionManager;
import session.SessionTimer;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

    public class SdkFacade {

        private static final SdkFacade instance = new SdkFacade();

        private long sessionStartTime  = System.currentTimeMillis();
        /**
         * Incremented only by trackResume.
         */
        private int resumeCount = 0;

        private SdkFacade() {
        }

        public static SdkFacade getInstance() {
            return instance;
        }

        /**
         * Returns AppSession's opt-in state. Every track method passes this value as the
         * withSamples argument of trackEvent.
         */
        private boolean isTestMode() {

            return AppSession.isOptedIn();
        }

        // durations are only reported when between 0 and 2 minutes
        private void trackEvent(String eventName, long duration, boolean withSamples) {
            try {
                // The payload has up to three entries: the event name always, the duration only
                // when it is in range, and a true flag only when withSamples is set. No false flag
                // is ever written.
                JSONObject props = new JSONObject();
                props.put(StringDecoder.decode(new byte[] {}, ""), eventName);
                // The bounds are strict: the duration must be above 0 and below 120000 ms.
                // Example: -1 from the start and pause trackers, 0, or a 130000 ms session leaves
                // the duration out, while 45000 ms is included.
                if (duration > 0 && duration < 2 * 60 * 1000) {
                    props.put(StringDecoder.decode(new byte[] {}, ""), duration);
                }
                if (withSamples) {
                    props.put(StringDecoder.decode(new byte[] {}, ""), true);
                }

                EventLog.logJsonEvent(StringDecoder.decode(new byte[] {}, ""), props);
                if (AppConfig.isRegionSet()) {
                    RevenueTracker.getInstance().setUserId(eventName);
                }
            } catch (Exception e) {
                // A JSON or logging failure is printed and dropped, so tracking never throws to
                // the lifecycle caller.
                e.printStackTrace();
            }
        }

        public void trackAppStart() {

            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    -1,
                    isTestMode());
        }

        public void trackAppStartWithFlag() {

            // As in trackAppStart, no duration is sent, because -1 fails the range check, and only
            // the opt-in flag varies.
            boolean testMode = isTestMode();
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    -1,
                    testMode);
        }

        public String getAppId() {

            // session key is used as the app id
            return ConfigManager.getInstance().getAppKey();
        }

        public void flushQueue() {
            EventTracker.getInstance().flush();
        }

        /**
         * Writes the stored int only for 0 or -1, and only when it differs from the stored value,
         * which is read as 0 when absent; any other value is ignored. Example: val 1 does nothing,
         * while val -1 over a stored 0 writes -1.
         */
        public void setLaunchFlag(int val) {

            // only allow write on 0 and -1
            if (-1 == val || 0 == val) {
                int native_val = PreferenceHelper.getInt(AppSession.getApplication(),
                        StringDecoder.decode(new byte[] {}, ""), 0);
                if (native_val != val) {
                    PreferenceHelper.putInt(AppSession.getApplication(),
                            StringDecoder.decode(new byte[] {}, ""), val);
                }
            }
        }

        /**
         * Same guard as setLaunchFlag: only 0 or -1 is accepted, and it is written only on change.
         */
        public void setDebugFlag(int val) {

            // only allow write on 0 and -1
            if (-1 == val || 0 == val) {
                int native_val = PreferenceHelper.getInt(AppSession.getApplication(),
                        StringDecoder.decode(new byte[] {}, ""), 0);
                if (native_val != val) {
                    PreferenceHelper.putInt(AppSession.getApplication(),
                            StringDecoder.decode(new byte[] {}, ""), val);
                }
            }
        }

        // always false
        public boolean isLegacyMode() { return false; }

        public void initSdks(Activity activity) {
            // Event code 7 goes on the bus with no payload before the SDKs resume; pauseSdks sends
            // code 6 at the same position.
            EventBus.getInstance().dispatch(7, null);

            PublishSdk.onActivityResumed(activity);
            AdjustSdk.resume();
            MediationSdk.onResume(activity);

            PurchaseManager.getInstance().onActivityResumed(activity);
        }

        public void trackResume() {
            resumeCount++;
            // The raw session duration is passed here, and trackEvent drops it unless it lies
            // strictly between 0 and 2 minutes.
            long elapsed = AppSession.getSessionDuration();
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    elapsed,
                    isTestMode());
        }

        public void pauseSdks(Activity activity) {
            EventBus.getInstance().dispatch(6, null);

            PublishSdk.onActivityPaused(activity);
            AdjustSdk.pause();
            MediationSdk.onPause(activity);
            PurchaseManager.getInstance().onActivityPaused(activity);
        }

        public void dispatchDeviceInfo() {
            // Event code 4 carries the device info gathered from the application context.
            EventBus.getInstance().dispatch(4, DeviceUtils.getDeviceInfo(AppSession.getApplication()));
        }

        public void trackAppPause() {
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    -1,
                    isTestMode());
        }

        public void trackLaunchStep() {
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    -1,
                    isTestMode());
        }

        public void initApplication(Application app) {
            ReferrerTracker.getInstance().connect(app);
        }

        public void clearSession() {
            SessionManager.getInstance().reportPublishState();
        }

        public void initBilling(Activity activity) {
            BillingSdk.startBilling(activity);
        }

        public void initEventLog(Application app) {
            EventLog.start(app,
                    StringDecoder.decode(new byte[] {}, ""));
        }

        public void startScreen(String screen) {
            // Passes an empty product, which showScreen hands to purchase as the order id.
            showScreen(screen, "");
        }

        public void stopSession(Context activity) {
            // A publish is begun only when the session manager reports idle, but the background
            // notice to EventLog is sent either way.
            if (SessionManager.getInstance().isIdle()) {
                SessionManager.getInstance().beginPublish();
            }
            EventLog.onBackground(activity);
        }

        public void setAdTag(String screen) {
            PurchaseManager.getInstance().consumeOrder(screen);
        }

        public long getSessionDuration() {
            return SessionTimer.getInstance().getDuration();
        }


        public boolean isFeatureEnabled(String featureName) {
            return RemoteConfig.getInstance().getBoolean(featureName);
        }



        /** The remote switch for interval ads. */
        public String getAdConfig() {
            // Passes an empty string as the default for the interval-ads key.
            return RemoteConfig.getInstance().getString(RemoteConfig.INTERVAL_ADS, "");
        }

        public float getSampleRate() {
            // Returns RemoteConfig's session-timeout value unchanged.
            return RemoteConfig.getInstance().getSessionTimeout();
        }

        public boolean isAdReady() {
            return PurchaseManager.getInstance().isBillingReady();
        }

        public void refreshConfig() {
            ConsentManager.getInstance().reportConsent();
        }

        public void trackSessionElapsed() {
            long elapsed = AppSession.getSessionDuration();
            // Uses the same elapsed-time rule as trackResume; the login, init and elapsed-time
            // trackers below repeat this pattern.
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    elapsed,
                    isTestMode());
        }

        public void setUserProperty(String key) {
            EventTracker.getInstance().setUserProperty(key);
        }

        public boolean isSubscribed() {
            return ConsentManager.getInstance().hasConsent();
        }

        public void trackIds(List<Integer> ids) {

            EventTracker.getInstance().trackIds(ids);
        }

        public void trackLoginElapsed() {
            long elapsed = AppSession.getSessionDuration();
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    elapsed,
                    isTestMode());
        }
        public void trackInitElapsed() {
            long elapsed = AppSession.getSessionDuration();
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    elapsed,
                    isTestMode());
        }

        public void trackElapsedTime() {
            long elapsed = AppSession.getSessionDuration();
            trackEvent(StringDecoder.decode(new byte[] {}, ""),
                    elapsed,
                    isTestMode());
        }


        // shows the screen on the current activity
        public void showScreen(String screen, String product) {

            // The activity is read from AppSession at call time. screen is passed as the product
            // id and product as the order id.
            purchase(AppSession.getCurrentActivity(), screen, product);
        }

        public void sendEventMap(int code, Map<String, String> props) {

            // Sends the map unchanged; sendEventWithParam builds its maps and sends them through
            // this method.
            EventTracker.getInstance().sendEventMap(code, props);
        }

        public void purchase(Activity activity, String productId, String orderId) {

            PurchaseManager.getInstance().purchase(activity, productId, orderId);
        }

        public void onAppForeground() {
            // no-op
        }

        public void onAppBackground() {
            // no-op
        }

        public void onActivityCreate(Activity activity, Bundle bundle) {
            // no-op

        }

        public String getSessionId() {
            return ConfigManager.getInstance().getSessionId();
        }


        public void sendEventCode(int code, String arg) {
            EventTracker.getInstance().sendEventCode(code, arg);
        }

        public String getCountryCode() {
            // Returns the consent manager's token, which ExitDialog passes to the store intent.
            return ConsentManager.getInstance().getToken();
        }

        public float getRefreshRate() {
            return ConsentManager.getInstance().getFullScale();
        }

        public void showDialog(String notice, boolean exit, String appId, String appUrl) {
            // Delegates to the shared ExitDialog, so the showing and cancelled state is common to
            // all callers.
            ExitDialog.getInstance().showDialog(notice, exit, appId, appUrl);
        }

        public boolean getBooleanSetting(String key, boolean defaultVal) {
            return RemoteConfig.getInstance().getBooleanOr(key, defaultVal);
        }

        public float getFloatSetting(String key, float defaultVal) {
            return RemoteConfig.getInstance().getFloat(key, defaultVal);

        }
        public String getStringSetting(String key, String defaultVal) {
            return RemoteConfig.getInstance().getString(key, defaultVal);
        }

        // the value entry is only added when not empty
        public void sendEventWithParam(int key, String argKey, String argValue) {
            // The map has one fixed key set to argKey and a second key for argValue only when
            // argValue is non-empty. Example: a call with code 3 and an empty value sends a
            // one-entry map under code 3.
            Map<String, String> props = new HashMap<>();
            props.put(StringDecoder.decode(new byte[] {}, ""), argKey);
            if (!TextUtils.isEmpty(argValue)) {
                props.put(StringDecoder.decode(new byte[] {}, ""), argValue);
            }
            sendEventMap(key, props);

        }

        public void clearUserValue(String key) {
            // Forwards the key to EventTracker unchanged.
            EventTracker.getInstance().clearUserValue(key);
        }

    }
