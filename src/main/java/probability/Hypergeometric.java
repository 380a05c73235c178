/*
 * Computes hypergeometric probabilities of getting k marked items in n draws from N items, m of
 * them marked, and sums them into one-sided tail p-values.
 */
package probability;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class Hypergeometric {

	public static double p(int N, int n, int m, int k){
		// With no marked items, drawing none is certain; a k above m is impossible and yields 0.
		if(m == 0 && k == 0){
			return 1;
		}else{
			if(k > m){
				return 0;
			}else{
				// C(m,k)·C(N−m,n−k)/C(N,n), with the quotient rounded to 10 decimal places.
				return C(m, k).multiply(C(N-m, n-k)).divide(C(N, n),10,RoundingMode.HALF_UP).doubleValue();
			}
		}
	}
	
	public static BigInteger factorial(int n){
		if(n<=1){
			return BigInteger.ONE;
		}else{
			return BigInteger.valueOf(n).multiply(factorial(n-1));
		}
	}

	public static BigDecimal C(int n,int k){
		BigDecimal value = BigDecimal.valueOf(1);
		for(int i=0;i<=k-1;i++){
			// Builds the product one factor at a time and rounds each step to 10 places, e.g.
			// C(5,2): 1·5/2 = 2.5, then 2.5·4/1 = 10.
			value = value.multiply(BigDecimal.valueOf(n-i)).divide(BigDecimal.valueOf(k-i),10,RoundingMode.HALF_UP);
		}
		return value;
	}
	
	public static double pValue(int N, int n, int m, int k, String side){
		double pVal = 0.0;
		// Any side other than "leq" sums the upper tail from k to n; terms with i above m add 0.
		if(side.equals("leq")){
			for(int i=k;i>=0;i--){
				pVal = pVal + Hypergeometric.p(N, n, m, i);
			}
		}else{
			for(int i=k;i<=n;i++){
				pVal = pVal + Hypergeometric.p(N, n, m, i);
			}
		}
		
		return pVal;
	}
}
