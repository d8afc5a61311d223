/*
 * Exposes one public constant, emptyValue, decoded once when the class loads.
 */
package com.miterix.fyber.common.publish;

import codec.StringDecoder;

public class PublishConstants {
    public static final String emptyValue;

    static {
        emptyValue = StringDecoder.decode(new byte[]{}, "");
    }

    public PublishConstants() {
        super();
    }
}
