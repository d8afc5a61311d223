/*
 * Packs a type byte and a payload into a frame with a four-byte header (one type byte, then the
 * payload length as a three-byte big-endian number) and unpacks such frames back into Frame
 * objects. It also holds hand-written UTF-8 conversion between strings and bytes, which
 * MessageCodec uses for message labels. All methods are static and keep no state, and each call
 * builds fresh arrays.
 */
package packet.codec;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import lombok.Getter;

/**
 * 二进制数据帧、帧的编解码
 **/
public class FrameCodec {

    /**
     * 帧首部长度
     */
    public static final int FRAME_HEADER_SIZE = 4;
    public static final int TYPE_ONE = 0x01;
    public static final int TYPE_TWO = 0x02;
    public static final int TYPE_THREE = 0x03;
    public static final int TYPE_FOUR = 0x04;
    public static final int TYPE_FIVE = 0x05;

    private static void discard(byte[] cache) {

    }

    /**
     * 编码frame
     *
     * @param type    帧类型
     * @param payload 消息载荷
     * @return byte[]
     */
    public static byte[] encodeFrame(int type, byte[] payload) {
        // A null payload is treated as empty, giving a header-only frame of four bytes.
        int frameSize = FRAME_HEADER_SIZE + (payload != null ? payload.length : 0);
        byte[] buffer = new byte[frameSize];

        // Set frame type
        buffer[0] = (byte) type;

        // Set frame size
        int size = payload != null ? payload.length : 0;
        // The length is stored big-endian in three bytes, so a 300-byte payload (0x12C) puts 0x00,
        // 0x01 and 0x2C in bytes 1 to 3.
        buffer[1] = (byte) (size >> 16);
        buffer[2] = (byte) (size >> 8);
        buffer[3] = (byte) (size);

        if (payload != null) {
            for (int j = 0; j < payload.length; ++j)
                buffer[j + FRAME_HEADER_SIZE] = payload[j];
        }

        return buffer;
    }

    /**
     * 字符串转utf-8编码
     *
     * @param str 字符串
     * @return byte[]
     */
    public static byte[] encodeUtf8(String str) {
        // Three bytes per char always suffices, because a BMP char needs at most three and a
        // four-byte sequence consumes two chars of a surrogate pair; the array is trimmed to the
        // bytes actually written at the end.
        byte[] bytes = new byte[str.length() * 3];
        int offset = 0;
        for (int i = 0; i < str.length(); ++i) {
            int code = str.codePointAt(i);

            int[] encoding;
            if (code <= 0x7f) {
                encoding = new int[]{code};
            } else if (code <= 0x7ff) {
                // For example é (U+00E9) gives 0xC0|0x03 = 0xC3 followed by 0x80|0x29 = 0xA9.
                encoding = new int[]{0xc0 | (code >> 6), 0x80 | (code & 0x3f)};
            } else if (code <= 0xffff) {
                encoding = new int[]{0xe0 | (code >> 12), 0x80 | ((code & 0xfc0) >> 6), 0x80 | (code & 0x3f)};
            } else {
                // a surrogate pair: one code point in four bytes, and its low half is not encoded again
                encoding = new int[]{0xf0 | (code >> 18), 0x80 | ((code >> 12) & 0x3f), 0x80 | ((code >> 6) & 0x3f), 0x80 | (code & 0x3f)};
                ++i;
            }

            for (int j = 0; j < encoding.length; ++j) {
                bytes[offset] = (byte) encoding[j];
                ++offset;
            }
        }
        return Arrays.copyOfRange(bytes, 0, offset);
    }

    /**
     * 解码frame
     *
     * @param cache byte[]
     * @return frame {@link Frame}
     */
    public static Frame decodeFrame(byte[] cache) {
        // 注意cache和frame.payload的指针
        byte[] message = Arrays.copyOf(cache, cache.length);

        // At least the four header bytes must be present; bytes 1 to 3 rebuild the length by
        // reversing encodeFrame's shifts.
        byte type = message[0];
        byte sizeHigh = message[1];
        byte sizeMid = message[2];
        byte sizeLow = message[3];


        int size = ((sizeHigh & 0xff) << 16) | ((sizeMid & 0xff) << 8) | (((sizeLow & 0xff) >>> 0) & 0xff);

        byte[] payload;
        if (size > 0) {
            payload = new byte[size];
        } else {
            payload = new byte[0];
        }

        // The payload starts right after the header; if cache holds fewer than 4 + size bytes this
        // throws ArrayIndexOutOfBoundsException, and any bytes past the declared size are ignored.
        for (int i = 0; i < payload.length; ++i) {
            payload[i] = message[i + 4];
        }

        return new Frame(type, payload);
    }

    /**
     * utf-8类型的编码文本解码为字符串
     *
     * @param bytes byte[]
     * @return String
     */
    public static String decodeUtf8(byte[] bytes) {
        int lead;
        int chr;
        int byteLen = bytes.length;
        // Collects decoded code points; the width of each sequence is chosen from its lead byte,
        // and every continuation byte contributes its low six bits.
        List<Integer> chars = new LinkedList<>();
        int i = 0;

        // A sequence cut short at the end of the array makes the continuation reads throw
        // ArrayIndexOutOfBoundsException.
        while (i < byteLen) {
            lead = 0xff & bytes[i];
            if (lead < 0x80) {
                //如果最高位为 0，则是单字节
                chr = lead;
                i += 1;
            } else if (lead < 0xE0) {
                //如果最高三位是 110，则是双字节
                chr = ((lead & 0x3F) << 6) + (0x3F & bytes[i + 1] & 0xff);
                i += 2;
            } else if (lead < 0xF0) {
                //如果最高四位为 1110，则是三字节
                chr = ((lead & 0x0F) << 12) + ((0x3F & bytes[i + 1] & 0xff) << 6) + (0x3F & bytes[i + 2] & 0xff);
                // For example 0xE4 0xB8 0xAD sums to 0x4000 + 0xE00 + 0x2D = U+4E2D, and i moves
                // past all three bytes.
                i += 3;
            } else {
                // 11110: four bytes
                chr = ((lead & 0x07) << 18) + ((0x3F & bytes[i + 1]) << 12) + ((0x3F & bytes[i + 2]) << 6) + (0x3F & bytes[i + 3]);
                i += 4;
            }
            chars.add(chr);
        }

        int[] chrsInt = new int[chars.size()];
        for (int n = 0; n < chars.size(); n++) {
            chrsInt[n] = chars.get(n);
        }
        // The code-point constructor of String turns values above 0xFFFF back into surrogate
        // pairs, matching the four-byte case of encodeUtf8.
        return new String(chrsInt, 0, chars.size());
    }

    @Getter
    public static class Frame {
        /**
         * frame类型
         */
        int type;
        /**
         * 消息载荷
         */
        byte[] payload;

        public Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }
    }


}
