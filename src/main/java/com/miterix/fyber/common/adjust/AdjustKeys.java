/*
 * Holds six public string constants, each decoded by StringDecoder once when the class
 * initializes, so every reader sees the same value.
 */
package com.miterix.fyber.common.adjust;

import codec.StringDecoder;

public class AdjustKeys {
    public static final String ATTRIBUTION_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String EVENT_TOKEN_FILE_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String NETWORK_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String NO_ORGANIC_NETWORK_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String OAID_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String RD_TYPE_KEY = StringDecoder.decode(new byte[]{}, "");
}
