package renlaren;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * With two degrees of freedom the chi-square upper tail is exp(-x/2).
 */
class ChiSquareTestTest {

	@Test
	void buildsContingencyTables() {
		String[] x = {"a", "a", "b", "b"};
		String[] y = {"u", "v", "v", "v"};
		// Rows are x values, columns y values: a has u and v, b has v twice.
		assertArrayEquals(new int[][] {{1, 1}, {0, 2}}, ChiSquareTest.buildContingencyTable(x, y));
		String[][] z = {{"p", "p", "q", "q"}, {"r", "s", "r", "s"}};
		// One table per combination of z values, the first z varying slowest: 2 x 2 = 4.
		int[][][] conditional = ChiSquareTest.buildConditionalContingencyTable(x, y, z);
		assertEquals(4, conditional.length);
		assertArrayEquals(new int[][] {{0, 1}, {0, 0}}, conditional[1]);
		assertArrayEquals(new int[][] {{0, 0}, {0, 1}}, conditional[2]);
	}

	@Test
	void goodnessOfFit() {
		// (10-20)^2/20 + 0 + (30-20)^2/20 = 10
		assertEquals(Math.exp(-5), ChiSquareTest.goodnessOfFit(new int[] {10, 20, 30}, new int[] {20, 20, 20}), 1e-9);
		assertEquals(Math.exp(-5), ChiSquareTest.goodnessOfFit(new double[] {10, 20, 30}, new double[] {20, 20, 20}), 1e-9);
		// Yates: (1.5^2 + 1.5^2 + 0.5^2) / 3
		assertEquals(Math.exp(-4.75 / 6), ChiSquareTest.goodnessOfFit(new int[] {1, 5, 3}, new int[] {3, 3, 3}), 1e-9);
		// the zero-expected category passes its count on: {7,5,12} against {6,6,12}
		assertEquals(Math.exp(-1.0 / 6), ChiSquareTest.goodnessOfFit(new int[] {3, 4, 5, 12}, new int[] {0, 6, 6, 12}), 1e-9);
		assertEquals(Math.exp(-1.0 / 6), ChiSquareTest.goodnessOfFit(new double[] {3, 4, 5, 12}, new double[] {0, 6, 6, 12}), 1e-9);
		// Merging leaves a single category, so no degrees of freedom remain and the result is 1.
		assertEquals(1.0, ChiSquareTest.goodnessOfFit(new int[] {3, 4}, new int[] {0, 8}));
	}

	@Test
	void independence() {
		// expected 15, 20, 25 in both rows: 2 * (25/15 + 25/25)
		assertEquals(Math.exp(-8.0 / 3), ChiSquareTest.independence(new int[][] {{10, 20, 30}, {20, 20, 20}}), 1e-9);
		// expected 2.5, 1.5, 1 in both rows, Yates: 2 * (0.25/2.5 + 0.25/1.5 + 0.25/1)
		double chiSquare = 2 * (0.1 + 0.25 / 1.5 + 0.25);
		assertEquals(Math.exp(-chiSquare / 2), ChiSquareTest.independence(new double[][] {{1.5, 2.5, 1}, {3.5, 0.5, 1}}), 1e-9);
		// totals whose products pass the int range: expected 50000 each, 4 * 100^2 / 50000
		assertEquals(Math.exp(-0.4), ChiSquareTest.independence(new int[][] {{50100, 49900, 50000}, {49900, 50100, 50000}}), 1e-9);
	}

	@Test
	void conditionalIndependence() {
		// the first stratum adds 0, the second 4 * 25/15
		int[][][] table = {{{10, 10}, {10, 10}}, {{20, 10}, {10, 20}}};
		// Statistic 20/3 on two degrees of freedom.
		assertEquals(Math.exp(-10.0 / 3), ChiSquareTest.conditionalIndependence(table), 1e-9);
		// a combination of conditions that never occurs adds nothing
		assertEquals(Math.exp(-10.0 / 3), ChiSquareTest.conditionalIndependence(new int[][][] {{{20, 10}, {10, 20}}, {{0, 0}, {0, 0}}}), 1e-9);
	}
}
