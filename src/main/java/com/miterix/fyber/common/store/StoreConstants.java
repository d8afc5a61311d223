package com.miterix.fyber.common.store;

public class StoreConstants {
    public static final String STORE_KEY = d0.a.a(new byte[]{}, "");
}
