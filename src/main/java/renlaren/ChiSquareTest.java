/*
 * Computes chi-square p-values with the flanagan Stat library. Raw category arrays become count
 * tables whose rows and columns follow first appearance, and the independence tests flatten a
 * table into cell-wise observed and expected arrays before passing them to goodnessOfFit. Each
 * test first drops categories with zero expected count through collapseIfNeeded. It switches to
 * the Yates-corrected statistic when any remaining expected count is below 5, and returns one
 * minus the chi-square CDF, or 1.0 when the degrees of freedom are zero. conditionalIndependence
 * applies the same steps per stratum and sums the statistics.
 */
package renlaren;

import flanagan.analysis.Stat;

import java.util.Vector;

public class ChiSquareTest
{
	/**
	 * Keeps values in order of first appearance, so a value's index here is its row or column in
	 * the tables built below; Vector.contains makes this quadratic in the input length.
	 */
	public static Vector<String> getUniqueValue(String[] data)
	{
		Vector<String> uniqueValue = new Vector<String>();
		for(int i=0; i<data.length; i++)
		{
			if(!uniqueValue.contains(data[i]))
				uniqueValue.add(data[i]);
		}
		return uniqueValue;
	}

	/**
	 * X and Y are parallel: entry i of each describes the same instance, so Y must be at least as
	 * long as X. Cell [a][b] counts instances with the a-th distinct X value and the b-th distinct
	 * Y value.
	 */
	public static int[][] buildContingencyTable(String[] X, String[] Y)
	{
		Vector<String> valueX = getUniqueValue(X);
		Vector<String> valueY = getUniqueValue(Y);
		
		int[][] contingencyTable = new int[valueX.size()][valueY.size()];
		for(int i=0; i<X.length; i++)
		{
			int indexX = valueX.indexOf(X[i]);
			int indexY = valueY.indexOf(Y[i]);
			++contingencyTable[indexX][indexY];
		}
		
		return contingencyTable;
	}
	
	/**
	 * Z holds one array per conditioning variable, each parallel to X. The first dimension of the
	 * result enumerates every combination of conditioning values, including combinations that
	 * never occur, which stay all-zero.
	 */
	public static int[][][] buildConditionalContingencyTable(String[] X, String[] Y, String[][] Z)
	{
		Vector<String> valueX = getUniqueValue(X);
		Vector<String> valueY = getUniqueValue(Y);
		
		int numberOfConditionalVariable = Z.length;
		Vector<Vector<String>> valueConditionalVariable= new Vector<Vector<String>>();
		int[] numberOfConditionalVariableValue = new int[numberOfConditionalVariable];
		int[] numberOfInstanceSubset = new int[numberOfConditionalVariable];
		int numberOfConditionalInstance = 1;
		for(int i=0; i<numberOfConditionalVariable; i++)
		{
			Vector<String> valueCV = getUniqueValue(Z[i]);
			valueConditionalVariable.add(valueCV);
			numberOfConditionalVariableValue[i] = valueCV.size();
			numberOfConditionalInstance *= valueCV.size();
		}
		// Strides for a mixed-radix index with the last variable varying fastest; this needs at
		// least one conditioning variable. With two variables of 3 and 2 values the strides are
		// [2, 1].
		numberOfInstanceSubset[numberOfInstanceSubset.length-1] = 1;
		for(int i=numberOfConditionalVariable-2; i>=0; i--)
			numberOfInstanceSubset[i] = numberOfInstanceSubset[i+1] * numberOfConditionalVariableValue[i+1];
		
		int[][][] contingencyTable = new int[numberOfConditionalInstance][valueX.size()][valueY.size()];
		for(int i=0; i<X.length; i++)
		{
			// With strides [2, 1], an instance whose conditioning values have indices 2 and 1
			// lands in stratum 2*2 + 1 = 5 of 6.
			int contingencyTableIndex = 0;
			for(int j=0; j<numberOfConditionalVariable; j++)
				contingencyTableIndex += valueConditionalVariable.get(j).indexOf(Z[j][i]) * numberOfInstanceSubset[j];
			
			int indexX = valueX.indexOf(X[i]);
			int indexY = valueY.indexOf(Y[i]);
			++contingencyTable[contingencyTableIndex][indexX][indexY];
		}
		
		return contingencyTable;
	}
		
	/**
	 * Observed and expected are compared category by category; the pair is stacked as a two-row
	 * table so collapseIfNeeded can shrink both arrays together.
	 */
	public static double goodnessOfFit(int[] observedFrequency, int[] expectedFrequency)
	{
		int[][] contingencyTable = new int[2][];
		contingencyTable[0] = observedFrequency;
		contingencyTable[1] = expectedFrequency;
		contingencyTable = collapseIfNeeded(contingencyTable);
		
		// A single expected count below 5 switches the whole statistic to the Yates form, which
		// subtracts 0.5 from each absolute deviation before squaring.
		boolean isYateCorrectionNecessary = false;
		for(int i=0; i<contingencyTable[1].length; i++)
		{
			if(contingencyTable[1][i] < 5)
			{
				isYateCorrectionNecessary = true;
				break;
			}
		}
		double chiSquare;
		if(isYateCorrectionNecessary)
			chiSquare = yateCorrectedChiSquare(contingencyTable[0], contingencyTable[1]);
		else
			chiSquare = Stat.chiSquareFreq(contingencyTable[0], contingencyTable[1]);
		// Degrees of freedom follow the collapsed category count, so merged categories reduce
		// them; a single remaining category yields 1.0 without consulting the CDF.
		int degreeOfFreedom = contingencyTable[1].length-1;
		if(degreeOfFreedom == 0)
			return 1.0;
		double cdf = Stat.chiSquareCDF(chiSquare, degreeOfFreedom);
		return 1.0 - cdf;
	}
	
	/**
	 * Same procedure for fractional frequencies, which the independence tests produce.
	 */
	public static double goodnessOfFit(double[] observedFrequency, double[] expectedFrequency)
	{
		double[][] contingencyTable = new double[2][];
		contingencyTable[0] = observedFrequency;
		contingencyTable[1] = expectedFrequency;
		contingencyTable = collapseIfNeeded(contingencyTable);
		
		boolean isYateCorrectionNecessary = false;
		for(int i=0; i<contingencyTable[1].length; i++)
		{
			if(contingencyTable[1][i] < 5)
			{
				isYateCorrectionNecessary = true;
				break;
			}
		}
		double chiSquare;
		if(isYateCorrectionNecessary)
			chiSquare = yateCorrectedChiSquare(contingencyTable[0], contingencyTable[1]);
		else
			chiSquare = Stat.chiSquareFreq(contingencyTable[0], contingencyTable[1]);
		int degreeOfFreedom = contingencyTable[1].length-1;
		if(degreeOfFreedom == 0)
			return 1.0;
		double cdf = Stat.chiSquareCDF(chiSquare, degreeOfFreedom);
		return 1.0 - cdf;
	}
	
	/**
	 * The caller supplies the degrees of freedom, and they are used as given even when
	 * collapseIfNeeded removes categories.
	 */
	public static double goodnessOfFit(double[] observedFrequency, double[] expectedFrequency, int degreeOfFreedom)
	{
		double[][] contingencyTable = new double[2][];
		contingencyTable[0] = observedFrequency;
		contingencyTable[1] = expectedFrequency;
		contingencyTable = collapseIfNeeded(contingencyTable);
		
		boolean isYateCorrectionNecessary = false;
		for(int i=0; i<contingencyTable[1].length; i++)
		{
			if(contingencyTable[1][i] < 5)
			{
				isYateCorrectionNecessary = true;
				break;
			}
		}
		double chiSquare;
		if(isYateCorrectionNecessary)
			chiSquare = yateCorrectedChiSquare(contingencyTable[0], contingencyTable[1]);
		else
			chiSquare = Stat.chiSquareFreq(contingencyTable[0], contingencyTable[1]);
		if(degreeOfFreedom == 0)
			return 1.0;
		double cdf = Stat.chiSquareCDF(chiSquare, degreeOfFreedom);
		return 1.0 - cdf;
	}
	
	/**
	 * Degrees of freedom are (rows-1)*(columns-1) of the original table, so a 3 by 4 table gives
	 * 6; the table needs at least one row.
	 */
	public static double independence(int[][] contingencyTable)
	{
		double[][] converted = ChiSquareTest.convertContingencyTable(contingencyTable);
		int degreeOfFreedom = (contingencyTable.length-1)*(contingencyTable[0].length-1);
		return ChiSquareTest.goodnessOfFit(converted[0], converted[1], degreeOfFreedom);
	}
	
	public static double independence(double[][] contingencyTable)
	{
		double[][] converted = ChiSquareTest.convertContingencyTable(contingencyTable);
		int degreeOfFreedom = (contingencyTable.length-1)*(contingencyTable[0].length-1);
		return ChiSquareTest.goodnessOfFit(converted[0], converted[1], degreeOfFreedom);
	}
	
	/**
	 * Flattens the table row by row into cell index i*columns + j, pairing each observed count
	 * with its expected count under independence.
	 */
	private static double[][] convertContingencyTable(int[][] contingencyTable)
	{
		int[] sumRow = new int[contingencyTable.length];
		int[] sumColumn = new int[contingencyTable[0].length];
		int sumTotal = 0;
		for(int i=0; i<sumRow.length; i++)
		{
			for(int j=0; j<contingencyTable[0].length; j++)
			{
				sumRow[i] += contingencyTable[i][j];
				sumTotal += contingencyTable[i][j];
			}
		}
		for(int i=0; i<sumColumn.length; i++)
		{
			for(int j=0; j<sumRow.length; j++)
				sumColumn[i] += contingencyTable[j][i];
		}
		
		double[] observedFrequency = new double[sumRow.length * sumColumn.length];
		double[] expectedFrequency = new double[observedFrequency.length];
		for(int i=0; i<sumRow.length; i++)
		{
			for(int j=0; j<sumColumn.length; j++)
			{
				int convertedIndex = i*sumColumn.length + j;
				observedFrequency[convertedIndex] = contingencyTable[i][j];
				// Expected count is row total times column total over the grand total. For
				// example, 10 * 6 / 30 = 2. An empty table expects 0 in every cell.
				expectedFrequency[convertedIndex] = sumTotal == 0 ? 0 : (double)sumRow[i]*sumColumn[j] / sumTotal;
			}
		}
		
		double[][] result = new double[2][];
		result[0] = observedFrequency;
		result[1] = expectedFrequency;
		return result;
	}
	
	/**
	 * Double-valued twin of the routine above, with the same flattening and expected-count rule.
	 */
	private static double[][] convertContingencyTable(double[][] contingencyTable)
	{
		double[] sumRow = new double[contingencyTable.length];
		double[] sumColumn = new double[contingencyTable[0].length];
		double sumTotal = 0;
		for(int i=0; i<sumRow.length; i++)
		{
			for(int j=0; j<contingencyTable[0].length; j++)
			{
				sumRow[i] += contingencyTable[i][j];
				sumTotal += contingencyTable[i][j];
			}
		}
		for(int i=0; i<sumColumn.length; i++)
		{
			for(int j=0; j<sumRow.length; j++)
				sumColumn[i] += contingencyTable[j][i];
		}
		
		double[] observedFrequency = new double[sumRow.length * sumColumn.length];
		double[] expectedFrequency = new double[observedFrequency.length];
		for(int i=0; i<sumRow.length; i++)
		{
			for(int j=0; j<sumColumn.length; j++)
			{
				int convertedIndex = i*sumColumn.length + j;
				observedFrequency[convertedIndex] = contingencyTable[i][j];
				expectedFrequency[convertedIndex] = sumTotal == 0 ? 0 : sumRow[i]*sumColumn[j] / sumTotal;
			}
		}
		
		double[][] result = new double[2][];
		result[0] = observedFrequency;
		result[1] = expectedFrequency;
		return result;
	}
	
	/**
	 * Each stratum is converted and collapsed on its own, but the Yates decision is shared: one
	 * stratum with an expected count below 5 makes every stratum use the corrected statistic. The
	 * statistics are then summed across strata.
	 */
	public static double conditionalIndependence(int[][][] contingencyTable)
	{
		int numberOfConditionalInstance = contingencyTable.length;
		double[][][] converted = new double[numberOfConditionalInstance][][];
		double chiSquareSum = 0;
		for(int i=0; i<numberOfConditionalInstance; i++)
			converted[i] = convertContingencyTable(contingencyTable[i]);
		double[][][] collapsed = new double[numberOfConditionalInstance][][];
		for(int i=0; i<numberOfConditionalInstance; i++)
			collapsed[i] = collapseIfNeeded(converted[i]);
		
		boolean isYateCorrectionNecessary = false;
		for(int i=0; i<numberOfConditionalInstance; i++)
		{
			for(int j=0; j<collapsed[i][1].length; j++)
			{
				if(collapsed[i][1][j] < 5)
				{
					isYateCorrectionNecessary = true;
					break;
				}
			}
			if(isYateCorrectionNecessary)
				break;
		}

		if(isYateCorrectionNecessary)
		{
			for(int i=0; i<numberOfConditionalInstance; i++)
				chiSquareSum += yateCorrectedChiSquare(collapsed[i][0], collapsed[i][1]);
		}
		else
		{
			for(int i=0; i<numberOfConditionalInstance; i++)
				chiSquareSum += Stat.chiSquareFreq(collapsed[i][0], collapsed[i][1]);
		}
		// Degrees of freedom count every stratum, all-zero ones included, as strata times (rows-1)
		// times (columns-1), with the shape taken from the first stratum; 4 strata of 2 by 3
		// tables give 8.
		int degreeOfFreedom = numberOfConditionalInstance*(contingencyTable[0].length-1)*(contingencyTable[0][0].length-1);
		if(degreeOfFreedom == 0)
			return 1.0;
		return 1.0 - Stat.chiSquareCDF(chiSquareSum, degreeOfFreedom);
	}

	/**
	 * Each term is (|O - E| - 0.5)^2 / E; with O = 7 and E = 4 that is 2.5^2 / 4 = 1.5625. A
	 * deviation under 0.5, such as 0.2, still adds (-0.3)^2 / E. Expected values must be nonzero,
	 * which collapseIfNeeded ensures for its own output.
	 */
	public static double yateCorrectedChiSquare(double[] observed, double[] expected)
	{
		double yateCorrectedChiSquare = 0.0;
		for(int i=0; i<observed.length; i++)
			yateCorrectedChiSquare += (Math.abs(observed[i] - expected[i]) - 0.5) * (Math.abs(observed[i] - expected[i]) - 0.5) / expected[i];
		return yateCorrectedChiSquare;
	}
	
	/**
	 * Integer version: the deviation is taken in int arithmetic before the 0.5 offset, so O = 3
	 * and E = 1 give (2 - 0.5)^2 / 1 = 2.25.
	 */
	public static double yateCorrectedChiSquare(int[] observed, int[] expected)
	{
		double yateCorrectedChiSquare = 0.0;
		for(int i=0; i<observed.length; i++)
			yateCorrectedChiSquare += (Math.abs(observed[i] - expected[i]) - 0.5) * (Math.abs(observed[i] - expected[i]) - 0.5) / expected[i];
		return yateCorrectedChiSquare;
	}
	
	/**
	 * Removes categories whose expected frequency is zero, adding their
	 * observed counts to the next category with a positive expected frequency,
	 * or to the last such category when none follows.
	 * @param contingencyTable row 0 holds observed, row 1 expected frequencies
	 * @return the collapsed contingency table, or the input if nothing was removed
	 */
	private static double[][] collapseIfNeeded(double[][] contingencyTable)
	{
		int numberOfCategory = contingencyTable[0].length;
		int numberOfZeroExpectedCategory = 0;
		for(int i=0; i<numberOfCategory; i++)
		{
			if(contingencyTable[1][i] == 0)
				numberOfZeroExpectedCategory++;
		}
		if(numberOfZeroExpectedCategory == 0)
			return contingencyTable;
		
		double[][] collapsedContingencyTable = new double[2][numberOfCategory-numberOfZeroExpectedCategory];
		
		int currentCategoryIndex = 0;
		double sumObserved = 0;
		// Worked trace with observed [3, 1, 4] and expected [0, 2, 0]: the first two observed
		// counts accumulate to 4 and are stored beside expected 2; the trailing 4 is left over and
		// added below, giving observed [8] and expected [2]. Expected values are never merged,
		// only kept from positive categories.
		for(int i=0; i<numberOfCategory; i++)
		{
			sumObserved += contingencyTable[0][i];
			if(contingencyTable[1][i] > 0)
			{
				collapsedContingencyTable[0][currentCategoryIndex] = sumObserved;
				collapsedContingencyTable[1][currentCategoryIndex] = contingencyTable[1][i];
				sumObserved = 0;
				currentCategoryIndex++;
			}
		}
		// When every expected count is zero, the result is two empty rows and the observed total
		// is dropped.
		if(currentCategoryIndex > 0)
			collapsedContingencyTable[0][currentCategoryIndex-1] += sumObserved;
		return collapsedContingencyTable;
	}
	
	/**
	 * Integer twin of the double version, used by the int goodness-of-fit test.
	 */
	private static int[][] collapseIfNeeded(int[][] contingencyTable)
	{
		int numberOfCategory = contingencyTable[0].length;
		int numberOfZeroExpectedCategory = 0;
		for(int i=0; i<numberOfCategory; i++)
		{
			if(contingencyTable[1][i] == 0)
				numberOfZeroExpectedCategory++;
		}
		if(numberOfZeroExpectedCategory == 0)
			return contingencyTable;
		
		int[][] collapsedContingencyTable = new int[2][numberOfCategory-numberOfZeroExpectedCategory];
		
		int currentCategoryIndex = 0;
		int sumObserved = 0;
		for(int i=0; i<numberOfCategory; i++)
		{
			sumObserved += contingencyTable[0][i];
			if(contingencyTable[1][i] > 0)
			{
				collapsedContingencyTable[0][currentCategoryIndex] = sumObserved;
				collapsedContingencyTable[1][currentCategoryIndex] = contingencyTable[1][i];
				sumObserved = 0;
				currentCategoryIndex++;
			}
		}
		if(currentCategoryIndex > 0)
			collapsedContingencyTable[0][currentCategoryIndex-1] += sumObserved;
		return collapsedContingencyTable;
	}
	
	
}
