package barcode.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns error-corrected MaxiCode data codewords of a mode (2-5) into text. zxing core does this work in its
 * package-private maxicode.decoder.DecodedBitStreamParser; this hands the codewords on to it.
 */
final class BitStreamDecoder {
    private BitStreamDecoder() {
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        try {
            Class<?> type = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser");
            Method decode = type.getDeclaredMethod("decode", byte[].class, int.class);
            decode.setAccessible(true);
            return (DecoderResult) decode.invoke(null, bytes, mode);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof FormatException) {
                throw (FormatException) e.getCause();
            }
            throw FormatException.getFormatInstance(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw FormatException.getFormatInstance(e);
        }
    }
}
