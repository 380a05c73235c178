/*
 * Loads a tab-separated table into a Data object, and for discrete input turns each row into a
 * DiscreteNode. The first line holds the entity type and the sample names; each later line holds
 * an entity name followed by one value per sample. readData must run before generateDiscreteNode,
 * which reads the stored data field and casts it to DiscreteData, so it needs the discrete type.
 */
package elvivex;

import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.Vector;

public class DataManager {
	
	public Data data;
	public int dataType;
	public String dataFileName;
	
	public static final int TYPE_DISCRETE = 1;
	public static final int TYPE_CONTINUOUS = 2;
	
	public DataManager() {
		
	}
	
	public DataManager(String fileName, int type) {
		dataFileName = fileName;
		dataType = type;
	}
	
	public Data readData() {
		// general element
		String entityType = null;
		Vector<String> sampleName = new Vector<String>();
		int numberOfSample = 0;
		int numberOfEntity = 0;
		Vector<String> entityName = new Vector<String>();
		// individual element 
		Vector<String[]> entityData = new Vector<String[]>();
		Vector<Vector<String>> entityValueVec = new Vector<Vector<String>>();
		
		int i;
		try (FileReader reader = new FileReader(dataFileName)) {
			StreamTokenizer st = new StreamTokenizer(reader);
			// Every character from space to 127 becomes a word character, and only tab separates
			// tokens, so names may contain spaces and digits come back as text in sval rather than
			// as parsed numbers.
			st.ordinaryChars(' ', (char)127);
			st.wordChars(' ', (char)127);
			st.whitespaceChars('\t', '\t');
			st.eolIsSignificant(true);
			// read entity type
			int dt = st.nextToken();
			entityType = st.sval;
			// read sample names
			dt = st.nextToken();
			while(dt != StreamTokenizer.TT_EOL && dt != StreamTokenizer.TT_EOF) {
				sampleName.add(st.sval);
				dt = st.nextToken();
			}
			numberOfSample = sampleName.size();
			// read data
			dt = st.nextToken();
			// Each row is expected to hold exactly numberOfSample values; any other count shifts
			// the tokens that the following reads take as names and values.
			while(dt != StreamTokenizer.TT_EOF) {
				// read entity name
				entityName.add(st.sval);
				// read data values
				String[] ed = new String[numberOfSample];
				Vector<String> entityValue = new Vector<String>();
				for(i = 0; i < numberOfSample; i++) {
					dt = st.nextToken();
					ed[i] = st.sval;
					if(dataType == TYPE_DISCRETE) {
						// Distinct values are kept in order of first appearance, and that order
						// becomes the value list of the entity.
						if(!entityValue.contains(st.sval))
							entityValue.add(st.sval);
					}
				}
				entityData.add(ed);
				if(dataType == TYPE_DISCRETE)
					entityValueVec.add(entityValue);
				// skip the end of line, then read the next entity name
				dt = st.nextToken();
				dt = st.nextToken();
			}
			
		}
		catch(Exception e){
			// Any read failure prints the exception and ends the process with status -1.
			System.out.println(e);
			System.exit(-1);
		}
		
		numberOfEntity = entityName.size();
		String[] sn = new String[numberOfSample];
		String[] en = new String[numberOfEntity];
		
		sn = sampleName.toArray(sn);
		en = entityName.toArray(en);
		
		if(dataType == TYPE_DISCRETE)
			data = new DiscreteData(en, sn);
		else
			data = new Data(en, sn);
		
		
		data.setEntityType(entityType);
		for(i = 0; i < numberOfEntity; i++) {
			// add entity data
			data.setEntityData(entityData.get(i), i);
			// add entity value
			if(dataType == TYPE_DISCRETE) {
				Vector<String> ev = entityValueVec.get(i);
				String[] evarr = new String[ev.size()];
				evarr = ev.toArray(evarr);
				((DiscreteData)data).setEntityValue(evarr, i);
			}
		}
		
		return data;
	}
	
	public Vector<DiscreteNode> generateDiscreteNode(){
		int numberOfEntity = data.numberOfEntity();
		String[] entityName = data.entityName;
		String[][] entityValue = ((DiscreteData)data).entityValue;
		Vector<DiscreteNode> nodeVec = new Vector<DiscreteNode>();
		
		for(int i = 0; i < numberOfEntity; i++){
			DiscreteNode node = new DiscreteNode(entityName[i], entityValue[i]);
			// The node ID is the entity's row index, so node order matches the data rows.
			node.ID = i;
			nodeVec.add(node);
		}
		return nodeVec;
	}

}
