/*
 * Tests MatrixDecoder on ZXing BitMatrix grids of 30 by 33 modules. It covers a blank grid, a
 * striped grid that can't be corrected, and a grid rendered from text by MaxiGrid. The first two
 * must fail with ZXing's format and checksum exceptions, and the last must decode to its text and
 * level.
 */
package barcode.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class MatrixDecoderTest {
    private static BitMatrix blank() {
        // 30 columns by 33 rows, all modules unset.
        return new BitMatrix(30, 33);
    }

    @Test
    public void gridWithoutAValidModeIsAFormatError() {
        // All codewords zero is a valid Reed-Solomon block whose mode (0) is none of 2-5.
        assertThrows(FormatException.class, () -> new MatrixDecoder().decode(blank()));
    }

    @Test
    public void uncorrectableGridIsAChecksumError() {
        BitMatrix bits = blank();
        // Every second row gets every third module set, with the start shifted by y % 3. Row 0
        // starts at x 0, row 2 at x 2 and row 4 at x 1.
        for (int y = 0; y < 33; y += 2) {
            for (int x = y % 3; x < 30; x += 3) {
                bits.set(x, y);
            }
        }
        // The stripes damage more codewords than the error correction can repair, so the decoder
        // throws a checksum error rather than a format error.
        assertThrows(ChecksumException.class, () -> new MatrixDecoder().decode(bits));
    }

    @Test
    public void readsTheGridOfARenderedSymbol() throws Exception {
        // The 4 passed to render is what comes back as the EC level string below.
        BitMatrix bits = app.barcode.MaxiGrid.of(app.barcode.MaxiGrid.render(4, null, "Grid text"));
        assertEquals("Grid text", new MatrixDecoder().decode(bits).getText());
        assertEquals("4", new MatrixDecoder().decode(bits).getECLevel());
    }
}
