// Stand-in for the Facebook Audience Network SDK: its version only.
package com.facebook.ads.internal.api;

import android.content.Context;

public class BuildConfigApi {
    public static String getVersionName(Context context) {
        return "6.16.0";
    }
}
