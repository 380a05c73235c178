/*
 * Checks the mean silhouette width of four points on a line that form two clusters, using absolute
 * differences as distances.
 */
package clusterindex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SilhouetteTest {

	@Test
	void twoSeparatedClusters() {
		double[] x = {0, 1, 10, 11};
		double[][] distance = new double[4][4];
		for(int i = 0; i < 4; i++)
			for(int j = 0; j < 4; j++)
				distance[i][j] = Math.abs(x[i] - x[j]);
		// the outer points: A = 1, B = 10.5; the inner points: A = 1, B = 9.5
		double expected = (9.5 / 10.5 + 8.5 / 9.5) / 2;
		// Each point's value is (B - A) / B, because B exceeds A; this gives 9.5/10.5 for the
		// outer points and 8.5/9.5 for the inner points, and the mean of the four equals the mean
		// of the two.
		assertEquals(expected, Silhouette.allSampleAverageS(distance, new int[][] {{0, 1}, {2, 3}}), 1e-12);
	}
}
