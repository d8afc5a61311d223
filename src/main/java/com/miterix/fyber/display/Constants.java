package com.miterix.fyber.display;

import decoder.StringDecoder;

public class Constants {
    public static final String value = StringDecoder.decode(new byte[] {}, "");

}
