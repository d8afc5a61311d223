// Stand-in for the Adjust OAID plug-in: remembers that the OAID read was asked for.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static boolean readRequested;

    public static void readOaid(Context context) {
        readRequested = true;
    }
}
