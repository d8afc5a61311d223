package com.miterix.fyber.common.log;

/** Set by EventLog.setDebugFlag at start: when on, device-info payloads also carry the debug flag. */
public class DebugFlag {
    public static boolean enabled;
}
