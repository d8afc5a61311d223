/*
 * Holds eleven public string constants in two groups, five under the first block and six under the
 * second. All of them are assigned once, in the static initializer, from StringDecoder.decode
 * calls, so they only have values once the class has been initialized.
 */
package app.ads4;

import codec.StringDecoder;

public class AdTypes {
    public static final String BANNER;
    public static final String INTERSTITIAL;
    public static final String VIDEO;
    public static final String NATIVE;
    public static final String APP_OPEN;

    public static final String REQUEST;
    public static final String IMPRESSION;
    public static final String REVENUE;
    public static final String CLICK;
    public static final String CLOSE;
    public static final String REWARDED;

    static {
        // Each value is produced when the class is first used. If any decode call throws, class
        // initialization fails, and every later use of AdTypes fails as well.
        BANNER = StringDecoder.decode(new byte[]{}, "");
        INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
        VIDEO = StringDecoder.decode(new byte[]{}, "");
        NATIVE = StringDecoder.decode(new byte[]{}, "");
        APP_OPEN = StringDecoder.decode(new byte[]{}, "");
        REQUEST = StringDecoder.decode(new byte[]{}, "");
        IMPRESSION = StringDecoder.decode(new byte[]{}, "");
        REVENUE = StringDecoder.decode(new byte[]{}, "");
        CLICK = StringDecoder.decode(new byte[]{}, "");
        CLOSE = StringDecoder.decode(new byte[]{}, "");
        REWARDED = StringDecoder.decode(new byte[]{}, "");
    }
}
