package com.miterix.fyber.common.log;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Map;

import json.payload.DeviceInfoPayload;
import json.payload.EmptyPayload;
import json.payload.IntPayload;
import json.payload.JsonObjectPayload;
import json.payload.JsonPayload;
import json.payload.LabelPairPayload;
import json.payload.MapPayload;
import json.payload.StringPairPayload;
import json.payload.StringPairPayloadAlt;
import json.payload.TextPairPayload;

/** The static analytics facade: wraps each event as a payload and queues it on the one EventLogger. */
public class EventLog {
    private static EventLogger logger;

    private static synchronized EventLogger logger() {
        if (logger == null) {
            logger = new EventLogger();
        }
        return logger;
    }

    public static void init(Application application) {
        logger();
    }

    /** Starts the log for the app: queues the start event and follows the app into the foreground. */
    public static void start(Application application, String startEvent) {
        init(application);
        enqueue(startEvent, new EmptyPayload(), false);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                logger().onForeground();
            }
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /** The app went to the background: the queue is flushed. */
    public static void onBackground(Context context) {
        logger().onBackground();
    }

    /** Whether device-info payloads carry the debug flag. */
    public static void setDebugFlag(boolean flag) {
        DebugFlag.enabled = flag;
    }

    /** Turns uploading on or off. */
    public static void setEnabled(boolean enabled) {
        logger().setEnabled(enabled);
    }

    public static String getUserId() {
        return StorageReader.getStoredId();
    }

    private static void enqueue(String name, JsonPayload data, boolean urgent) {
        logger().enqueue(name, data, urgent);
    }

    public static void logEvent(String name, int value, boolean urgent) {
        enqueue(name, new IntPayload(name, value), urgent);
    }

    public static void logJsonEvent(String name, JSONObject data) {
        logJsonEvent(name, data, false);
    }

    public static void logJsonEvent(String name, JSONObject data, boolean urgent) {
        enqueue(name, new JsonObjectPayload(name, data), urgent);
    }

    public static void logMapEvent(String name, Map<String, Object> params) {
        logMapEvent(name, params, false);
    }

    public static void logMapEvent(String name, Map<String, Object> params, boolean urgent) {
        enqueue(name, new MapPayload(name, params), urgent);
    }

    public static void setUserProperty(String key, String value, boolean urgent) {
        enqueue(key, new StringPairPayload(key, value), urgent);
    }

    /** An error event with its detail. */
    public static void logError(String name, String detail, boolean urgent) {
        enqueue(name, new TextPairPayload(name, detail), urgent);
    }

    /** A custom event with one text value. */
    public static void logCustomEvent(String name, String value) {
        enqueue(name, new LabelPairPayload(name, value), false);
    }

    /** An event with one text value, such as the install referrer. */
    public static void logTextEvent(String name, String value) {
        enqueue(name, new StringPairPayloadAlt(name, value), false);
    }

    /** Queues an event (an empty one when no payload is given); a new session starts a fresh upload. */
    public static void logPayloadEvent(String name, JsonPayload data, boolean urgent, boolean newSession) {
        enqueue(name, data == null ? new EmptyPayload() : data, urgent);
        if (newSession) {
            logger().onNewSession();
        }
    }

    public static void logAdRevenue(String name, String appId, String sdkVersion, String platform, String osVersion,
                                    double value, String region, String countryCode, String locale, String bundleId) {
        enqueue(name, new DeviceInfoPayload(name, appId, sdkVersion, platform, osVersion, value, region, countryCode,
                locale, bundleId), false);
    }
}
