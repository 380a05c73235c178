import java.util.Vector;

import elvivex.DataManager;
import elvivex.DiscreteBN;
import elvivex.DiscreteData;
import elvivex.DiscreteNode;
import elvivex.DiscreteNodeScoreCache;
import elvivex.Edge;
import mcmc.Model;

/**
 * Learns a Bayesian network from a discrete data file by hill climbing on the BDeu score.
 * Arguments: the data file, then the path the learned network is written to.
 */
public class LearnNetwork {
	public static void main(String[] args) {
		double eqSampleSize = 1.0;
		DataManager dm = new DataManager(args[0], DataManager.TYPE_DISCRETE);
		DiscreteData data = (DiscreteData) dm.readData();
		Vector<DiscreteNode> nodes = dm.generateDiscreteNode();
		DiscreteBN bn = new DiscreteBN(nodes);
		// One cache per node, in node order; each holds up to 1000 parent-set scores.
		DiscreteNodeScoreCache[] cache = new DiscreteNodeScoreCache[nodes.size()];
		for(int i=0; i<cache.length; i++)
			cache[i] = new DiscreteNodeScoreCache(1000);
		bn.setCache(cache);
		bn.evaluateScore(eqSampleSize, data);
		System.out.println("step 0: score " + bn.getScore());
		// Hill climbing: each step moves to the best-scoring neighbour, so the score strictly
		// rises.
		for(int step=1; ; step++) {
			DiscreteBN best = null;
			for(Model m : bn.threadedEasyGetScoredNeighbor(eqSampleSize, data, 2))
				if(best == null || m.getScore() > best.getScore())
					best = (DiscreteBN) m;
			// Stop when there is no neighbour or none beats the current score; a tie also stops,
			// so no structure is visited twice.
			if(best == null || best.getScore() <= bn.getScore())
				break;
			bn = best;
			System.out.println("step " + step + ": score " + bn.getScore());
		}
		System.out.println("learned edges:");
		for(Edge e : bn.edge)
			System.out.println("  " + e.parent.getName() + " -> " + e.child.getName());
		bn.writeToFile(args[1]);
		System.out.println("network written to " + args[1]);
	}
}
