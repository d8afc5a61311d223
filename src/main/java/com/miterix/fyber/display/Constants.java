/*
 * Exposes one shared string constant, computed once at class initialization.
 */
package com.miterix.fyber.display;

import codec.StringDecoder;

public class Constants {
    public static final String value = StringDecoder.decode(new byte[] {}, "");

}
