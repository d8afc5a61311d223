// Stand-in for the Pangle SDK's ad manager: its version only.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {
    String getSDKVersion();
}
