// Stand-in for the IronSource SDK: its version only.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "7.9.0";
    }
}
