/*
 * Jensen-Shannon divergence: the mean of the Kullback-Leibler divergences of P and Q from their
 * element-wise average M.
 */
package similarity;

public class JensenShannon {
	
	public static double divergence(double[] P, double[] Q){
		int numberOfValue = P.length;
		
		double[] M = new double[numberOfValue];
		for(int i=0;i<numberOfValue;i++){
			M[i] = (P[i]+Q[i])/2;
		}
		
		return (KullbackLeibler.divergence(P, M)/2) + (KullbackLeibler.divergence(Q, M)/2);
	}
}
