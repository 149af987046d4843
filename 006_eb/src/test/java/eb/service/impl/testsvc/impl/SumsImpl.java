/*
 * Implements Sums by adding the two ints in the IntBinaryOperator method it inherits.
 */
package eb.service.impl.testsvc.impl;

import eb.service.impl.testsvc.Sums;

public class SumsImpl implements Sums {
	public int applyAsInt(int a, int b) {
		return a + b;
	}
}
