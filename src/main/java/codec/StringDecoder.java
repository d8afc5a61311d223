package codec;

import java.nio.charset.StandardCharsets;

/** The one decoder every hidden string goes through: it gives the bytes back as UTF-8 text and decodes nothing. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
