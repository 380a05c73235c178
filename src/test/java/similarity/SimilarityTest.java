/*
 * Checks divergence and mutual-information functions on small distributions with known results,
 * and that mutual information stays correct for arrays long enough to overflow int counts.
 */
package similarity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SimilarityTest {

	@Test
	void divergences() {
		// Natural log: 0.5 ln(0.5/0.25) + 0.5 ln(0.5/0.75).
		assertEquals(0.5 * Math.log(2) + 0.5 * Math.log(2.0 / 3), KullbackLeibler.divergence(new double[] {0.5, 0.5}, new double[] {0.25, 0.75}), 1e-12);
		// Distributions with no common support reach ln 2.
		assertEquals(Math.log(2), JensenShannon.divergence(new double[] {1, 0}, new double[] {0, 1}), 1e-12);
		double[][] s1 = {{1, 0}, {0.5, 0.5}};
		double[][] s2 = {{0, 1}, {0.5, 0.5}};
		// The second rows match, and the first rows are disjoint with divergence ln 2; the
		// distance is the square root of that.
		assertEquals(Math.sqrt(Math.log(2)), SSJensenShannon.distance(s1, s2), 1e-12);
	}

	@Test
	void mutualInformation() {
		// Values are in bits: two balanced, fully dependent binary arrays give exactly 1.
		assertEquals(1.0, MutualInformation.evaluateStringArrayMI(new String[] {"a", "b", "a", "b"}, new String[] {"c", "d", "c", "d"}), 1e-12);
		Vector<String> x = new Vector<String>(Arrays.asList("a", "b", "a", "b"));
		Vector<String> y = new Vector<String>(Arrays.asList("c", "c", "d", "d"));
		// x and y pair each value with each other value exactly once, so they are independent and
		// give 0.
		assertEquals(0.0, MutualInformation.evaluateStringVectorMI(x, y), 1e-12);
		assertEquals(1.0, MutualInformation.evaluateStringVectorMI(x, x), 1e-12);
		// 2048 of each value: the product of the three counts passes the int range
		String[] half = new String[4096];
		for(int i = 0; i < half.length; i++)
			half[i] = i % 2 == 0 ? "a" : "b";
		assertEquals(1.0, MutualInformation.evaluateStringArrayMI(half, half), 1e-12);
		assertEquals(1.0, MutualInformation.evaluateStringVectorMI(new Vector<String>(Arrays.asList(half)), new Vector<String>(Arrays.asList(half))), 1e-12);
	}
}
