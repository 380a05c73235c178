/*
 * Keeps a square matrix of similarity scores between entities, indexed by entity position.
 * evaluateSimilarity fills it only for the mutual information function on discrete data. It counts
 * how often each pair of values occurs together, scores each unordered pair once and mirrors the
 * result, so the matrix stays symmetric.
 */
package elvivex;

/**
 * This class define a simple pairwise similarity manager among entity
 *
 */
public class PairwiseSimilarityManager {
	public double[][] similarity;
	public int numberOfEntity;
	public Data data;
	public static String FUNCTION_MI = "mutual information";
	
	public PairwiseSimilarityManager(){}
	
	public PairwiseSimilarityManager(int numOfEntity){
		numberOfEntity = numOfEntity;
		similarity = new double[numberOfEntity][numberOfEntity];		
	}
	
	public PairwiseSimilarityManager(Data dataset){
		data = dataset;
		numberOfEntity = data.numberOfEntity();
		similarity = new double[numberOfEntity][numberOfEntity];
	}
	
	public PairwiseSimilarityManager(Data dataset, double[][] similarityMatrix){
		similarity = similarityMatrix;
		numberOfEntity = dataset.numberOfEntity();
		data = dataset;
	}	
	
	public void setSimilarity(int from, int to, double value){
		similarity[from][to] = value;
	}
	
	public double getSimilarity(int from, int to){
		return similarity[from][to];
	}
	
	/**
	 * Returns false and leaves the matrix untouched for any other function name or data type. data
	 * must already be set by one of the Data constructors.
	 */
	public boolean evaluateSimilarity(String function){
		if (function.equals(FUNCTION_MI)){
			if (!data.getDataType().equals("discrete")) return false; 
			evaluateMI();
			return true;
		} 
		return false;
	}
	
	private void evaluateMI(){
		for (int i=0; i<numberOfEntity; i++){
			// j starts at i so each pair, diagonal included, is computed once; a diagonal cell
			// holds the entity's own entropy in bits.
			for (int j=i; j<numberOfEntity; j++){
				similarity[i][j] = MI(i, j);
				similarity[j][i] = similarity[i][j]; 
			}
		}
	}
	
	private double MI(int i, int j){
		double miValue = 0;
		DiscreteData discreteData = (DiscreteData) data;
		
		String[] entityValueI = discreteData.getEntityValue(i);
		String[] entityValueJ = discreteData.getEntityValue(j);		
		int numberOfValueI = entityValueI.length;
		int numberOfValueJ = entityValueJ.length;
		
		//two dimensional counter 
		int[][] Cij = new int[numberOfValueI][numberOfValueJ];
		int[] Ci = new int[numberOfValueI];
		int[] Cj = new int[numberOfValueJ];
		
		String[] dataI = (String[]) discreteData.getEntityData(i);
		String[] dataJ = (String[]) discreteData.getEntityData(j);
		
		//initialize counter
		for (int k=0; k<numberOfValueI; k++){
			Ci[k] = 0;
			
			for (int l=0; l<numberOfValueJ; l++){
				Cj[l] = 0;
				Cij[k][l] = 0;				
			}
		}
		
		//count data
		for (int k=0; k<dataI.length; k++){
			int valueIndexI = getIndex(entityValueI, dataI[k]);
			int valueIndexJ = getIndex(entityValueJ, dataJ[k]);
			
			Ci[valueIndexI]++;
			Cj[valueIndexJ]++;
			Cij[valueIndexI][valueIndexJ]++;			
		}
			
		//compute MI
		for (int k=0; k<numberOfValueI; k++){
			for (int l=0; l<numberOfValueJ; l++){
				// Skips cells with a zero count, whose p log p term is taken as 0.
				if (Cij[k][l] != 0){
					double Pij = ((double) Cij[k][l]) / dataI.length;
					double Pi = ((double) Ci[k]) / dataI.length;
					double Pj = ((double) Cj[l]) / dataI.length;
					
					// Dividing by ln 2 gives bits. Example: with 4 samples, a joint count of 2 and
					// marginal counts of 2 and 2 give Pij = 0.5 and Pi = Pj = 0.5, so the term is
					// 0.5 * log2(0.5 / 0.25) = 0.5 bits.
					miValue += Pij * ( Math.log( Pij/(Pi * Pj) ) / Math.log(2) ); 
				}
			}
		}
		return miValue;		
	}
	
	/**
	 * Returns the position of target in the list of values, or -1 when it is not listed.
	 */
	private int getIndex(String[] array, String target){
		for (int i=0; i<array.length; i++){
			if (array[i].equals(target)){
				return i;
			}
		}
		return -1;
	}
}
