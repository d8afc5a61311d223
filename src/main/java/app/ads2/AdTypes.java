/*
 * Named string constants for ad and action kinds. Each value is computed once, when the class is
 * initialised, by decoding through StringDecoder.
 */
package app.ads2;

import codec.StringDecoder;

public class AdTypes {
	public static final String TYPE_IMPRESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_NONE = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_REWARDED = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_REWARDED_CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_STORE = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_URL = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_APPLUCK = StringDecoder.decode(new byte[]{}, "");
    public static final String TYPE_BOX = StringDecoder.decode(new byte[]{}, "");
}
