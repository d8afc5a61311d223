// Stand-in for the AdColony SDK: its version only.
package com.adcolony.sdk;

public class AdColony {
    public static String getSDKVersion() {
        return "4.8.0";
    }
}
