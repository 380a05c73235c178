/*
 * Tests DiscreteBN: random generation and forward sampling, structure edits under acyclicity and
 * parent restrictions, BDeu scoring with and without per-node caches, neighbour listing with its
 * threaded forms, and file output. The helper network reads data through DataTest.read and stores
 * it in the data field, which the later scoring calls use, so it must run before any score in a
 * test. TEXT holds three variables over twelve samples.
 */
package elvivex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mcmc.Model;

class DiscreteBNTest {
	/**
	 * B follows A except at s10 and s11, so A and B are strongly linked.
	 */
	static final String TEXT = "var\ts1\ts2\ts3\ts4\ts5\ts6\ts7\ts8\ts9\ts10\ts11\ts12\n"
		+ "A\ta\tb\ta\tb\ta\tb\ta\tb\ta\tb\ta\tb\n"
		+ "B\tp\tq\tp\tq\tp\tq\tp\tq\tp\tp\tq\tq\n"
		+ "C\tm\tm\tn\tn\tm\tn\tm\tn\tm\tm\tn\tn\n";

	@TempDir
	Path dir;

	DiscreteData data;

	DiscreteBN network(String text) throws Exception {
		DataManager dm = DataTest.read(dir, text, DataManager.TYPE_DISCRETE);
		data = (DiscreteData) dm.data;
		return new DiscreteBN(dm.generateDiscreteNode());
	}

	/**
	 * Repeatedly removes nodes that have no parent left in the set (a null parent list counts as
	 * none). Anything that remains lies on or behind a directed cycle.
	 */
	static boolean isAcyclic(DiscreteBN bn) {
		Vector<DiscreteNode> left = new Vector<DiscreteNode>(bn.node);
		boolean removed = true;
		while(removed) {
			removed = false;
			for(DiscreteNode n : new Vector<DiscreteNode>(left))
				if(n.parent == null || n.parent.stream().noneMatch(left::contains)) {
					left.remove(n);
					removed = true;
				}
		}
		return left.isEmpty();
	}

	/**
	 * Sorting makes neighbour lists comparable whatever order the threaded versions return them
	 * in.
	 */
	static double[] sortedScores(Vector<Model> models) {
		return models.stream().mapToDouble(Model::getScore).sorted().toArray();
	}

	@Test
	void generatesAcyclicNetworkAndSamplesFromIt() throws Exception {
		Random rd = new Random(1);
		// The assertions show four edges and three values per node.
		DiscreteBN bn = new DiscreteBN(5, 4, 3, rd);
		assertEquals(4, bn.edge.size());
		assertTrue(isAcyclic(bn));
		// Each run of three consecutive cells is a distribution over the child's three values, so
		// the child is the fastest-varying index of the table.
		for(DiscreteNode n : bn.node)
			for(int i = 0; i < n.CPT.CPT.length; i += 3)
				assertEquals(1.0, n.CPT.CPT[i] + n.CPT.CPT[i + 1] + n.CPT.CPT[i + 2], 1e-12);
		String[] instance = bn.sampleInstance(rd);
		for(int i = 0; i < instance.length; i++)
			assertTrue(Arrays.asList(bn.node.get(i).value).contains(instance[i]));
		// With the random source first, six is only an upper bound on the edges added, but the
		// result stays acyclic.
		DiscreteBN tried = new DiscreteBN(rd, 5, 6, 2);
		assertTrue(tried.edge.size() <= 6);
		assertTrue(isAcyclic(tried));

		// C is reached through A and B, and still sampled once: one draw a node
		DiscreteBN diamond = network(TEXT);
		diamond.connect("A", "B");
		diamond.connect("A", "C");
		diamond.connect("B", "C");
		for(DiscreteNode n : diamond.node)
			n.randomInitializeCPT(rd);
		Random drawn = new Random(2);
		Random same = new Random(2);
		diamond.sampleInstance(drawn);
		for(int i = 0; i < diamond.node.size(); i++)
			same.nextDouble();
		// Equal values mean sampleInstance advanced drawn by exactly the three draws that were
		// taken from same.
		assertEquals(same.nextDouble(), drawn.nextDouble());
	}

	@Test
	void generatedNetworkScoresItsSamplesLikeTheSameNetworkReadFromThem() throws Exception {
		Random rd = new Random(3);
		// Each network's samples are written out as a data file, and the same edges are rebuilt on
		// the nodes read from it. Equal scores show that names and values line up between the two.
		for(DiscreteBN generated : new DiscreteBN[] {new DiscreteBN(4, 3, 2, rd), new DiscreteBN(rd, 4, 5, 2)}) {
			String[][] sample = new String[300][];
			for(int i = 0; i < sample.length; i++)
				sample[i] = generated.sampleInstance(rd);
			StringBuilder text = new StringBuilder("var");
			for(int i = 0; i < sample.length; i++)
				text.append("\ts" + i);
			for(int j = 0; j < generated.node.size(); j++) {
				text.append("\n" + generated.node.get(j).getName());
				for(int i = 0; i < sample.length; i++)
					text.append("\t" + sample[i][j]);
			}
			DiscreteBN fromData = network(text + "\n");
			for(Edge e : generated.edge)
				assertTrue(fromData.connect(e.parent.getName(), e.child.getName()));
			assertEquals(fromData.evalLnBDeuScore(1, data), generated.evalLnBDeuScore(1, data), 1e-9);
		}
	}

	@Test
	void editsStructure() throws Exception {
		DiscreteBN bn = network(TEXT);
		assertTrue(bn.connect("A", "B"));
		assertFalse(bn.connect("A", "B"));
		assertFalse(bn.connect("B", "A"));
		assertTrue(bn.connect("B", "C"));
		// C -> A would close the cycle A -> B -> C -> A.
		assertFalse(bn.connect("C", "A"));
		// Status is 1 when the first name is the parent, -1 when it is the child, and 0 when the
		// two are not joined.
		assertEquals(1, bn.getConnectionStatus("A", "B"));
		assertEquals(-1, bn.getConnectionStatus("B", "A"));
		assertEquals(0, bn.getConnectionStatus("A", "C"));
		assertTrue(bn.connect("A", "C"));
		// A -> C reversed would close a cycle through A -> B -> C.
		assertFalse(bn.reverse("A", "C"));
		DiscreteBN copy = bn.deepCopy();
		// Reversing B -> C on the copy gives C -> B, which no path contradicts, and the original
		// keeps B -> C.
		assertTrue(copy.reverse("B", "C"));
		assertEquals(-1, copy.getConnectionStatus("B", "C"));
		assertEquals(1, bn.getConnectionStatus("B", "C"));
		// The one reversed edge counts in the directed distance but not in the undirected one.
		assertEquals(1, bn.HammingDistance(copy));
		assertEquals(0, bn.undirectedHammingDistance(copy));
		// disconnect removes the A -> C edge even with its names in child-first order; the second
		// call fails because the edge is already gone.
		assertTrue(bn.disconnect("C", "A"));
		assertFalse(bn.disconnect("A", "C"));
		assertEquals(2, bn.edge.size());
	}

	@Test
	void editsWithoutChecks() throws Exception {
		DiscreteBN bn = network(TEXT);
		// Z is not a node, so nothing is added.
		assertFalse(bn.naiveConnectWithMaxIncomingEdgeLimit("A", "Z", 1));
		assertTrue(bn.naiveConnectWithMaxIncomingEdgeLimit("A", "C", 1));
		// C already has one parent, which is the limit given.
		assertFalse(bn.naiveConnectWithMaxIncomingEdgeLimit("B", "C", 1));
		// naiveConnect ignores the incoming limit, giving C two parents.
		bn.naiveConnect("B", "C");
		assertEquals(2, bn.getNode("C").getParent().size());
		// Removes A as a parent of C; repeating it fails because A is no longer a parent.
		assertTrue(bn.disconnectAndUpdateCPT("C", "A", new Random(1)));
		assertFalse(bn.disconnectAndUpdateCPT("C", "A", new Random(1)));
		// C keeps B (two values) as its only parent, so its table has 2 x 2 cells
		assertArrayEquals(new int[] {2, 2}, bn.getNode("C").CPT.dimension);
	}

	@Test
	void restrictsParents() throws Exception {
		DiscreteBN bn = network(TEXT);
		ParentRestriction pr = new ParentRestriction("C", 1);
		assertTrue(pr.addCPName("A"));
		// With a limit of one, addCPName accepts only the first name.
		assertFalse(pr.addCPName("B"));
		assertTrue(pr.isValid(bn));
		bn.addStructureRestriction(pr);
		// B is not a candidate parent of C.
		assertFalse(bn.connect("B", "C"));
		assertTrue(bn.connect("A", "C"));
		ParentRestriction both = new ParentRestriction("C", 1);
		both.candidateParentName.addAll(DataTest.names("A", "B"));
		// The restriction count stays one. B -> C is still refused even though B is now a
		// candidate, and C already has A.
		bn.updateParentRestriction(both);
		assertEquals(1, bn.structureRestriction.size());
		assertFalse(bn.connect("B", "C"));
		bn.resetStructureRestriction();
		assertTrue(bn.connect("B", "C"));
		assertFalse(pr.isValid(bn));
		// isValid accepts C with two parents when both are candidates.
		assertTrue(both.isValid(bn));
		bn.disconnect("B", "C");
		bn.setStructureRestriction(new Vector<BNStructureRestriction>(Arrays.asList(both)));
		assertFalse(bn.connect("B", "C"));
	}

	@Test
	void scoresWithBDeu() throws Exception {
		DiscreteBN one = network("var\ts1\ts2\ts3\nA\tx\tx\ty\n");
		// ess 1, two values: lnG(1) - lnG(4) + lnG(2.5) - lnG(0.5) + lnG(1.5) - lnG(0.5) = ln(1/16)
		assertEquals(Math.log(1.0 / 16), one.evalLnBDeuScore(1, data), 1e-9);
		// The stored value (2 + 0.5) / (3 + 1) adds ess/2 = 0.5 to each count.
		assertEquals(2.5 / 4, one.node.get(0).CPT.getCPTValue(new int[] {0}), 1e-12);

		DiscreteBN bn = network(TEXT);
		bn.connect("A", "B");
		double plain = bn.evalLnBDeuScore(1, data);
		// One cache per node. The first cached call fills the caches, and the second reads from
		// them; both must match the uncached score.
		bn.setCache(new DiscreteNodeScoreCache[] {new DiscreteNodeScoreCache(10), new DiscreteNodeScoreCache(10), new DiscreteNodeScoreCache(10)});
		assertEquals(plain, bn.evalLnBDeuScore(1, data), 1e-12);
		assertEquals(plain, bn.evalLnBDeuScore(1, data), 1e-12);
		bn.connect("C", "B");
		// Adding C -> B changes only B's family, so rescoring just B must give the full uncached
		// total.
		assertEquals(bn.evalLnBDeuScoreWithoutCache(1, data), bn.updateLnBDeuScore(DataTest.names("B"), 1, data), 1e-9);

		DiscreteData rest = data.getSubSampleData(DataTest.names("s1", "s2", "s3"), false);
		// The index array lists sample columns to leave out, matching the sub-sample with s1 to s3
		// removed.
		assertEquals(bn.evalLnBDeuScoreWithoutCache(1, rest), bn.evalLnBDeuScoreWithoutCache(1, data, new int[] {0, 1, 2}), 1e-9);
	}

	@Test
	void listsNeighbours() throws Exception {
		DiscreteBN bn = network(TEXT);
		bn.connect("A", "B");
		bn.connect("B", "C");
		bn.evaluateScore(1, data);
		// A-B: remove, reverse; A-C: A->C only; B-C: remove, reverse
		assertEquals(5, bn.getNeighbor().size());
		assertEquals(5, bn.easyGetNeighbor().size());
		Vector<Model> scored = bn.easyGetScoredNeighbor(1, data);
		for(Model m : scored)
			assertEquals(((DiscreteBN) m).deepCopy().evalLnBDeuScoreWithoutCache(1, data), m.getScore(), 1e-9);
		assertArrayEquals(sortedScores(scored), sortedScores(bn.threadedEasyGetScoredNeighbor(1, data, 2)), 1e-12);
		assertArrayEquals(sortedScores(scored), sortedScores(bn.threadedGetScoredNeighbor(1, data, 3)), 1e-12);

		DiscreteBN restricted = network(TEXT);
		// A may have no parents, B only A, and C either A or B, each with a limit of two.
		for(String[] c : new String[][] {{"A"}, {"B", "A"}, {"C", "A", "B"}}) {
			ParentRestriction pr = new ParentRestriction(c[0], 2);
			for(int i = 1; i < c.length; i++)
				pr.addCPName(c[i]);
			restricted.addStructureRestriction(pr);
		}
		restricted.evaluateScore(1, data);
		// The empty network has six possible directed edges, but only A -> B, A -> C and B -> C
		// meet the restrictions.
		assertEquals(3, restricted.easyGetNeighbor().size());
		Vector<Model> restrictedScored = restricted.easyGetScoredNeighbor(1, data);
		for(Model m : restrictedScored)
			assertEquals(((DiscreteBN) m).deepCopy().evalLnBDeuScoreWithoutCache(1, data), m.getScore(), 1e-9);
		assertArrayEquals(sortedScores(restrictedScored), sortedScores(restricted.threadedEasyGetScoredNeighbor(1, data, 2)), 1e-12);
	}

	@Test
	void writesNetwork() throws Exception {
		DiscreteBN bn = network(TEXT);
		bn.connect("B", "C");
		double score = bn.evalLnBDeuScore(1, data);
		Path file = dir.resolve("bn.txt");
		bn.writeToFile(file.toString());
		// The file holds a marker line, the score, and one line per edge with both node IDs
		// followed by the parent and child names.
		assertEquals(Arrays.asList("Logged", Double.toString(score), "1\t2\tB\tC"), Files.readAllLines(file));
	}
}
