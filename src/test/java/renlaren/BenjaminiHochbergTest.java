/*
 * Checks that Benjamini-Hochberg corrected values come back in input order, not sorted order.
 */
package renlaren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BenjaminiHochbergTest {

	@Test
	void correctsAndKeepsInputOrder() {
		// sorted 0.01, 0.03, 0.04, 0.5: 0.5; min(0.5, 4/3*0.04); min(that, 2*0.03); min(that, 4*0.01)
		double[] corrected = BenjaminiHochberg.correctPValue(new double[] {0.04, 0.01, 0.03, 0.5});
		// The running minimum carries 0.16/3 from 0.04 down to 0.03, so the two inputs share that
		// value.
		assertArrayEquals(new double[] {0.16 / 3, 0.04, 0.16 / 3, 0.5}, corrected, 1e-12);
	}
}
