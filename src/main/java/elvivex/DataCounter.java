/*
 * Counts how often each combination of discrete values occurs across samples, for a group of nodes
 * whose value columns are added one at a time. Each call to addData appends one node's column and
 * its number of possible values. countAllInstance then fills a flat table with one slot per value
 * combination, skipping ignored sample indexes. The node vector must list the nodes in the same
 * order as the added columns, because values are turned into indexes through the matching node.
 */
package elvivex;

import java.util.Vector;

/**
 * Count all instances of given data that consisted of discrete values
 */
public class DataCounter {
			
	public Vector<Object[]> dataSet = new Vector<Object[]>();
	public Vector<Integer> dataSpace = new Vector<Integer>();
	public int[] countTable;
	public Vector<DiscreteNode> node;
	public int [] ignoredSampleIndex;
	
	public DataCounter(Vector<DiscreteNode> n) {
		this.node = n;
	}
	
	public DataCounter(Vector<DiscreteNode> n, int[] ignoreIndex) {
		this.node = n;
		this.ignoredSampleIndex = ignoreIndex;
	}
	
	public void addData(Object[] data, int spaceSize) {
		// A column whose length differs from the first column's is rejected before either vector
		// grows, so dataSet and dataSpace stay the same length.
		if(dataSet.size() != 0 && dataSet.get(0).length != data.length) {
			System.err.println(">>> Error in Class DataCounter - addData(): the number of data does not match.");
			System.err.println(dataSet.size()+" | " + dataSet.get(0).length + " <> " + data.length);
			return;
		}
		dataSet.add(data);
		dataSpace.add(spaceSize);
	}
	
	public void countAllInstance() {
		// The table size is the product of all space sizes, e.g. spaces 2 and 3 give 6 slots.
		int typeOfInstance = 1;
		Object[] instance = new Object[dataSet.size()];
		int i;
		int j;
		for(i = 0; i < dataSet.size(); i++)
			typeOfInstance *= dataSpace.get(i);
		
		countTable = new int[typeOfInstance];
		for(i = 0; i < countTable.length; i++)
			countTable[i] = 0;
		
		// At least one column must have been added, since the sample count is read from the first
		// column.
		for(i = 0; i < dataSet.get(0).length; i++) {
			if(isIgnoredSample(i))
				continue;
			for(j = 0; j < dataSet.size(); j++) {
				instance[j] = dataSet.get(j)[i];
			}
			countTable[getInstanceIndex(instance)]++;
		}
	}
	
	private boolean isIgnoredSample(int sampleIndex) {
		if(ignoredSampleIndex == null)
			return false;
		for(int i = 0; i < ignoredSampleIndex.length; i++)
			if(ignoredSampleIndex[i] == sampleIndex)
				return true;
		return false;
	}
	
	/**
	 * Builds a row-major index where the last column varies fastest: each stride is the product of
	 * the later space sizes. For spaces [2,3] the strides are [3,1], so value indexes [1,2] give
	 * 1*3+2 = 5.
	 */
	private int getInstanceIndex(Object[] instance) {
		int index = 0;
		int[] lowerArrSize = new int[instance.length];
		int i;
		for(i = 0; i < lowerArrSize.length; i++)
			lowerArrSize[i] = 1;
		if(instance.length >= 2)
			for(i = lowerArrSize.length -2; i >= 0; i--) 
				lowerArrSize[i] = lowerArrSize[i+1] * dataSpace.get(i+1);
		for(i = 0; i < lowerArrSize.length; i++)
			index += node.get(i).getValueIndex(instance[i]) * lowerArrSize[i];
		return index;
	}
	
	private int getInstanceIndex(int[] instance) {
		int index = 0;
		int[] lowerArrSize = new int[instance.length];
		int i;
		for(i = 0; i < lowerArrSize.length; i++)
			lowerArrSize[i] = 1;
		if(instance.length >= 2)
			for(i = lowerArrSize.length -2; i >= 0; i--) 
				lowerArrSize[i] = lowerArrSize[i+1] * dataSpace.get(i+1);
		for(i = 0; i < lowerArrSize.length; i++)
			index += instance[i] * lowerArrSize[i];
		return index;
	}
	
	/**
	 * The instance holds value indexes, not raw values, in the same column order as the added
	 * data.
	 */
	public int getCount(int[] instance) {
		return countTable[getInstanceIndex(instance)];
	}

}
