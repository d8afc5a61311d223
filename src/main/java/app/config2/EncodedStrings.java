/*
 * Holds string constants that codec.StringDecoder produces once, during class initialization: six
 * single values plus a three-element array.
 */
package app.config2;

public class EncodedStrings {

    public static final String primary = codec.StringDecoder.decode(new byte[]{}, "");

    public static final String secondary = codec.StringDecoder.decode(new byte[]{}, "");

    public static final String tertiary = codec.StringDecoder.decode(new byte[]{}, "");

    public static final String quaternary = codec.StringDecoder.decode(new byte[0], "");

    public static final String quinary = codec.StringDecoder.decode(new byte[]{}, "");

    public static final String senary = codec.StringDecoder.decode(new byte[]{}, "");

    /**
     * Each array element is decoded by its own call at class initialization, in the same way as
     * the single constants above.
     */
    public static final String[] values = new String[]{codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, "")};
}
