/*
 * Builds MaxiCode test images with the okapi encoder and turns them into the ZXing bitmaps that
 * MaxiCodeReader reads. render draws a symbol at six pixels per unit with no quiet zone. bitmap
 * binarises any image with a global histogram. of runs the reader's private extractMatrix by
 * reflection on that binarised matrix.
 */
package app.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import uk.org.okapibarcode.backend.MaxiCode;
import uk.org.okapibarcode.graphics.Color;
import uk.org.okapibarcode.output.Java2DRenderer;

/** MaxiCode test images rendered by the okapi encoder, and the reader's own 30x33 sampling of them. */
public final class MaxiGrid {
    private MaxiGrid() {
    }

    /** A MaxiCode symbol rendered by the okapi encoder, touching the image edges. */
    public static BufferedImage render(int mode, String primary, String content) {
        MaxiCode code = new MaxiCode();
        code.setMode(mode);
        if (primary != null) {
            code.setPrimary(primary);
        }
        code.setContent(content);
        // With both quiet zones at zero, the image is exactly the symbol size times the scale,
        // with no margin.
        code.setQuietZoneHorizontal(0);
        code.setQuietZoneVertical(0);
        // Each symbol unit becomes a 6 by 6 pixel block, so the image is 6 times the code's width
        // and height.
        int scale = 6;
        BufferedImage image = new BufferedImage(code.getWidth() * scale, code.getHeight() * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Renders white background and black ink onto the image's graphics; the graphics are
        // disposed before the image is returned.
        new Java2DRenderer(g, scale, Color.WHITE, Color.BLACK).render(code);
        g.dispose();
        return image;
    }

    public static BinaryBitmap bitmap(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // The luminance source reads all ARGB pixels row by row, with a scan width equal to the
        // image width.
        return new BinaryBitmap(new GlobalHistogramBinarizer(
                new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))));
    }

    public static BitMatrix of(BufferedImage image) throws Exception {
        // extractMatrix is private and static, so it is looked up by name, made accessible and
        // invoked with a null receiver. Renaming it breaks this helper at run time, not at compile
        // time.
        Method extract = MaxiCodeReader.class.getDeclaredMethod("extractMatrix", BitMatrix.class);
        extract.setAccessible(true);
        return (BitMatrix) extract.invoke(null, bitmap(image).getBlackMatrix());
    }
}
