// Stand-in for the Inneractive (DT Exchange) SDK: its version only.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String getVersion() {
        return "8.2.5";
    }
}
