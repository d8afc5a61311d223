/*
 * Round-trips frames through FrameCodec, including a payload long enough to need the third length
 * byte and a null payload, and compares its UTF-8 codec with the JDK.
 */
package packet.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class FrameCodecTest {
    @Test
    public void frameCarriesTypeAndPayloadThroughItsThreeByteLength() {
        // 70000 is more than 65535, so the length needs all three bytes, and the last payload byte
        // is set so that a cut tail would show.
        byte[] payload = new byte[70000];
        payload[69999] = 7;
        byte[] frame = FrameCodec.encodeFrame(FrameCodec.TYPE_FOUR, payload);
        assertEquals(4 + 70000, frame.length);
        // The type byte is followed by 70000 in big-endian order: 0x01*65536 + 0x11*256 + 0x70 =
        // 65536 + 4352 + 112.
        assertArrayEquals(new byte[]{4, 0x01, 0x11, 0x70}, java.util.Arrays.copyOf(frame, 4));
        FrameCodec.Frame back = FrameCodec.decodeFrame(frame);
        assertEquals(FrameCodec.TYPE_FOUR, back.getType());
        assertArrayEquals(payload, back.getPayload());
        // A null payload is written with length zero and comes back as an empty array, not null.
        assertEquals(0, FrameCodec.decodeFrame(FrameCodec.encodeFrame(FrameCodec.TYPE_THREE, null)).getPayload().length);
    }

    @Test
    public void utf8MatchesTheJdkForEveryByteLength() {
        // The text has characters that take one, two, three and four UTF-8 bytes; the last is a
        // surrogate pair.
        String text = "a\u00e9\u4e2d\ud83d\ude00z";
        byte[] encoded = FrameCodec.encodeUtf8(text);
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), encoded);
        assertEquals(text, FrameCodec.decodeUtf8(encoded));
    }
}
