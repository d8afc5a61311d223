/*
 * Locates PDF417 start and stop patterns in a binarized image and returns eight corner points per
 * symbol found. detect searches the black matrix, then a clone rotated 180 degrees if no candidate
 * turns up. findCandidates calls scanPatterns repeatedly; that runs scanSide with the start
 * pattern widths, then again with the stop pattern widths from where the start pattern ended.
 * scanSide finds the first matching row, extends the match upward and tracks it downward. Each row
 * test is done by checkRun, which counts alternating black and white runs and scores them against
 * the expected widths with variance.
 */
package app.barcode2;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternScanner {

    /**
     * Limits used by variance: the mean deviation per pixel must stay below 0.42, and no single
     * run may stray more than 0.8 modules from its expected width.
     */
    private static final float MAX_AVG_VARIANCE = 0.42f;
    private static final float MAX_INDIVIDUAL_VARIANCE = 0.8f;
    /**
     * A pattern must span at least 10 rows from top to bottom to be kept.
     */
    private static final int MIN_PATTERN_HEIGHT = 10;
    /**
     * checkRun steps left over at most 3 black pixels before it starts counting runs.
     */
    private static final int MIN_SKIP = 3;
    /**
     * Consecutive non-matching rows allowed while tracking a pattern downward.
     */
    private static final int MAX_SKIP_COUNT = 25;
    /**
     * Row stride when probing for the first matching row, and the gap added below earlier
     * candidates before a new search.
     */
    private static final int STEP = 5;
    /**
     * Largest allowed shift, exclusive, of either pattern edge from one tracked row to the next.
     */
    private static final int MAX_DELTA = 5;

    // Where each side's four corners go among a symbol's eight points, and the bar/space widths (in modules) of
    // the PDF417 start and stop patterns.
    private static final int[] LEFT_INDEXES = {0, 4, 1, 5};
    private static final int[] RIGHT_INDEXES = {6, 2, 7, 3};
    /**
     * The start pattern spans 17 modules in 8 runs and the stop pattern 18 modules in 9 runs,
     * alternating bar and space and starting with a bar.
     */
    private static final int[] LEFT_OFFSETS = {8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] RIGHT_OFFSETS = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    private PatternScanner() {}

    /**
     * Puts src[i] at dst[indexes[i]], so a side's top start, top end, bottom start and bottom end
     * land in the slots listed above.
     */
    private static void scatter(ResultPoint[] dst, ResultPoint[] src, int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            dst[indexes[i]] = src[i];
        }
    }

    public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints,
            boolean multiple)
            throws NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPoint[]> points = findCandidates(multiple, matrix);
        // The rotated search runs only if the upright one finds nothing; the result carries
        // whichever matrix was searched last.
        if (points.isEmpty()) {
            matrix = matrix.clone();
            matrix.rotate180();
            points = findCandidates(multiple, matrix);
        }

        return new DetectionResult(matrix, points);
    }

    private static List<ResultPoint[]> findCandidates(boolean multiple, BitMatrix matrix) {
        List<ResultPoint[]> candidates = new ArrayList<>();
        boolean skip = false;
        for (int startY = 0, startX = 0; startY < matrix.getHeight(); ) {
            ResultPoint[] aCode = scanPatterns(matrix, startY, startX);
            // Either the left side's top or the right side's bottom is enough for the array to
            // count as a candidate.
            if (aCode[0] != null || aCode[3] != null) {
                candidates.add(aCode);
                if (multiple) {
                    // To find another symbol on the same rows, the next scan starts at the right
                    // side's outer top point or, failing that, at the top end of the left start
                    // pattern.
                    if (aCode[2] != null) {
                        startX = (int) aCode[2].getX();
                        startY = (int) aCode[2].getY();
                    } else {
                        startX = (int) aCode[4].getX();
                        startY = (int) aCode[4].getY();
                    }
                    skip = true;
                    continue;
                }
                break;
            } else if (skip) {
                // nothing more on this row: continue below the candidates found so far
                skip = false;
                startX = 0;
                // The new start row is the lowest bottom point among all candidates, then STEP
                // rows further down.
                for (ResultPoint[] aCandidate : candidates) {
                    if (aCandidate[1] != null) {
                        startY = (int) Math.max(startY, aCandidate[1].getY());
                    }
                    if (aCandidate[3] != null) {
                        startY = Math.max(startY,
                                (int) aCandidate[3].getY());
                    }
                }
                startY += STEP;
            } else {
                // A failed scan with no pending candidates ends the search, because scanSide
                // already probes every row below its start.
                break;
            }
        }

        return candidates;
    }

    private static ResultPoint[] scanSide(BitMatrix matrix, int height, int width,
            int startY, int startX, int[] offsets) {
        ResultPoint[] points = new ResultPoint[4];
        int[] counters = new int[offsets.length];

        boolean found = false;
        // Probes every fifth row until one matches, then climbs back one row at a time to the
        // topmost matching row.
        while (startY < height) {
            int[] range = checkRun(matrix, startX, startY, width, false, offsets,
                    counters);
            if (range != null) {
                while (startY > 0) {
                    startY--;
                    int[] nextRange = checkRun(matrix, startX, startY, width,
                            false, offsets, counters);
                    if (nextRange == null) {
                        startY++;
                        break;
                    }
                    range = nextRange;
                }
                points[0] = new ResultPoint(range[0], startY);
                points[1] = new ResultPoint(range[1], startY);
                found = true;
                break;
            }
            startY += STEP;
        }

        int y = startY + 1;
        if (found) {
            int skippedY = 0;
            int[] range = {
                    (int) points[0].getX(), (int) points[1].getX()
            };
            // A row counts only if both edges stay within MAX_DELTA of the last match; misses
            // reset on any match, and the 27th consecutive miss stops tracking.
            for (; y < height; y++) {
                int[] nextRange = checkRun(matrix, range[0], y, width, false,
                        offsets, counters);
                if (nextRange != null
                        && Math.abs(range[0] - nextRange[0]) < MAX_DELTA
                        && Math.abs(range[1] - nextRange[1]) < MAX_DELTA) {
                    range = nextRange;
                    skippedY = 0;
                } else {
                    if (skippedY > MAX_SKIP_COUNT) {
                        break;
                    } else {
                        skippedY++;
                    }
                }
            }
            // Moves y back to the last matched row: with a match at row 40, rows 41 to 66 miss,
            // row 67 breaks with skippedY at 26, and 67 - 27 = 40.
            y -= (skippedY + 1);
            points[2] = new ResultPoint(range[0], y);
            points[3] = new ResultPoint(range[1], y);
        }

        // A short match such as rows 100 to 105 is discarded; when nothing matched, startY is past
        // the last row and y - startY is 1, so the points stay null.
        if (y - startY < MIN_PATTERN_HEIGHT) {
            Arrays.fill(points, null);
        }

        return points;
    }

    private static ResultPoint[] scanPatterns(BitMatrix matrix, int startY,
            int startX) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        ResultPoint[] points = new ResultPoint[8];

        ResultPoint[] side1 = scanSide(matrix, height, width, startY, startX,
                LEFT_OFFSETS);
        scatter(points, side1, LEFT_INDEXES);

        // When the start pattern was found, the stop pattern search begins at its top end, so only
        // pixels to its right and rows from there down are examined.
        if (points[4] != null) {
            startX = (int) points[4].getX();
            startY = (int) points[4].getY();
        }
        side1 = scanSide(matrix, height, width, startY, startX, RIGHT_OFFSETS);
        scatter(points, side1, RIGHT_INDEXES);

        return points;
    }

    private static int[] checkRun(BitMatrix matrix, int startX, int startY,
            int width, boolean reversed, int[] pattern, int[] counters) {
        // The caller reuses one counters array across calls, so it is cleared here.
        Arrays.fill(counters, 0, counters.length, 0);
        int x = startX;
        int skipped = 0;
        // let the pattern start a few pixels further left
        while (matrix.get(x, startY) && x > 0) {
            if (skipped++ >= MIN_SKIP) {
                break;
            }
            x--;
        }
        int limit = pattern.length;
        int counterPos = 0;
        int patternStart = x;
        // Runs alternate starting with black: a pixel matching the current colour grows the
        // current counter, and a colour change moves to the next one.
        for (; x < width; x++) {
            if (matrix.get(x, startY) != reversed) {
                counters[counterPos]++;
            } else {
                // When every run is filled and a new one begins, the window is tested; on failure
                // it slides right by one bar and one space, keeping the colour order, and
                // patternStart moves past those two runs.
                if (counterPos == limit - 1) {
                    float var = variance(counters, pattern,
                            MAX_INDIVIDUAL_VARIANCE);
                    if (var < MAX_AVG_VARIANCE) {
                        return new int[] {
                                patternStart, x
                        };
                    }
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, limit - 2);
                    counters[limit - 2] = 0;
                    counters[limit - 1] = 0;
                    counterPos--;
                } else {
                    counterPos++;
                }
                counters[counterPos] = 1;
                reversed = !reversed;
            }
        }
        // A pattern running into the right edge is tested once more, ending at the last column.
        if (counterPos == limit - 1) {
            float var = variance(counters, pattern, MAX_INDIVIDUAL_VARIANCE);
            if (var < MAX_AVG_VARIANCE) {
                return new int[] {
                        patternStart, x - 1
                };
            }
        }

        return null;
    }

    private static float variance(int[] counters, int[] expected,
            float maxIndividualVariance) {
        int len = counters.length;
        int total = 0;
        int expectedTotal = 0;
        for (int i = 0; i < len; i++) {
            total += counters[i];
            expectedTotal += expected[i];
        }

        // Fewer pixels than modules would make a module narrower than one pixel, so the match is
        // rejected outright.
        if (total < expectedTotal) {
            return Float.POSITIVE_INFINITY;
        }

        // Example: 34 pixels for the 17-module start pattern gives 2 pixels per module and a
        // per-run tolerance of 1.6 pixels, so an 8-module bar measured at 18 pixels instead of 16
        // fails.
        float unitBarWidth = (float) total / (float) expectedTotal;
        maxIndividualVariance *= unitBarWidth;

        float totalVariance = 0.0f;
        for (int i = 0; i < len; i++) {
            int counter = counters[i];
            float scaledPattern = expected[i] * unitBarWidth;
            float variance
                    = counter > scaledPattern ? counter - scaledPattern : scaledPattern
                            - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }

            totalVariance += variance;
        }

        // The mean absolute deviation per pixel, which checkRun compares with MAX_AVG_VARIANCE.
        return totalVariance / total;
    }
}
