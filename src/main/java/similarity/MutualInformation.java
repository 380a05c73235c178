/*
 * Computes mutual information in bits between two position-paired sequences of string labels,
 * taking either arrays or Vectors. Both methods run the same three steps: collect distinct labels,
 * count joint and marginal frequencies, then sum over the nonzero joint cells.
 */
package similarity;

import java.util.Vector;

/**
 * The class <b>MutualInformation</b> contains static methods for calculation of mutual
 * information between One-dimensional arrays or vectors.
 *
 */
public class MutualInformation {

	/**
	 * Evaluates the mutual information between string arrays
	 */
	public static double evaluateStringArrayMI(String[] X, String[] Y){
		Vector<String> instanceX = new Vector<String>();
		Vector<String> instanceY = new Vector<String>();
		
		// Pairs are matched by position up to X's length, so Y must be at least that long; empty
		// input returns 0.
		int dataAmount = X.length;
		for(int i=0;i<dataAmount;i++){
			String value = X[i];
			// Each label's position in its instance vector becomes its row or column index in the
			// count tables below.
			if(!instanceX.contains(value)){
				instanceX.add(value);
			}
			value = Y[i];
			if(!instanceY.contains(value)){
				instanceY.add(value);
			}
		}
		
		int[][] Fxy = new int[instanceX.size()][instanceY.size()];
		int[] Fx = new int[instanceX.size()];
		int[] Fy = new int[instanceY.size()];
		for(int i=0;i<dataAmount;i++){
			String x = X[i];
			String y = Y[i];
			int index_x = instanceX.indexOf(x);
			int index_y = instanceY.indexOf(y);
			Fxy[index_x][index_y]++;
			Fx[index_x]++;
			Fy[index_y]++;
		}
		
		double MI = 0;
		for(int i=0;i<instanceX.size();i++){
			for(int j=0;j<instanceY.size();j++){
				// Empty cells are skipped because they contribute 0. Dividing the natural log by
				// ln 2 gives bits; e.g. X=a,a,b,b and Y=c,c,d,d give two cells at 0.5 with
				// marginals 0.5, so each adds 0.5·log2(0.5/0.25) = 0.5, for MI = 1.
				if(Fxy[i][j] != 0){
					double Pxy = (double)Fxy[i][j] / (double)dataAmount;
					double Px = (double)Fx[i] / (double)dataAmount;
					double Py = (double)Fy[j] / (double)dataAmount;
					MI = MI + (Pxy * (Math.log(Pxy / (Px * Py)) / Math.log(2)));
				}
			}
		}
		
		return MI;
	}
	
	
	/**
	 * Evaluates the mutual information between string vectors
	 */
	public static double evaluateStringVectorMI(Vector<String> X, Vector<String> Y){
		Vector<String> instanceX = new Vector<String>();
		Vector<String> instanceY = new Vector<String>();
		
		// Works the same way as the array version, with get(i) in place of indexing.
		int dataAmount = X.size();
		for(int i=0;i<dataAmount;i++){
			String value = X.get(i);
			if(!instanceX.contains(value)){
				instanceX.add(value);
			}
			value = Y.get(i);
			if(!instanceY.contains(value)){
				instanceY.add(value);
			}
		}
		
		int[][] Fxy = new int[instanceX.size()][instanceY.size()];
		int[] Fx = new int[instanceX.size()];
		int[] Fy = new int[instanceY.size()];
		for(int i=0;i<dataAmount;i++){
			String x = X.get(i);
			String y = Y.get(i);
			int index_x = instanceX.indexOf(x);
			int index_y = instanceY.indexOf(y);
			Fxy[index_x][index_y]++;
			Fx[index_x]++;
			Fy[index_y]++;
		}
		
		double MI = 0;
		for(int i=0;i<instanceX.size();i++){
			for(int j=0;j<instanceY.size();j++){
				if(Fxy[i][j] != 0){
					double Pxy = (double)Fxy[i][j] / (double)dataAmount;
					double Px = (double)Fx[i] / (double)dataAmount;
					double Py = (double)Fy[j] / (double)dataAmount;
					MI = MI + (Pxy * (Math.log(Pxy / (Px * Py)) / Math.log(2)));
				}
			}
		}
		
		return MI;
	}
}
