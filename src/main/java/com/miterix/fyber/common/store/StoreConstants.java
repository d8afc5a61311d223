/*
 * Holds one shared store constant, decoded through codec.StringDecoder at class load.
 */
package com.miterix.fyber.common.store;

public class StoreConstants {
    public static final String STORE_KEY = codec.StringDecoder.decode(new byte[]{}, "");
}
