/*
 * Checks MessageCodec's message header rules: the third argument picks request, response or push,
 * which decides whether the id and the route are kept, and a compressed route must fit in two
 * bytes. Each case is encoded and then parsed back.
 */
package packet.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class MessageCodecTest {
    /**
     * One JSON body shared by the tests, compared byte for byte after each round trip.
     */
    private static final byte[] BODY = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void requestKeepsItsIdRouteAndBody() throws Exception {
        // A request keeps the id, here 300, along with the route and the body.
        byte[] bytes = MessageCodec.encodeMessage(300, MessageCodec.ENCODING_NONE, 0, "area.shop", BODY);
        MessageCodec.Message2 message = MessageCodec.parseMessage(bytes);
        assertEquals(300, message.getType());
        assertEquals(MessageCodec.ENCODING_NONE, message.getFlags());
        assertEquals("area.shop", message.getLabel());
        assertArrayEquals(BODY, message.getPayload());
    }

    @Test
    public void responseHasAnIdAndNoRouteAndPushHasARouteAndNoId() throws Exception {
        MessageCodec.Message2 response = MessageCodec.parseMessage(
                MessageCodec.encodeMessage(5, MessageCodec.ENCODING_VARINT, 0, "ignored", BODY));
        assertEquals(5, response.getType());
        assertNull(response.getLabel());
        assertArrayEquals(BODY, response.getPayload());
        MessageCodec.Message2 push = MessageCodec.parseMessage(
                MessageCodec.encodeMessage(9, MessageCodec.ENCODING_TEXT, 0, "onOrder", BODY));
        assertEquals(0, push.getType());
        assertEquals("onOrder", push.getLabel());
    }

    @Test
    public void compressedRouteCodeUsesTwoBytesUpTo65535() throws Exception {
        MessageCodec.Message2 message = MessageCodec.parseMessage(
                MessageCodec.encodeMessage(1, MessageCodec.ENCODING_NONE, 1, "40000", BODY));
        assertEquals("40000", message.getLabel());
        assertEquals(1, message.getCode());
        assertArrayEquals(BODY, message.getPayload());
        // 70000 does not fit in two bytes, so encoding must fail.
        assertThrows(Exception.class, () -> MessageCodec.encodeMessage(1, MessageCodec.ENCODING_NONE, 1, "70000", BODY));
        // writeHeader is also expected to throw when its first argument is 7 and the buffer has
        // one byte.
        assertThrows(Exception.class, () -> MessageCodec.writeHeader(7, 0, new byte[1], 0));
    }
}
