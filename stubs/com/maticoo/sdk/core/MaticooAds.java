// Stand-in for the Maticoo SDK: remembers the activity it was last resumed with.
package com.maticoo.sdk.core;

import android.app.Activity;

public class MaticooAds {
    public static Activity resumed;

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }
}
