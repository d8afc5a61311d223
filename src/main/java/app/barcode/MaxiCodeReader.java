/*
 * Decodes a MaxiCode symbol, as a ZXing Reader, from an image that contains only the symbol.
 * decode() requires the PURE_BARCODE hint, resamples the black pixels inside the enclosing
 * rectangle into a 30 by 33 module grid, and hands that grid with the hints to MatrixDecoder. The
 * decoder's text and raw bytes become a Result with no result points, plus the error-correction
 * level as metadata when one is given.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import barcode.decode.MatrixDecoder;

public final class MaxiCodeReader implements Reader {

    private static final int  MATRIX_WIDTH = 30;
    private static final int MATRIX_HEIGHT = 33;
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final MatrixDecoder decoder = new MatrixDecoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, ChecksumException, FormatException {

        // Only pure images are handled: a null hint map, or one lacking PURE_BARCODE, ends in
        // NotFoundException before any sampling.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }

        BitMatrix bits = extractMatrix(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decodeWithHints(bits, hints);
        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                NO_POINTS,
                BarcodeFormat.MAXICODE);

        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

    private static BitMatrix extractMatrix(BitMatrix image) throws NotFoundException {
        // The image holds only the barcode, so its pixels are sampled in a grid.

        int[] enclosingRectangle = image.getEnclosingRectangle();
        // A null rectangle means the image has no black pixel.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];
        BitMatrix matrix = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
        for (int y = 0; y < MATRIX_HEIGHT; y++) {
            // Samples the centre of each module row, clamped to the last pixel row; with height
            // 330, row 0 reads pixel row top+5 and row 1 reads top+15.
            int iy = top + Math.min((y * height + height / 2) / MATRIX_HEIGHT, height - 1);
            // With width 300 a module is 10 pixels: even rows read left+5 for x=0 and odd rows
            // read left+10, while odd x=29 computes 300, which the min clamps to 299.
            for (int x = 0; x < MATRIX_WIDTH; x++) {
                // Odd rows are shifted by half a module.
                int ix = left + Math.min((x * width + width / 2 +
                        (y & 0x01) * width / 2) / MATRIX_WIDTH, width - 1);
                if (image.get(ix, iy)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

}
