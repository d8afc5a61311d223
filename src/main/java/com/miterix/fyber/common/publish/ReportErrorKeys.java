package com.miterix.fyber.common.publish;

import strings.StringDecoder;

public class ReportErrorKeys {
    public static final String reportErrorKey;

    static {
        reportErrorKey = StringDecoder.decode(new byte[]{}, "");
    }

    public ReportErrorKeys() {
        super();
    }
}
