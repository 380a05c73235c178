package flanagan.analysis;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

/**
 * Stand-in for the Stat class of the outside flanagan library, which no registry serves.
 * It holds only the members that renlaren.ChiSquareTest calls; the chi-square distribution is
 * handed on to commons-math3.
 */
public class Stat {

	/**
	 * Pearson's chi-square statistic: the sum over cells of (observed - expected)^2 / expected.
	 */
	public static double chiSquareFreq(double[] observed, double[] expected){
		double chiSquare = 0.0;
		for(int i=0; i<observed.length; i++)
			chiSquare += (observed[i] - expected[i]) * (observed[i] - expected[i]) / expected[i];
		return chiSquare;
	}

	public static double chiSquareFreq(int[] observed, int[] expected){
		double chiSquare = 0.0;
		for(int i=0; i<observed.length; i++)
			chiSquare += (double)(observed[i] - expected[i]) * (observed[i] - expected[i]) / expected[i];
		return chiSquare;
	}

	/**
	 * Cumulative probability of the chi-square distribution with the given degrees of freedom.
	 */
	public static double chiSquareCDF(double chiSquare, int degreesOfFreedom){
		return new ChiSquaredDistribution(degreesOfFreedom).cumulativeProbability(chiSquare);
	}
}
