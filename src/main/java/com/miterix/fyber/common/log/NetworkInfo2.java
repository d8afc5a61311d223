/*
 * Reads the carrier name from TelephonyManager. It returns an empty string when the service is
 * missing or any exception is thrown.
 */
package com.miterix.fyber.common.log;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The mobile carrier the event batches report. */
public class NetworkInfo2 {

    public static String getCarrier(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? "" : telephony.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }
}
