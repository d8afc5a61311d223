/*
 * Checks static members of b against fixed expected values, including halfway inputs, a result
 * past the int range, and the field a against Math.PI.
 */
package u7;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class bTest {
    @Test
    public void signAndRoundingFollowKotlinMath() {
        assertEquals(-1, b.U(-5));
        assertEquals(0, b.V(0L));
        assertEquals(3, b.K0(2.5));
        assertEquals(-2, b.L0(-2.5f));
        assertEquals(10_000_000_000L, b.M0(9_999_999_999.6));
        assertEquals(Math.PI, b.a, 0);
    }
}
