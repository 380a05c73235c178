package elvivex;

import java.util.Vector;

/*
 * This class defines CPT (conditional probability table, distribution
 * of every node given its parent.
 */
public class DiscreteNodeCPT {
	/**
	 * Cells are laid out row-major with the node's own dimension last, so all values for one
	 * parent instance are adjacent.
	 */
	public int numberOfParent;//Number of parent which determine the CPT (Conditional Probability Table)
	public int[] dimension;
	public double[] CPT;
	
	public DiscreteNodeCPT(){
		
	}
	
	/**
	 * Construct empty CPT from the parent dimensions and the dimension of this node
	 * 
	 * \param parentDimension
	 * \param myDimention
	 */
	public DiscreteNodeCPT(int[] parentDimension, int myDimention){
		numberOfParent = parentDimension.length;
		dimension = new int[numberOfParent+1];
		int numberOfCPTCell = myDimention;				
		int i;
		for (i=0; i<numberOfParent; i++){
			dimension[i] = parentDimension[i];
			numberOfCPTCell *= parentDimension[i];
		}
		dimension[i] = myDimention;
		CPT = new double[numberOfCPTCell];
	}
	
	
	/**
	 * Construct empty CPT with a set of dimension, the last one is the
	 * dimension of the node itself
	 * 
	 * \param allDimension
	 */
	public DiscreteNodeCPT(int[] allDimension){
		numberOfParent = allDimension.length-1;
		// The array is kept as passed, not copied, so later changes to allDimension reshape this
		// table.
		dimension = allDimension;
		int numberOfCPTCell = 1;
		for (int i=0; i < dimension.length; i++){
			numberOfCPTCell *= dimension[i];
		}
		CPT = new double[numberOfCPTCell];		
	}
	
	
	/**
	 * Construct empty CPT with certain dimension as defined by node 
	 * 
	 * \param node				 
	 */
	public DiscreteNodeCPT(DiscreteNode node){
		
		Vector<DiscreteNode> parent = node.getParent();
		if (parent != null) numberOfParent = parent.size();
		else numberOfParent = 0;
		dimension = new int[numberOfParent+1];
		int thisDimension = node.getDimension();	
		int numberOfCPTCell = thisDimension;
				
		int i;
		for (i=0; i<numberOfParent; i++){
			DiscreteNode parentNode =  parent.get(i);
			dimension[i] = parentNode.getDimension();
			numberOfCPTCell *= dimension[i];
		}
		dimension[i] = thisDimension;
		CPT = new double[numberOfCPTCell];
		
	}
	
	/**
	 * Transform multidimensional index (i, j, ..., n, m) to index of CPT 
	 * 
	 * \param MDIndex	- array of index (i, j, ..., n, m)				 
	 * \return			- index of CPT, return -1 it the MDIndex mismatched with dimension
	 */
	private int toCPTIndex(int[] MDIndex){
		// Index length must equal the parent count plus one. Otherwise -1 is returned, and
		// getCPTValue passes that -1 through as its value.
		if ((MDIndex.length-1) != numberOfParent) return -1;
		int CPTIndex = MDIndex[MDIndex.length-1];
		int lowerSpace = dimension[dimension.length-1];
		for (int i= MDIndex.length-2; i >= 0; i--){
			// Row-major offset. With dimensions {2,3} and index [1,2], the offset is 2 + 1*3 = 5.
			CPTIndex += MDIndex[i] * lowerSpace;
			lowerSpace *= dimension[i];
		}
		return CPTIndex;
	}
	
	/**
	 * Set the CPT value at certain multidimensional index
	 * 
	 * \param MDIndex
	 * \param probability
	 * \return			   -1 if MDIndex mismatch with dimension otherwise 1
	 */
	public int setCPTValue(int[] MDIndex, double probability){
		int CPTIndex = toCPTIndex(MDIndex);
		if (CPTIndex == -1) return -1;
		CPT[CPTIndex] = probability;
		return 1;
	}
	
	public double getCPTValue(int[] MDIndex){
		int CPTIndex = toCPTIndex(MDIndex);
		if (CPTIndex == -1) return -1;
		return CPT[CPTIndex];
	}
	
	public void resetByRemovingParent(int removedParentIndex){
		int newCPTSize = CPT.length / dimension[removedParentIndex];
		double[] newCPT = new double[newCPTSize];
		int[] newDimension = new int[dimension.length-1];
		for (int i=0, j=0; i<dimension.length; i++){
			if (i != removedParentIndex) newDimension[j++] = dimension[i];
		}
		CPT = newCPT;
		dimension = newDimension;
		numberOfParent--;
	}
	
	public DiscreteNodeCPT copy(){
		DiscreteNodeCPT newCPT = new DiscreteNodeCPT();
		newCPT.CPT = CPT.clone();
		newCPT.dimension = dimension.clone();
		newCPT.numberOfParent = numberOfParent;
		return newCPT;
	}
}
