/*
 * Sums the square root of each positive Jensen-Shannon divergence between matching rows of s1 and
 * s2.
 */
package similarity;

public class SSJensenShannon {

	public static double distance(double[][] s1,double s2[][]){
		double d = 0;
		
		for(int i=0;i<s1.length;i++){
			double js = JensenShannon.divergence(s1[i], s2[i]);
			if(js > 0){
				d = d + Math.sqrt(js);
			}
		}
		
		return d;
	}
}
