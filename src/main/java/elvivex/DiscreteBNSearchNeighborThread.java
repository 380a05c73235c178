/*
 * Builds, on its own thread, the neighbor networks of one parent Bayesian network by trying
 * single-edge changes on the node pairs handed to it. Every change is made on a fresh deep copy of
 * the parent, and only the nodes whose parent sets changed are rescored with the BDeu score. Pairs
 * must be added through addNodesToModify before the thread starts. When the run ends, the
 * collected neighbors are passed with the shared allNeighbor vector to the parent's addNeighbor.
 */
package elvivex;

import java.util.Vector;

import mcmc.Model;

public class DiscreteBNSearchNeighborThread extends Thread{
	
	public DiscreteBN BNofParent;
	public Vector<Model> allNeighbor;
	public Vector<Model> subNeighbor;
	public Vector<DiscreteNode[]> nodesToModify;
	public double eqSampleSize;
	public DiscreteData data;
	
	public DiscreteBNSearchNeighborThread(DiscreteBN BNoP, Vector<Model> allN, double eqSS, DiscreteData d) {
		this.BNofParent = BNoP;
		this.allNeighbor = allN;
		this.nodesToModify = new Vector<DiscreteNode[]>();
		this.subNeighbor = new Vector<Model>();
		this.eqSampleSize = eqSS;
		this.data = d;
	}
	
	public void addNodesToModify(DiscreteNode[] nodes) {
		nodesToModify.add(nodes);
	}
	
	public void run() {
		// Only the first restriction is consulted; if it has any category other than "NodeParent",
		// the thread adds no neighbors.
		if(BNofParent.structureRestriction == null)
			doWithoutRestriction();
		else if(BNofParent.structureRestriction.get(0).getCategory().equals("NodeParent"))
			doWithParentRestriction();
	}
	
	/**
	 * Each pair is read as candidate parent then child, and only the edge from parent to child is
	 * added or removed, never reversed.
	 */
	private void doWithParentRestriction() {
		DiscreteBN copyBN = BNofParent.deepCopy();
		int i;
		boolean result;
		for(i = 0; i < nodesToModify.size(); i++) {
			DiscreteNode[] na = nodesToModify.get(i);
			DiscreteNode cp = na[0];
			DiscreteNode n = na[1];
			result = copyBN.connect(cp.getName(), n.getName());
			if(result) {
				Vector<String> changedNodeName = new Vector<String>();
				changedNodeName.add(n.getName());
				// Only the child's parent set changes, so only its score is recomputed.
				copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
				subNeighbor.add(copyBN);
				// The copy is replaced only after a successful change, so when connect returns
				// false the same copy is used for the disconnect attempt.
				copyBN = BNofParent.deepCopy();
			}
			result = copyBN.disconnect(cp.getName(), n.getName());
			if(result) {
				Vector<String> changedNodeName = new Vector<String>();
				changedNodeName.add(n.getName());
				copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
				subNeighbor.add(copyBN);
				copyBN = BNofParent.deepCopy();
			}
		}
		BNofParent.addNeighbor(allNeighbor, subNeighbor);
	}
	
	/**
	 * Each pair is tried in both directions, plus removal and reversal, giving up to four
	 * neighbors per pair.
	 */
	private void doWithoutRestriction() {
		DiscreteBN copyBN = BNofParent.deepCopy();
		int i;
		boolean result;
		for(i = 0; i < nodesToModify.size(); i++) {
			DiscreteNode[] n = nodesToModify.get(i);
			DiscreteNode ni = n[0];
			DiscreteNode nj = n[1];
			result = copyBN.connect(ni.getName(), nj.getName());
			if(result) {
				Vector<String> changedNodeName = new Vector<String>();
				changedNodeName.add(nj.getName());
				copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
				subNeighbor.add(copyBN);
				copyBN = BNofParent.deepCopy();
			}
			// ni <- nj
			result = copyBN.connect(nj.getName(), ni.getName());
			if(result) {
				Vector<String> changedNodeName = new Vector<String>();
				changedNodeName.add(ni.getName());
				copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
				subNeighbor.add(copyBN);
				copyBN = BNofParent.deepCopy();
			}
			// remove the edge between ni and nj
			result = copyBN.disconnect(ni.getName(), nj.getName());
			if(result) {
				Vector<String> changedNodeName = new Vector<String>();
				changedNodeName.add(ni.getName());
				changedNodeName.add(nj.getName());
				// Both nodes are rescored because the removed edge may have pointed either way.
				copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
				subNeighbor.add(copyBN);
				copyBN = BNofParent.deepCopy();
			}
			// reverse the edge between ni and nj
			result = copyBN.reverse(ni.getName(), nj.getName());
			if(result) {
				Vector<String> changedNodeName = new Vector<String>();
				changedNodeName.add(ni.getName());
				changedNodeName.add(nj.getName());
				// Reversal changes the parent sets of both ends, so both are rescored.
				copyBN.updateLnBDeuScore(changedNodeName, eqSampleSize, data);
				subNeighbor.add(copyBN);
				copyBN = BNofParent.deepCopy();
			}
		}
		BNofParent.addNeighbor(allNeighbor, subNeighbor);
	}

	

}
