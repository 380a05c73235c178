/*
 * Checks that BelviToOverlap reads a tab-separated gene-set file and a whitespace-separated base
 * gene list, then tests an input gene list for overlap with each set. The expected counts and
 * p-values follow from this small fixture: eight base genes, two sets, and an input list with
 * three genes in the base.
 */
package belvito;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import probability.Hypergeometric;

class BelviToOverlapTest {

	@Test
	void testsGeneSetOverlap(@TempDir Path dir) throws Exception {
		Path sets = dir.resolve("sets.gmt");
		Files.writeString(sets, "SET1\tcat1\thttp://u1\tG1\tG2\tG3\nSET2\tcat2\thttp://u2\tG4\tG9\n");
		Path base = dir.resolve("base.txt");
		Files.writeString(base, "G1 G2 G3\nG4\tG5 G6\n\nG7 G8\n");
		BelviToOverlap overlap = new BelviToOverlap(sets.toString(), base.toString());
		// The base file is split on both tabs and spaces, and its blank line adds nothing, so G1
		// to G8 give eight genes.
		assertEquals(8, overlap.baseGeneList.size());
		MSigDBGeneSet first = overlap.geneSet.get(0);
		assertEquals("cat1", first.category);
		assertEquals("http://u1", first.url);
		assertEquals(Arrays.asList("G1", "G2", "G3"), first.gene);

		// X is not in the base list and is dropped, so G1, G2 and G7 are the three input genes
		// counted next.
		overlap.runTest(new Vector<String>(Arrays.asList("G1", "G2", "G7", "X")));
		assertEquals(3, overlap.finalInputGeneAmount);
		// SET2 lists G9, which is not in the base, so only G4 counts and its overlap with the base
		// is 1.
		assertArrayEquals(new int[] {3, 1}, overlap.overlapWithBase);
		assertArrayEquals(new int[] {2, 0}, overlap.overlapWithInput);
		// C(3,2)C(5,1)/C(8,3) + C(3,3)/C(8,3) = 16/56
		assertEquals(2.0 / 7, overlap.p[0], 1e-9);
		// The population is 8, with three set genes and three input genes, and 2 observed; both
		// counts are 3, so their order in the call does not change the value.
		assertEquals(Hypergeometric.pValue(8, 3, 3, 2, "geq"), overlap.p[0]);
		assertEquals(1.0, overlap.p[1], 1e-9);
		// Two p-values, 2/7 and 1: the larger stays 1, and the smaller becomes min(1, 2/1 * 2/7) =
		// 4/7.
		assertArrayEquals(new double[] {4.0 / 7, 1.0}, overlap.BHCorrectedP, 1e-9);
	}
}
