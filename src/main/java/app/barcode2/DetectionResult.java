package app.barcode2;

import com.google.zxing.l;

import java.util.List;

public final class DetectionResult {

    private final com.google.zxing.common.b matrix;
    private final List<l[]> points;

    public DetectionResult(com.google.zxing.common.b matrix, List<l[]> points) {
        this.matrix = matrix;
        this.points = points;
    }

    public com.google.zxing.common.b getMatrix() {
        return matrix;
    }

    public List<l[]> getPoints() {
        return points;
    }
}
