/*
 * Kotlin math facade: it holds pi and e as constants and static wrappers that forward to
 * kotlin.math sign and rounding functions.
 */
package u7;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, k = 4, mv = {1, 8, 0}, xi = 49)
public final class b {
    public static final double a = 3.141592653589793;
    public static final double b = 2.718281828459045;

    // Private so that no instances can be made.
    private b() {
    }

    public static int U(int value) {
        // Returns -1, 0 or 1, for example -7 gives -1.
        return kotlin.math.MathKt.getSign(value);
    }

    public static int V(long value) {
        return kotlin.math.MathKt.getSign(value);
    }

    @SinceKotlin(version = "1.2")
    public static int K0(double value) {
        // Kotlin rounds ties upward, so 2.5 gives 3 and -2.5 gives -2. NaN throws, and values out
        // of range clamp to the int limits.
        return kotlin.math.MathKt.roundToInt(value);
    }

    @SinceKotlin(version = "1.2")
    public static int L0(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    @SinceKotlin(version = "1.2")
    public static long M0(double value) {
        // Same rounding rule as the int version, clamped to the long range.
        return kotlin.math.MathKt.roundToLong(value);
    }
}
