/*
 * Holds string settings decoded once when the class is first initialized, and checks whether the
 * running app's package name matches either of two decoded names.
 */
package com.miterix.fyber.common.store;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;

public final class StoreConfig {


    /**
     * These final values are fixed once in the static block below.
     */
    public static final String CONFIG_A;
    public static final String CONFIG_B;
    public static final String CONFIG_C;
    public static final String CONFIG_D;
    public static final String CONFIG_E;
    public static final String CONFIG_F;


    /**
     * Unlike the CONFIG_ constants, these are mutable statics, so any code can overwrite them
     * after class initialization.
     */
    public static String configG;
    public static String configH;
    public static String configI;
    public static String configJ;
    public static String configK;
    public static String configL;
    public static String configM;

    public static String configN;
    public static String configO;
    public static String configP;


    static {
        CONFIG_A = StringDecoder.decode(new byte[]{}, "");
        CONFIG_B = StringDecoder.decode(new byte[]{}, "");
        CONFIG_C = StringDecoder.decode(new byte[]{}, "");
        CONFIG_D = StringDecoder.decode(new byte[]{}, "");
        CONFIG_E = StringDecoder.decode(new byte[]{}, "");
        CONFIG_F = StringDecoder.decode(new byte[]{}, "");

        configG = StringDecoder.decode(new byte[]{}, "");
        configH = StringDecoder.decode(new byte[]{}, "");
        configI = StringDecoder.decode(new byte[]{}, "");
        configJ = StringDecoder.decode(new byte[]{}, "");
        configK = StringDecoder.decode(new byte[]{}, "");
        configL = StringDecoder.decode(new byte[]{}, "");
        configM = StringDecoder.decode(new byte[]{}, "");

        configN = StringDecoder.decode(new byte[]{}, "");
        configO = StringDecoder.decode(new byte[]{}, "");
        configP = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * TextUtils.equals treats two nulls as equal and one null as unequal. The result is true only
     * if getPackageName equals one of the two decoded strings, and the package name is read once
     * per comparison.
     */
    public static boolean isValidPackage(Context appContext) {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), appContext.getPackageName()) ||
                TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), appContext.getPackageName());
    }
}
