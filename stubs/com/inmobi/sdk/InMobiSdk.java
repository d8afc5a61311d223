// Stand-in for the InMobi SDK: its version only.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "10.6.7";
    }
}
