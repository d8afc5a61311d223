/*
 * Collects encoded bytes in one in-memory buffer; each write appends, and toByteArray returns
 * everything written so far.
 */
package protocol.codec;

import java.io.ByteArrayOutputStream;

/** The protobuf-style writer the message encoder fills: varints, little-endian fixed values and raw bytes. */
public class MessageWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeVarint(int value) {
        // The int is read as unsigned 32 bits and written seven bits per byte, low bits first,
        // with the high bit meaning more follows: 300 gives AC 02, and -1 gives five bytes FF FF
        // FF FF 0F.
        long rest = value & 0xFFFFFFFFL;
        while (rest >= 0x80) {
            out.write((int) (rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        out.write((int) rest);
    }

    public void writeTag(int tag) {
        writeVarint(tag);
    }

    public void writeFixed32(int value) {
        // Little-endian, and write keeps only the low byte of each shifted value: 0x01020304 is
        // written as 04 03 02 01.
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i));
        }
    }

    public void writeFloat(float value) {
        writeFixed32(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        for (int i = 0; i < 8; i++) {
            out.write((int) (bits >>> (8 * i)));
        }
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
