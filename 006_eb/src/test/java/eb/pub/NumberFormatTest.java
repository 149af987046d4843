/*
 * Checks half-up rounding for values such as 2.675 and 1.005, whose binary doubles sit just below
 * the half.
 */
package eb.pub;

import static org.junit.Assert.*;

import org.junit.Test;

public class NumberFormatTest {

	@Test
	public void roundsDecimalValuesHalfUp() {
		assertEquals(2.68, NumberFormat.round(2.675, 2), 0);
		assertEquals("1.01", NumberFormat.format(1.005, 2));
	}
}
