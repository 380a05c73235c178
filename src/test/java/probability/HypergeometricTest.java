/*
 * Checks Hypergeometric.p against a product of binomial coefficients, and that the "leq" and "geq"
 * tails of pValue overlap only in the point probability.
 */
package probability;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HypergeometricTest {

	@Test
	void probabilityAndTails() {
		// C(5,2)C(5,2)/C(10,4) = 100/210
		assertEquals(10.0 / 21, Hypergeometric.p(10, 4, 5, 2), 1e-9);
		double leq = Hypergeometric.pValue(10, 4, 5, 2, "leq");
		double geq = Hypergeometric.pValue(10, 4, 5, 2, "geq");
		assertEquals(1.0, leq + geq - Hypergeometric.p(10, 4, 5, 2), 1e-9);
		// An upper tail starting at zero covers the whole distribution.
		assertEquals(1.0, Hypergeometric.pValue(10, 4, 5, 0, "geq"), 1e-9);
	}

	@Test
	void edgeCases() {
		// Observing 3 when only 2 are possible gives 0, and the case with zero successes observing
		// zero gives 1.
		assertEquals(0.0, Hypergeometric.p(10, 4, 2, 3));
		assertEquals(1.0, Hypergeometric.p(10, 4, 0, 0));
	}
}
