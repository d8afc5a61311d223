/*
 * Holds one string constant decoded by StringDecoder when the class initializes.
 */
package com.miterix.fyber.common.adjust;

import codec.StringDecoder;

public class AdjustEvents {
    public static final String APP_LAUNCH_EVENT = StringDecoder.decode(new byte[]{}, "");
}
