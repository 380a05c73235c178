/*
 * Exercises DataManager and the data objects it builds. The input is a tab-separated file whose
 * header names the entity type and the samples. The tests cover building discrete nodes from rows,
 * sub-sampling, random sample picks, writing back, counting and pairwise mutual information. The
 * static helpers read and names are shared with DiscreteBNTest, which loads its network data
 * through read. Each input goes into a fresh file in the JUnit temporary directory, so tests never
 * share files.
 */
package elvivex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTest {
	static final String TEXT = "gene\ts1\ts2\ts3\nA\tx\ty\tx\nB\tu\tu\tv\n";

	@TempDir
	Path dir;

	/**
	 * Writes the text to a new temp file and calls readData, so the returned manager already holds
	 * the parsed data in its data field.
	 */
	static DataManager read(Path dir, String text, int type) throws Exception {
		Path file = Files.createTempFile(dir, "data", ".txt");
		Files.writeString(file, text);
		DataManager dm = new DataManager(file.toString(), type);
		dm.readData();
		return dm;
	}

	/**
	 * Builds the Vector<String> form that the sub-sampling and similarity calls take.
	 */
	static Vector<String> names(String... name) {
		return new Vector<String>(Arrays.asList(name));
	}

	@Test
	void readsDiscreteAndContinuousDataAndBuildsNodes() throws Exception {
		DataManager dm = read(dir, TEXT, DataManager.TYPE_DISCRETE);
		DiscreteData data = (DiscreteData) dm.data;
		assertEquals("gene", data.entityType);
		assertArrayEquals(new String[] {"s1", "s2", "s3"}, data.sampleName);
		assertArrayEquals(new String[] {"A", "B"}, data.entityName);
		assertArrayEquals(new Object[] {"u", "u", "v"}, data.getEntityData(1));
		// Lists the distinct values of row A without repeats: x, y, x gives x and y.
		assertArrayEquals(new String[] {"x", "y"}, data.getEntityValue(0));
		Vector<DiscreteNode> nodes = dm.generateDiscreteNode();
		assertEquals("B", nodes.get(1).getName());
		// Node IDs follow row order, so B, the second row, has ID 1.
		assertEquals(1, nodes.get(1).ID);
		assertArrayEquals(new String[] {"u", "v"}, nodes.get(1).value);

		Data continuous = read(dir, "gene\ts1\ts2\nA\t1.5\t-2\n", DataManager.TYPE_CONTINUOUS).data;
		assertEquals("continuous", continuous.getDataType());
		// Continuous values also come back as their original strings, not as parsed numbers.
		assertArrayEquals(new Object[] {"1.5", "-2"}, continuous.getEntityData(0));

		// a file that ends on its header line holds samples and no entity
		Data headerOnly = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> read(dir, "gene\ts1\ts2", DataManager.TYPE_DISCRETE).data);
		assertArrayEquals(new String[] {"s1", "s2"}, headerOnly.sampleName);
		assertEquals(0, headerOnly.numberOfEntity());
	}

	@Test
	void subSamplesAndWritesData() throws Exception {
		DiscreteData data = (DiscreteData) read(dir, TEXT, DataManager.TYPE_DISCRETE).data;
		// With false the named samples are removed; with true (next call) only they are kept.
		Data removed = data.getSubSampleData(names("s2"), false);
		assertArrayEquals(new String[] {"s1", "s3"}, removed.sampleName);
		assertArrayEquals(new Object[] {"x", "x"}, removed.getEntityData(0));
		DiscreteData kept = data.getSubSampleData(names("s1", "s3"), true);
		assertArrayEquals(new Object[] {"u", "v"}, kept.getEntityData(1));
		// The value list is recomputed from the kept samples: A is x in both s1 and s3, so only x
		// remains.
		assertArrayEquals(new String[] {"x"}, kept.getEntityValue(0));

		// The names here are not sample names; only their count is used. True picks two samples
		// and keeps them in their original order, while false removes two of the three, leaving
		// one.
		Data permuted = data.getRandomlyPermutedData(names("any", "two"), true);
		assertEquals(2, permuted.numberOfSample());
		assertTrue(data.getSampleIndex(permuted.sampleName[0]) < data.getSampleIndex(permuted.sampleName[1]));
		assertEquals(1, data.getRandomlyPermutedData(names("one", "two"), false).numberOfSample());

		Path file = dir.resolve("out.txt");
		removed.writeToFile(file.toString());
		// Written output repeats the header and each row tab-separated, with a newline after every
		// line.
		assertEquals("gene\ts1\ts3\nA\tx\tx\nB\tu\tv\n", Files.readString(file));
	}

	@Test
	void randomSubSamplesDifferBetweenQuickCalls() throws Exception {
		StringBuilder text = new StringBuilder("gene");
		for(int i = 0; i < 50; i++)
			text.append("\ts" + i);
		text.append("\nA" + "\tx".repeat(50) + "\n");
		// One row over fifty samples. Thirty picks of one sample must reach more than five
		// distinct samples, which fails if every quick call repeats the same random sequence.
		Data data = read(dir, text.toString(), DataManager.TYPE_DISCRETE).data;
		Set<String> chosen = new HashSet<String>();
		for(int i = 0; i < 30; i++)
			chosen.add(data.getRandomlyPermutedData(names("one"), true).sampleName[0]);
		assertTrue(chosen.size() > 5, "picked " + chosen);
	}

	@Test
	void counterDropsColumnOfAnotherLength() throws Exception {
		Vector<DiscreteNode> nodes = read(dir, TEXT, DataManager.TYPE_DISCRETE).generateDiscreteNode();
		DataCounter counter = new DataCounter(nodes);
		counter.addData(new Object[] {"x", "y", "x"}, 2);
		// Only the three-value array matches the sample count; x, y, x gives count 2 for index 0
		// and count 1 for index 1.
		counter.addData(new Object[] {"u", "v"}, 2);
		counter.countAllInstance();
		assertEquals(2, counter.getCount(new int[] {0}));
		assertEquals(1, counter.getCount(new int[] {1}));
	}

	@Test
	void mutualInformationBetweenEntities() throws Exception {
		Data data = read(dir, "gene\ts1\ts2\ts3\ts4\nA\ta\tb\ta\tb\nB\ta\tb\ta\tb\nC\tc\tc\td\td\n", DataManager.TYPE_DISCRETE).data;
		PairwiseSimilarityManager psm = new PairwiseSimilarityManager(data);
		// An unknown function name is refused with false.
		assertFalse(psm.evaluateSimilarity("entropy"));
		assertTrue(psm.evaluateSimilarity(PairwiseSimilarityManager.FUNCTION_MI));
		// A and B are the same balanced two-value row, so the result is one bit either way round.
		// A against C pairs each value of one with each value of the other exactly once, so the
		// result is 0.
		assertEquals(1.0, psm.getSimilarity(0, 1), 1e-12);
		assertEquals(1.0, psm.getSimilarity(1, 0), 1e-12);
		assertEquals(0.0, psm.getSimilarity(0, 2), 1e-12);

		Data continuous = read(dir, TEXT, DataManager.TYPE_CONTINUOUS).data;
		// Mutual information is refused for continuous data.
		assertFalse(new PairwiseSimilarityManager(continuous).evaluateSimilarity(PairwiseSimilarityManager.FUNCTION_MI));
	}
}
