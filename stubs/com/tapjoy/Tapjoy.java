// Stand-in for the Tapjoy SDK: its version only.
package com.tapjoy;

public class Tapjoy {
    public static String getVersion() {
        return "13.4.1";
    }
}
