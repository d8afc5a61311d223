// Stand-in for the Chartboost SDK: its version only.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        return "9.6.0";
    }
}
