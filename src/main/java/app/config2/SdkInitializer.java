/*
 * Starts the app's SDKs at most once per process. init reads two values from ConfigManager and
 * passes them to initSdk. initSdk checks a static flag, then runs a fixed sequence: event log,
 * attribution SDK with its listener and event tokens, a sandbox logging switch, the publishing SDK
 * and startup module, analytics and optional revenue tracking, service singletons, a debug log, an
 * init event, and last, billing restore and connect. A shared Gson that names fields from
 * AlternateName is handed out by getGson.
 */
package app.config2;

import android.app.Application;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.miterix.fyber.common.adjust.AdjustSdk;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.publish.PublishSdk;
import com.miterix.fyber.common.store.BillingSdk;

import app.analytics.AnalyticsEventLogger;
import config.ConfigManager;
import app.launch.SdkFacade;
import com.miterix.fyber.common.publish.PreferenceHelper;
import app.util.LogUtils;
import ads.billing.BillingHelper;
import ads.billing.BillingRegistry;
import ads.billing.BillingTracker;
import ads.billing.PurchaseManager;
import env.EnvConfig;
import event.bus.EventBus;
import revenue.RevenueTracker;
import session.SessionManager;
import session.SessionSettings;
import session.SessionTimer;
import startup.StartupModule;

import annotations.AlternateName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class SdkInitializer {
    private static String logTag = codec.StringDecoder.decode(new byte[]{}, "");
    // Model fields carry their wire name in @AlternateName; an empty one keeps the field's own name.
    private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> {
        AlternateName name = field.getAnnotation(AlternateName.class);
        // Example: a field annotated @AlternateName("v") is keyed v in JSON. With an empty value,
        // as on every record class here, or with no annotation, value stays value.
        return name != null && !name.value().isEmpty() ? name.value() : field.getName();
    }).create();
    /**
     * Set once in initSdk and never reset, so every later call in the same process returns at
     * once.
     */
    private static boolean initialized = false;

    private static void configureLogging() {
        boolean sandbox = EnvConfig.getInstance().isSandbox();
        // Only sandbox mode changes anything. Since this runs after initAppCore and initAdjust,
        // events logged before this point are unaffected.
        if (sandbox) {
            EventLog.setEnabled(false);
        }
    }

    private static void initAppCore(Application app) {
        SdkFacade sdk = SdkFacade.getInstance();
        sdk.initEventLog(app);
    }

    private static void initAdjust(Application app, String token) {
        AdjustSdk.setAttributionListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // Each attribution change asks SdkFacade to refresh config. The listener is
                // registered before AdjustSdk.init is called.
                SdkFacade.getInstance().refreshConfig();
            }
        });
        AdjustSdk.init(app, token);
        // The event name -> token map comes with the stored config's extras.
        Map<String, String> eventTokens = ConfigManager.getInstance().getExtras();
        // A null map leaves event parameters unset, while an empty map is still passed on.
        if (eventTokens != null) {
            AdjustSdk.setEventParams(eventTokens);
        }
    }

    /**
     * The user id from ConfigManager goes in as initSdk's channel argument, and the stored token
     * goes to the attribution SDK.
     */
    public static void init(Application app, boolean useChannel) {
        String userId = ConfigManager.getInstance().getUserId();
        String token = ConfigManager.getInstance().getToken();
        initSdk(app, useChannel, userId, token);
    }

    /**
     * channel reaches PublishSdk.init, token reaches initAdjust, and useChannel only sets the
     * EventLog debug flag.
     */
    public static void initSdk(Application app, boolean useChannel, String channel, String token) {
        // Runs only once per process.
        if (initialized) {
            return;
        }
        // The flag is set before any step runs, so if a later step throws, a repeat call returns
        // without running the remaining steps.
        initialized = true;

        EventLog.setDebugFlag(useChannel);

        // Assembled but never consumed.
        StringBuilder sb = new StringBuilder();
        sb.append(codec.StringDecoder.decode(new byte[]{}, ""));
        sb.append(ConfigManager.getInstance().getChannel());
        sb.append(codec.StringDecoder.decode(new byte[]{}, ""));
        sb.append(codec.StringDecoder.decode(new byte[]{}, ""));

        updateGsonConfig();
        initAppCore(app);
        initAdjust(app, token);
        configureLogging();

        // The same SettingsHelper switch also gates revenue tracking and the app-start event
        // below.
        PublishSdk.init(app, channel, SettingsHelper.isEnabled());
        StartupModule.getInstance().init(app);

        AnalyticsEventLogger.getInstance().initDebugMode();

        if (SettingsHelper.isEnabled()) {
            RevenueTracker.getInstance().init();
            SdkFacade.getInstance().trackAppStartWithFlag();
        }

        // This runs after analytics and before the init event and initBilling, so the session and
        // billing singletons are set up before billing connects.
        startServices();

        StringBuilder metaLog = new StringBuilder();
        metaLog.append(codec.StringDecoder.decode(new byte[]{}, ""));
        metaLog.append(PreferenceHelper.getMetaDataString(app, codec.StringDecoder.decode(new byte[]{}, "")));
        // The message is a decoded prefix followed by the string
        // PreferenceHelper.getMetaDataString returns for the app and a decoded key.
        LogUtils.logDebug(logTag, metaLog.toString());

        logInitEvent();
        initBilling(app);
    }

    private static void logInitEvent() {
        Map<String, Object> params = new HashMap<>();
        params.put(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""));
        params.put(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""));
        // The event name, keys and values are all decoded at call time. If the two keys decode to
        // the same string, the second put replaces the first and the map holds one entry.
        EventLog.logMapEvent(codec.StringDecoder.decode(new byte[]{}, ""), params);
    }

    private static void startServices() {
        // The bus is cleared before any of the session and billing singletons below register.
        EventBus.getInstance().clear();
        BillingRegistry.getInstance().init();
        SessionSettings.getInstance().init();
        SessionManager.getInstance().init();
        SessionTimer.getInstance().register();
        BillingTracker.getInstance().init();
        PurchaseManager.getInstance().register();
        BillingHelper.getInstance().init();
    }

    public static Gson getGson() {
        return gson;
    }

    private static void initBilling(Application app) {
        // Purchases are restored through BillingSdk before PurchaseManager connects, and this is
        // the last step initSdk runs.
        BillingSdk.restorePurchases(app);
        PurchaseManager.getInstance().connect();
    }

    private static void updateGsonConfig() {
        String channel = ConfigManager.getInstance().getChannel();
    }
}
