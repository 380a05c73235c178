/*
 * Extends the sample table with a list of distinct value names for each entity, and recomputes
 * those lists when a subset of samples is taken.
 */
package elvivex;

import java.util.Vector;

/**
 * This class provides some extension that used in the case of Discrete
 * data value, including discrete value names and further data subset operations
 */
public class DiscreteData extends Data {

	/**
	 * Holds one array of distinct value names per entity row, in the same order as entityName.
	 */
	public String[][] entityValue;
	
	public DiscreteData() {}
	
	public DiscreteData(String[] en, String[] sn) {
		super(en, sn);
		entityValue = new String[en.length][];
	}
	
	public void setEntityValue(String[] ev, int index) {
		entityValue[index] = ev;
	}
	
	public String getDataType(){
		return "discrete";
	}
	
	public String[] getEntityValue(int i) {
		return entityValue[i];
	}
	
	public DiscreteData getSubSampleData(Vector<String> subSampleNameVec, boolean inverted) {
		String[] subSampleName = new String[subSampleNameVec.size()];
		subSampleName = subSampleNameVec.toArray(subSampleName);
		int i, j;
		
		
		if(!inverted) {
			// The array size assumes each name in subSampleNameVec occurs exactly once in
			// sampleName. For samples [a,b,c] with [b] removed, the kept names are [a,c].
			String[] newSubSampleName = new String[sampleName.length-subSampleName.length];
			Vector<String> newSubSampleNameVec = new Vector<String>();
			int index = 0;
			for(i = 0; i < sampleName.length; i++)
				if(!subSampleNameVec.contains(sampleName[i])){
					newSubSampleName[index++] = sampleName[i];
					newSubSampleNameVec.add(sampleName[i]);
				}
			subSampleName = newSubSampleName;
			subSampleNameVec = newSubSampleNameVec;
		}
		
		// The subset keeps the original sample order, not the order of names in the vector.
		DiscreteData subData = new DiscreteData(entityName, subSampleName);
		subData.setEntityType(entityType);
		for(i = 0; i < entityName.length; i++) {
			String[] newEntityData = new String[subSampleName.length];
			Vector<String> newEntityValue = new Vector<String>();
			String value;
			int sampleIndex = 0;
			for(j = 0; j < sampleName.length; j++)
				if(subSampleNameVec.contains(sampleName[j])) {
					// Entries are cast to String, so every value in this data must be a String.
					newEntityData[sampleIndex] = (String)data[i][j];
					sampleIndex++;
					value = data[i][j].toString();
					// Value lists are rebuilt from the kept samples only, so a value seen only in
					// removed samples is dropped, and the order follows first appearance within
					// the subset.
					if(!newEntityValue.contains(value)) {
						newEntityValue.add(value);
					}
				}
			String[] newEV = new String[newEntityValue.size()];
			newEV = newEntityValue.toArray(newEV);
			subData.setEntityData(newEntityData, i);
			subData.setEntityValue(newEV, i);
		}
		return subData;
	}

}
