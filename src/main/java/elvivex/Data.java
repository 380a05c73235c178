package elvivex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Random;
import java.util.Vector;

/**
 * Rows are entities and columns are samples: data[i][j] is the value of entity i in sample j.
 */
public class Data {
	
	public String entityType;
	public String[] sampleName;
	public String[] entityName;
	public Object[][] data;
	
	public Data() {}
	
	public Data(String[] en, String[] sn) {
		this.sampleName = sn;
		this.entityName = en;
		// Rows stay null until setEntityData fills them; writing before that throws.
		this.data = new Object[entityName.length][];
	}

	public void writeToFile(String fileName) {
		int i,j;
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			bw.write(entityType + "\t");
			for(i = 0; i < sampleName.length - 1; i++)
				bw.write(sampleName[i] + "\t");
			// After the loop i is the last index, so the last sample name ends the line instead of
			// a tab; an empty sampleName array throws here.
			bw.write(sampleName[i] + "\n");
			
			for(i = 0; i < entityName.length; i++){
				bw.write(entityName[i] + "\t");
				for(j = 0; j < data[i].length - 1; j++)
					bw.write(data[i][j] + "\t");
				// Same trick as the header: j points at the last value, and an empty row would
				// read index -1.
				bw.write(data[i][j] + "\n");
			}
			
			bw.close();
		}
		catch(Exception e) {
			System.out.println(e);
			// Any I/O error ends the whole process rather than returning to the caller.
			System.exit(-1);
		}
		
	}
	
	/**
	 * Get a data set made of randomly chosen samples, kept in their original order.
	 * <p> - subSampleNameVec: its size gives the number of chosen samples if {@code inverted} is {@code true},
	 * 					or the number of samples left out if {@code inverted} is {@code false}.
	 * <p> - inverted: check the usage of {@code subSampleNameVec}
	 */
	public Data getRandomlyPermutedData(Vector<String> subSampleNameVec, boolean inverted) {
		int numberOfSample;
		// With inverted false the vector only supplies a count of samples to leave out; its names
		// are never compared.
		if(!inverted)
			numberOfSample = sampleName.length - subSampleNameVec.size();
		else
			numberOfSample = subSampleNameVec.size();
		String[] newSubSampleName = new String[numberOfSample];
		Vector<String> newSubSampleNameVec = new Vector<String>();
		Vector<String> sampleNamePool = new Vector<String>();
		int i, j;
		for(i = 0; i < sampleName.length; i++)
			sampleNamePool.add(sampleName[i]);
		Random rd = new Random();
		for(i = 0; i < numberOfSample; i++) {
			int chosenIndex = rd.nextInt(sampleNamePool.size());
			newSubSampleNameVec.add(sampleNamePool.get(chosenIndex));
			// Removing the chosen name draws without replacement, so no sample is picked twice.
			sampleNamePool.remove(chosenIndex);
		}
		int newSubSampleNameIndex = 0;
		// Walking sampleName rather than the drawn vector restores the original column order;
		// duplicate sample names would overfill the array.
		for(i = 0; i < sampleName.length; i++)
			if(newSubSampleNameVec.contains(sampleName[i])) {
				newSubSampleName[newSubSampleNameIndex] = sampleName[i];
				newSubSampleNameIndex++;
			}
		
		Data subData = new Data(entityName, newSubSampleName);
		subData.setEntityType(entityType);
		for(i = 0; i < entityName.length; i++) {
			Object[] newEntityData = new Object[newSubSampleName.length];
			int sampleIndex = 0;
			for(j = 0; j < sampleName.length; j++)
				if(newSubSampleNameVec.contains(sampleName[j])) {
					newEntityData[sampleIndex] = data[i][j];
					sampleIndex++;
				}
			subData.setEntityData(newEntityData, i);
		}
		return subData;
	}
	
	
	/**
	 * Get a sub data set without some of samples.
	 * <p> - subSampleNameVec: sample names in this vector will be kept if {@code inverted} is {@code true}, 
	 * 					or removed if {@code inverted} is {@code false}.
	 * <p> - inverted: check the usage of {@code subSampleNameVec}
	 */
	public Data getSubSampleData(Vector<String> subSampleNameVec, boolean inverted) {
		String[] subSampleName = new String[subSampleNameVec.size()];
		subSampleName = subSampleNameVec.toArray(subSampleName);
		int i, j;
		
		
		if(!inverted) {
			// Sized from the vector, so names absent from sampleName or repeated in the vector
			// leave trailing nulls or overflow.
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
		
		// Entity names are shared, not copied, with the new data set.
		Data subData = new Data(entityName, subSampleName);
		subData.setEntityType(entityType);
		for(i = 0; i < entityName.length; i++) {
			Object[] newEntityData = new Object[subSampleName.length];
			int sampleIndex = 0;
			for(j = 0; j < sampleName.length; j++)
				if(subSampleNameVec.contains(sampleName[j])) {
					newEntityData[sampleIndex] = data[i][j];
					sampleIndex++;
				}
			subData.setEntityData(newEntityData, i);
		}
		return subData;
	}
	
	public void setEntityType(String et) {
		entityType = et;
	}
	
	public void setData(int i, int j, Object o) {
		data[i][j] = o;
	}
	
	public Object getData(int i, int j) {
		return data[i][j];
	}
	
	public Object[] getEntityData(int entityIndex) {
		return data[entityIndex];
	}
	
	public void setEntityData(Object[] entityData, int index) {
		data[index] = entityData;
	}

	public int numberOfSample() {
		return sampleName.length;
	}

	public int numberOfEntity() {
		return entityName.length;
	}
	
	public String getDataType(){
		return "continuous";
	}
	
	public int getEntityIndex(String entName){
		int i;
		for(i = 0; i < entityName.length; i++)
			if(entityName[i].equals(entName))
				return i;
		return -1;
	}
	
	public int getSampleIndex(String sn) {
		int i;
		for(i = 0; i < sampleName.length; i++)
			if(sampleName[i].equals(sn))
				return i;
		return -1;
	}
	
}
