/*
 * Reads MaxiCode symbols rendered by the okapi encoder back through MaxiCodeReader with the
 * pure-barcode hint. Each image passes through MaxiGrid.bitmap into a binarised bitmap. The tests
 * cover mode handling, error correction after part of the image is blanked, and failure when the
 * same image is decoded without the hint.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import org.junit.Test;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;


public class MaxiCodeReaderTest {
    /**
     * This hint map is passed on every decode made through read; the last test shows that a decode
     * without it fails.
     */
    static final Map<DecodeHintType, Object> PURE = Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    private static String visible(Result result) {
        // Removes every control character, so the structured mode 2 and 3 results compare as one
        // plain string.
        return result.getText().replaceAll("\\p{Cntrl}", "");
    }

    private static Result read(BufferedImage image) throws Exception {
        return new MaxiCodeReader().decode(MaxiGrid.bitmap(image), PURE);
    }

    @Test
    public void decodesEachModeTheEncoderGives() throws Exception {
        Result standard = read(MaxiGrid.render(4, null, "Hello MaxiCode 123"));
        assertEquals("Hello MaxiCode 123", standard.getText());
        assertEquals(BarcodeFormat.MAXICODE, standard.getBarcodeFormat());
        // The mode comes back as error-correction metadata, as the string "4" for a mode 4 symbol.
        assertEquals("4", standard.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        assertEquals("Full EEC", read(MaxiGrid.render(5, null, "Full EEC")).getText());
        // Modes 2 and 3 put the postcode, country and service class before the message, with separators.
        assertEquals("152382802000000Parcel 7", visible(read(MaxiGrid.render(2, "152382802000000", "Parcel 7"))));
        // The primary contains spaces that the expected text lacks; visible removes only control
        // characters, so the spaces are already absent in the reader's result.
        assertEquals("AB12CD826001Parcel 8", visible(read(MaxiGrid.render(3, "AB12CD   826001", "Parcel 8"))));
    }

    @Test
    public void damagedSymbolIsCorrected() throws Exception {
        BufferedImage image = MaxiGrid.render(4, null, "Reed-Solomon fixes this");
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        // Paints the top-left block, one eighth of the width by one eighth of the height (1/64 of
        // the area), white; the read must still recover the full text.
        g.fillRect(0, 0, image.getWidth() / 8, image.getHeight() / 8);
        g.dispose();
        assertEquals("Reed-Solomon fixes this", read(image).getText());
    }

    @Test
    public void onlyPureImagesAreRead() {
        BufferedImage image = MaxiGrid.render(4, null, "x");
        // This is the same kind of image that reads with the hint, but a decode with no hints
        // throws NotFoundException.
        assertThrows(NotFoundException.class, () -> new MaxiCodeReader().decode(MaxiGrid.bitmap(image)));
    }
}
