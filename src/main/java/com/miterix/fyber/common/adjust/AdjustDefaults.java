package com.miterix.fyber.common.adjust;

import strings.StringDecoder;

public class AdjustDefaults {
    public static final String DEFAULT_VALUE = StringDecoder.decode(new byte[]{}, "");
}
