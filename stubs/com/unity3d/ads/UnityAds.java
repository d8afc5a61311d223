// Stand-in for the Unity Ads SDK: its version only.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        return "4.9.2";
    }
}
