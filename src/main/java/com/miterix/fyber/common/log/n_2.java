package com.miterix.fyber.common.log;

/** Set by EventLog.J at start: when on, device-info payloads also carry the debug flag. */
public class n_2 {
    public static boolean a;
}
