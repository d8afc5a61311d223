/*
 * Holds one string constant decoded by StringDecoder when the class initializes.
 */
package com.miterix.fyber.common.adjust;

import codec.StringDecoder;

public class AdjustDefaults {
    public static final String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, "");
}
