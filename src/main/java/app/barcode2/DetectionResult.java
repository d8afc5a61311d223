/*
 * Holds, in final fields, the bit matrix that PatternScanner searched (possibly a rotated clone)
 * and the eight-point candidate arrays found in it.
 */
package app.barcode2;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectionResult {

    private final BitMatrix matrix;
    private final List<ResultPoint[]> points;

    public DetectionResult(BitMatrix matrix, List<ResultPoint[]> points) {
        this.matrix = matrix;
        this.points = points;
    }

    public BitMatrix getMatrix() {
        return matrix;
    }

    public List<ResultPoint[]> getPoints() {
        return points;
    }
}
