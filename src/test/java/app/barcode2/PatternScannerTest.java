/*
 * Tests PatternScanner.detect, which finds PDF417 start and stop patterns on a binarised page and
 * gives one array of eight points per symbol found. Symbols come from ZXing's PDF417Writer and are
 * drawn by page onto a white page, optionally turned half a turn. The tests cover single, multiple
 * and upside-down detection. They also cover a blank page, which gives an empty list, and an
 * all-dark page, which throws.
 */
package app.barcode2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

public class PatternScannerTest {

    private static BitMatrix symbol(String text) throws Exception {
        return new PDF417Writer().encode(text, BarcodeFormat.PDF_417, 400, 120);
    }

    /** Symbols stacked top to bottom on a white page, optionally turned upside down. */
    private static BinaryBitmap page(boolean upsideDown, BitMatrix... symbols) {
        // The page is as wide as the widest symbol, and each symbol adds its height plus 40 rows;
        // two symbols of 120 rows give 2 * (120 + 40) = 320 rows.
        int width = 0;
        int height = 0;
        for (BitMatrix s : symbols) {
            width = Math.max(width, s.getWidth());
            height += s.getHeight() + 40;
        }
        int[] pixels = new int[width * height];
        // Every pixel starts opaque white; only dark modules are written afterwards.
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        // The first symbol starts 20 rows down. After each symbol, top moves by its height plus
        // 40, which leaves 40 white rows between symbols and 20 below the last.
        int top = 20;
        for (BitMatrix s : symbols) {
            for (int y = 0; y < s.getHeight(); y++) {
                for (int x = 0; x < s.getWidth(); x++) {
                    if (s.get(x, y)) {
                        int py = top + y;
                        // Upside down maps (x, py) to (width-1-x, height-1-py), a half turn of the
                        // whole page; on a 400 by 320 page, pixel (0, 20) lands at (399, 299).
                        int index = upsideDown ? (height - 1 - py) * width + (width - 1 - x) : py * width + x;
                        pixels[index] = 0xFF000000;
                    }
                }
            }
            top += s.getHeight() + 40;
        }
        return new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    private static void assertSymbol(ResultPoint[] points) {
        // A symbol must give exactly eight points, and none of them may be null.
        assertEquals(8, points.length);
        for (ResultPoint point : points) {
            assertNotNull(point);
        }
        // Start pattern on the left, stop pattern on the right, top above bottom.
        assertTrue(points[0].getX() < points[4].getX() && points[4].getX() < points[6].getX());
        assertTrue(points[0].getY() < points[1].getY() && points[2].getY() < points[3].getY());
    }

    @Test
    public void findsTheStartAndStopPatternsOfOneSymbol() throws Exception {
        // With null hints and multiple false, only the first symbol found is returned.
        DetectionResult result = PatternScanner.detect(page(false, symbol("one")), null, false);
        assertEquals(1, result.getPoints().size());
        assertSymbol(result.getPoints().get(0));
    }

    @Test
    public void findsEverySymbolWhenAskedForMultiple() throws Exception {
        BinaryBitmap two = page(false, symbol("first"), symbol("second"));
        assertEquals(2, PatternScanner.detect(two, null, true).getPoints().size());
        // The same two-symbol page gives two point sets with multiple true, but only one with
        // multiple false.
        assertEquals(1, PatternScanner.detect(two, null, false).getPoints().size());
    }

    @Test
    public void findsAnUpsideDownSymbolOnTheTurnedMatrix() throws Exception {
        // The half-turned page must still give points that pass assertSymbol, so start lies left
        // of stop in the coordinates in which the points are reported.
        DetectionResult result = PatternScanner.detect(page(true, symbol("turned")), null, false);
        assertEquals(1, result.getPoints().size());
        assertSymbol(result.getPoints().get(0));
    }

    @Test
    public void blankPageHasNoSymbolAndADarkOneNoContrast() throws Exception {
        int[] pixels = new int[100 * 100];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        BinaryBitmap blank = new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(100, 100, pixels)));
        // An all-white page returns an empty list rather than throwing, even with multiple set.
        assertTrue(PatternScanner.detect(blank, null, true).getPoints().isEmpty());
        java.util.Arrays.fill(pixels, 0xFF000000);
        BinaryBitmap dark = new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(100, 100, pixels)));
        // An all-black page throws NotFoundException instead of returning an empty list.
        assertThrows(NotFoundException.class, () -> PatternScanner.detect(dark, null, false));
    }
}
