/*
 * Sums P·ln(P/Q) in nats, skipping any entry where P or Q is zero.
 */
package similarity;

public class KullbackLeibler {

	public static double divergence(double[] P, double[] Q){
		int numberOfValue = P.length;
		
		double D1 = 0;
		for(int i=0;i<numberOfValue;i++){
			if(Q[i] != 0 && P[i] != 0){
				double temp = P[i] * Math.log(P[i] / Q[i]);
				D1 = D1 + temp;
			}
		}
		
		return D1;
	}
}
