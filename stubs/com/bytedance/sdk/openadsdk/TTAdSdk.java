// Stand-in for the Pangle SDK: its ad manager, for the version only.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            return "5.9.0.6";
        }
    };

    public static TTAdManager getAdManager() {
        return manager;
    }
}
