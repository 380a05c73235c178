/*
 * Tests the per-node score cache keyed by ParentNameSet, the row-major layout of DiscreteNodeCPT,
 * and that deep-copied networks have separate tables. The helper set builds a key from fresh nodes
 * whose ID is the code of the name's first character, so separate calls with the same names give
 * matching keys.
 */
package elvivex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Random;

import org.junit.jupiter.api.Test;

class ScoreCacheAndCPTTest {

	static ParentNameSet set(String... name) {
		ParentNameSet s = new ParentNameSet();
		for(String n : name) {
			DiscreteNode node = new DiscreteNode(n);
			node.ID = n.charAt(0);
			s.addParentName(node);
		}
		return s;
	}

	@Test
	void fullCacheEvictsLeastHitEntry() {
		DiscreteNodeScoreCache cache = new DiscreteNodeScoreCache(2);
		cache.put(set("A"), 1.0);
		cache.put(set("B"), 2.0);
		// This get counts a hit for A. When C arrives at the full two-entry cache, B, which has no
		// hits, is the entry evicted.
		assertEquals(1.0, cache.get(set("A")));
		cache.put(set("C"), 3.0);
		assertTrue(cache.containsKey(set("A")));
		assertFalse(cache.containsKey(set("B")));
		assertEquals(3.0, cache.get(set("C")));
	}

	@Test
	void cacheFindsSameParentsInAnotherOrder() {
		DiscreteNodeScoreCache cache = new DiscreteNodeScoreCache(5);
		cache.put(set("A", "B"), 1.0);
		// The parent order of a key does not matter when looking it up.
		assertEquals(1.0, cache.get(set("B", "A")));
		assertNull(cache.get(set("A", "C")));
	}

	@Test
	void cacheBuiltFromMapOrCapacityAndLoadFactorWorks() {
		Hashtable<ParentNameSet, Double> map = new Hashtable<ParentNameSet, Double>();
		map.put(set("A"), 1.0);
		DiscreteNodeScoreCache fromMap = new DiscreteNodeScoreCache(map);
		assertEquals(1.0, fromMap.get(set("A")));
		DiscreteNodeScoreCache sized = new DiscreteNodeScoreCache(4, 0.75f);
		sized.put(set("B"), 2.0);
		assertEquals(2.0, sized.get(set("B")));
		sized.clear();
		assertNull(sized.get(set("B")));
	}

	@Test
	void tableIsRowMajorAndShrinksWhenAParentIsRemoved() {
		// Two parents with 2 and 4 values and a child with 3 values give 24 cells, and the child
		// index varies fastest.
		DiscreteNodeCPT cpt = new DiscreteNodeCPT(new int[] {2, 4}, 3);
		// The index {1, 2, 0} maps to (1 * 4 + 2) * 3 + 0 = 18. A return of 1 means stored; an
		// index of the wrong length returns -1.
		assertEquals(1, cpt.setCPTValue(new int[] {1, 2, 0}, 0.7));
		assertEquals(0.7, cpt.CPT[(1 * 4 + 2) * 3 + 0]);
		assertEquals(0.7, cpt.getCPTValue(new int[] {1, 2, 0}));
		assertEquals(-1, cpt.getCPTValue(new int[] {1, 2}));
		assertEquals(-1, cpt.setCPTValue(new int[] {1}, 0.5));
		// Dropping parent 0 leaves dimensions {4, 3} and 12 cells, so {3, 2} maps to 3 * 3 + 2 =
		// 11.
		cpt.resetByRemovingParent(0);
		assertEquals(1, cpt.numberOfParent);
		assertArrayEquals(new int[] {4, 3}, cpt.dimension);
		assertEquals(12, cpt.CPT.length);
		assertEquals(1, cpt.setCPTValue(new int[] {3, 2}, 0.4));
		assertEquals(0.4, cpt.CPT[11]);
	}

	@Test
	void deepCopiedNetworkHasItsOwnTables() {
		DiscreteBN bn = new DiscreteBN(3, 2, 2, new Random(5));
		DiscreteBN copy = bn.deepCopy();
		DiscreteNodeCPT original = bn.node.get(0).CPT;
		int[] index = new int[original.dimension.length];
		double before = original.getCPTValue(index);
		// Writing to the copy's table must leave the original's value unchanged.
		copy.node.get(0).CPT.setCPTValue(index, before + 1);
		assertEquals(before, original.getCPTValue(index));
	}
}
