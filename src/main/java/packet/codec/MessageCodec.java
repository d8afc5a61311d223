/*
 * Encodes and decodes messages made of one header byte, whose bits 1 to 3 hold an encoding type
 * and bit 0 a flag, then optional fields, then payload. The type decides whether a base-128 varint
 * target follows and whether a label follows, and the flag picks a two-byte numeric label or a
 * length-prefixed UTF-8 label. encodeMessage sizes the buffer first, then calls writeHeader,
 * writeVarint, writeValue and appendBytes in that order, each returning the next offset;
 * parseMessage reads the same fields back in the same order into a Message2.
 */
package packet.codec;

import java.util.Arrays;

import org.json.JSONObject;

import codec.StringDecoder;
import lombok.Getter;

/**
 * 二进制数据帧的Message消息编解码
 **/
public class MessageCodec {
    public static final String DECODED_TEXT = StringDecoder.decode(new byte[]{}, "");

    public static final int REQUEST_TYPE = 0x1;

    public static final int RESPONSE_TYPE = 0x2;

    public static final int PUSH_TYPE = 5;

    public static final int ENCODING_SINGLE = 0x1;

    /**
     * 两字节无符号数最大值
     */
    public static final int MAX_SHORT_VALUE = 0xFFFF;

    public static final int FLAG_STRING = 0x1;

    /**
     * varint每字节可用的数据bit数
     */
    public static final int VARINT_BITS = 7;

    public static final int ENCODING_NONE = 0x0;

    public static final int ENCODING_BYTES = 0x1;

    public static final int ENCODING_VARINT = 0x2;

    public static final int ENCODING_TEXT = 0x3;

    /**
     * 写入header类型
     *
     * @param type   编码类型，取值0~3
     * @param flag   标记位，非0时写入1
     * @param buffer byte[]
     * @param offset 偏移量
     * @return offset
     */
    public static int writeHeader(int type, int flag, byte[] buffer, int offset) throws Exception {
        // 检查类型是否合法
        if (!(type == ENCODING_NONE || type == ENCODING_BYTES || type == ENCODING_VARINT || type == ENCODING_TEXT)) {
            throw new Exception(StringDecoder.decode(new byte[]{}, "") + type);
        }
        // The type sits above the flag bit, so type 3 with the flag set gives (3 << 1) | 1 = 0x07.
        buffer[offset] = (byte) ((type << 1) | (flag != 0 ? ENCODING_BYTES : 0));
        return offset + 1;
    }

    /**
     * 写入变长整型
     *
     * @param code   值
     * @param buffer byte[]
     * @param offset 偏移量
     * @return offset
     */
    public static int writeVarint(int code, byte[] buffer, int offset) {
        // Writes the low seven bits first and sets the high bit on every byte but the last, so 300
        // becomes 0xAC (44 + 128) then 0x02; a value of 0 still writes one byte.
        int mod;
        do {
            mod = code % 128;
            code = (int) Math.floor(code / 128);
            if (code != 0) {
                // 将最高位补1，表示还有数据
                mod += 128;
            }
            buffer[offset++] = (byte) mod;
        } while (code != 0);
        return offset;
    }

    /**
     * 写入值：
     * encode非0时写入两字节数值，
     * 否则写入1字节长度及字节数组
     *
     * @param encode 字节数组编码类型
     * @param values 值
     * @param buffer byte[]
     * @param offset 偏移量
     * @return offset
     */
    public static int writeValue(int encode, byte[] values, byte[] buffer, int offset) throws Exception {
        // encodeMessage passes the message flag here, so a nonzero value means the label is a
        // number already split into two bytes.
        if (encode != ENCODING_NONE) {
            if (values.length != 2) {
                throw new Exception(StringDecoder.decode(new byte[]{}, ""));
            }
            int code = ((values[0] & 0xff) << 8) | (values[1] & 0xff);

            if (code > MAX_SHORT_VALUE) {
                throw new Exception(StringDecoder.decode(new byte[]{}, ""));
            }
            // Stored big-endian, the byte order parseMessage reads back.
            buffer[offset++] = (byte) (code >> 8);
            buffer[offset++] = (byte) (code);
        } else {
            if (values != null) {
                //将字符串或字节数组长度记录在1字节
                buffer[offset++] = (byte) values.length;

                copyBytes(buffer, offset, values, 0, values.length);

                offset += values.length;
            } else {
                // A null label still takes its length byte, written as zero, which encodeMessage
                // counted in advance.
                buffer[offset++] = 0;
            }
        }
        return offset;
    }

    /**
     * 写入其他字节数组剩余部分
     *
     * @param data   byte[]
     * @param buffer byte[]
     * @param offset 偏移量
     * @return offset
     */
    public static int appendBytes(byte[] data, byte[] buffer, int offset) {
        // The buffer must have room for all of data from offset on; encodeMessage ensures this by
        // sizing the buffer beforehand.
        copyBytes(buffer, offset, data, 0, data.length);
        offset += data.length;
        return offset;
    }

    /**
     * 解析数据为Message
     *
     * @param cache byte[]
     * @return {@link Message2}
     */
    public static Message2 parseMessage(byte[] cache) {
        int offset = 1;
        int nicknameLength = 0;
        byte[] payload = null;

        // copy bytes 防止指针误差
        byte[] message = Arrays.copyOf(cache, cache.length);
        int messageLength = message.length;
        // Masking makes the header byte unsigned before it is split into the flag bit and the
        // three-bit type.
        int byte_0 = 0xFF & message[0];

        int flags = byte_0 & 0x1;
        int code = (byte_0 >> 1) & 0x7;
        int target;

        // 读取变长整型目标值
        if (usesVarint(code)) {
            byte b0 = message[1];
            target = 0;
            int coded;
            int shift = 0;
            // Each byte adds its low seven bits times 2^(7·shift), and a byte of 128 or more means
            // another follows; 0xAC 0x02 gives 44 + 2·128 = 300.
            offset = 1;
            do {
                coded = (0xff & message[offset]) << (0);
                target = (int) (target + (coded & 0x7f) * Math.pow(2, shift * VARINT_BITS));
                ++offset;
                ++shift;
            } while (coded >= 128);
        } else {
            // Types without a varint (1, 3, or any value above 3) report a target of 0.
            target = 0;
        }

        // 读取标签
        String directionOrChannel = null;
        // Without a label the result's label stays null; with one it starts as an empty string.
        if (usesText(code)) {
            directionOrChannel = "";
            if (flags != 0) {
                // 两字节数值
                int srcCoded = (0xff & message[offset]) << 8;
                // The two bytes form a big-endian number turned into decimal text, so 0x01 0x2C
                // yields "300".
                directionOrChannel = "" + (srcCoded | (0xff & message[offset + 1]));
                offset = offset + 2;
            } else {
                // 1字节无符号长度加UTF-8文本
                nicknameLength = 0xff & message[offset];

                // A zero length leaves the label as the empty string, so a null label given to
                // encodeMessage comes back as "".
                if (nicknameLength > 0) {
                    byte[] chars = new byte[nicknameLength];
                    copyBytes(chars, 0, message, offset + 1, nicknameLength);
                    directionOrChannel = FrameCodec.decodeUtf8(chars);
                }

                // Skips the length byte and the text to reach the payload.
                offset = offset + 1 + nicknameLength;
            }
        }

        // Clip the payload
        payload = new byte[messageLength - offset];
        copyBytes(payload, 0, message, offset, messageLength - offset);

        // Message2's constructor takes its second and third parameters as flags then code, so its
        // flags field ends up holding the encoding type and its code field the flag bit, as the
        // field comments describe.
        return new Message2(target, code, flags, directionOrChannel, payload);
    }


    /**
     * copy数组
     *
     * @param dst   目标数组
     * @param dstOffset  当前数组起始指针
     * @param src   原数组
     * @param srcOffset  原数组起始指针
     * @param count byte数量
     */
    public static void copyBytes(byte[] dst, int dstOffset, byte[] src, int srcOffset, int count) {
        // Copies count elements forward from the two start indexes; a count of zero copies nothing
        // and an index past either array throws ArrayIndexOutOfBoundsException.
        for (int j = 0; j < count; ++j) {
            dst[dstOffset] = src[srcOffset];
            ++dstOffset;
            ++srcOffset;
        }
    }

    /**
     * copy数组
     *
     * @param dst   目标数组
     * @param dstOffset  当前数组起始指针
     * @param src   原数组
     * @param srcOffset  原数组起始指针
     * @param count int数量
     */
    public static void copyInts(int[] dst, int dstOffset, int[] src, int srcOffset, int count) {
        // Same forward copy as copyBytes, for int arrays.
        for (int j = 0; j < count; ++j) {
            dst[dstOffset] = src[srcOffset];
            ++dstOffset;
            ++srcOffset;
        }
    }

    /**
     * 编码数据
     *
     * @param target             目标值（变长整型）
     * @param code               编码类型
     * @param flags              非0时标签为两字节数值，0时标签为UTF-8文本
     * @param directionOrChannel 标签
     * @param payload            载荷
     * @return byte[]
     */
    public static byte[] encodeMessage(int target, int code, int flags, String directionOrChannel, byte[] payload) throws Exception {
        // Starts at 1 for the header byte and adds each field's size in the order they are written
        // below, so the buffer is exact; a change to one side must be mirrored in the other.
        int messageLength = 1;
        if (usesVarint(code)) {
            messageLength += varintLength(target);
        }
        byte[] nameBuffer = null;
        if (usesText(code)) {
            if (flags != 0) {
                try {
                    // The numeric label must parse as an integer from 0 to 65535; a parse failure
                    // or out-of-range value is rethrown wrapped, with the original as cause.
                    int routeCode = Integer.parseInt(directionOrChannel);
                    if (routeCode < 0 || routeCode > MAX_SHORT_VALUE) {
                        throw new IllegalArgumentException(directionOrChannel);
                    }
                    nameBuffer = new byte[]{(byte) (routeCode >> 8), (byte) routeCode};
                    messageLength += 2;
                } catch (Exception e) {
                    throw new Exception(StringDecoder.decode(new byte[]{}, ""), e);
                }
            } else {
                // The length byte is counted even for a null label, because writeValue always
                // writes it.
                ++messageLength;
                if (directionOrChannel != null) {
                    nameBuffer = FrameCodec.encodeUtf8(directionOrChannel);
                    // The encoded label must fit its single length byte, so more than 255 UTF-8
                    // bytes is rejected.
                    if (nameBuffer.length > 0xff) {
                        throw new Exception(StringDecoder.decode(new byte[]{}, ""));
                    }
                    messageLength += nameBuffer.length;
                }
            }
        }

        int fullLength = messageLength;
        if (payload != null) {
            fullLength += payload.length;
        }

        byte[] buffer = new byte[fullLength];
        int offset = 0;

        // writeHeader throws for a type outside 0 to 3, so such types never produce output even
        // though the sizing above accepts them.
        offset = writeHeader(code, flags, buffer, offset);
        if (usesVarint(code)) {
            offset = writeVarint(target, buffer, offset);
        }
        if (usesText(code)) {
            // The flag goes in as writeValue's encode argument, choosing between the two-byte
            // number and the length-prefixed text.
            offset = writeValue(flags, nameBuffer, buffer, offset);
        }
        if (payload != null) {
            offset = appendBytes(payload, buffer, offset);
        }

        return buffer;
    }


    /**
     * 计算变长整型数值的字节个数
     *
     * @param code int
     * @return int
     */
    public static int varintLength(int code) {
        // Counts seven-bit groups to match writeVarint's output: 0 and 127 need 1 byte, 300 needs
        // 2 and 16384 needs 3.
        int l = 0;
        do {
            ++l;
            code >>= VARINT_BITS;
        } while (code > 0);
        return l;
    }

    /**
     * 判断该编码类型是否带变长整型
     *
     * @param code int
     * @return boolean
     */
    public static boolean usesVarint(int code) {
        // Types 0 and 2 carry a varint target.
        return code == ENCODING_NONE || code == ENCODING_VARINT;
    }

    /**
     * 判断该编码类型是否带标签
     *
     * @param code int
     * @return boolean
     */
    public static boolean usesText(int code) {
        // Types 0, 1 and 3 carry a label, so type 0 has both fields, type 2 only the varint, and
        // types 1 and 3 only the label.
        return code == ENCODING_NONE || code == ENCODING_BYTES || code == ENCODING_TEXT;
    }


    @Getter
    public static class Message2 {
        /**
         * 变长整型目标值
         */
        int type;

        /**
         * 标记位
         */
        int code;

        /**
         * 编码类型
         */
        int flags;

        /**
         * 标签
         */
        String label;

        /**
         * 载荷
         */
        byte[] payload;

        /**
         * json对象
         */
        JSONObject json;

        public Message2(int type, int flags, int code, String label, byte[] payload) {
            this.type = type;
            this.flags = flags;
            this.code = code;
            this.label = label;
            this.payload = payload;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        public String toSummary() {
            return StringDecoder.decode(new byte[]{}, "") + code
                    + StringDecoder.decode(new byte[]{}, "") + label;
        }

        /**
         * json contributes nothing while it is unset.
         */
        public String toDetailString() {
            return StringDecoder.decode(new byte[]{}, "") + code
                    + StringDecoder.decode(new byte[]{}, "") + label
                    + StringDecoder.decode(new byte[]{}, "") + (json != null ? json.toString() : "");
        }

        @Override
        public String toString() {
            // Includes every field, printing the payload through Arrays.toString and nothing for
            // json while it is unset.
            return StringDecoder.decode(new byte[]{}, "") + type
                    + StringDecoder.decode(new byte[]{}, "") + flags
                    + StringDecoder.decode(new byte[]{}, "") + code
                    + StringDecoder.decode(new byte[]{}, "") + label
                    + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(payload)
                    + StringDecoder.decode(new byte[]{}, "") + (json != null ? json.toString() : "")
                    + StringDecoder.decode(new byte[]{}, "");
        }
    }
}
