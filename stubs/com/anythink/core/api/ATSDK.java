// Stand-in for the AnyThink (TopOn) SDK: keeps its app id, custom map and debug flags.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ATSDK {
    public static String appId;
    public static final Map<String, Object> customMap = new HashMap<>();
    public static boolean networkLogDebug;
    public static boolean integrationChecked;

    public static void init(Context context, String id, String appKey) {
        appId = id;
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap.putAll(map);
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        integrationChecked = true;
    }
}
