/*
 * Exposes one public constant, reportErrorKey, decoded once in the static initializer when the
 * class loads.
 */
package com.miterix.fyber.common.publish;

import codec.StringDecoder;

public class ReportErrorKeys {
    public static final String reportErrorKey;

    static {
        reportErrorKey = StringDecoder.decode(new byte[]{}, "");
    }

    public ReportErrorKeys() {
        super();
    }
}
