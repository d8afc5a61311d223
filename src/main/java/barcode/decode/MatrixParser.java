package barcode.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the 144 codewords of a 30x33 MaxiCode grid. zxing core does this work in its package-private
 * maxicode.decoder.BitMatrixParser; this hands the grid on to it.
 */
final class MatrixParser {
    private final Object parser;
    private final Method readCodewords;

    MatrixParser(BitMatrix bits) throws FormatException {
        try {
            Class<?> type = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
            Constructor<?> constructor = type.getDeclaredConstructor(BitMatrix.class);
            constructor.setAccessible(true);
            parser = constructor.newInstance(bits);
            readCodewords = type.getDeclaredMethod("readCodewords");
            readCodewords.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }

    byte[] readBytes() throws FormatException {
        try {
            return (byte[]) readCodewords.invoke(parser);
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
