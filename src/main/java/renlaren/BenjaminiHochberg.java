/*
 * Applies the Benjamini-Hochberg adjustment: p-values are sorted along with their original
 * positions, each is scaled by count over rank, and values are capped downward from the top so
 * they never decrease with rank, then returned in input order.
 */
package renlaren;

import java.util.Collections;
import java.util.Vector;

/**
 * Benjamini-Hochberg procedure.
 *
 */

//---------------------
//Class BenjaminiHochberg
//---------------------
public class BenjaminiHochberg{
	
	//-------
	//Methods
	//-------
	
	/**
		Correct P-values using the Benjamini-Hochberg procedure.
		@param	originalPValue
					The original P-values.
		@return	The corrected P-values.
	 */
	public static double[]	correctPValue(double[] originalPValue){
		int numberOfPValue	= originalPValue.length;
		Vector<PValue>	pValue	= new Vector<PValue>(numberOfPValue);
		for(int  i = 0; i < numberOfPValue; i++){
			PValue	p	= new PValue(originalPValue[i], i);
			pValue.add(p);
		}
		// Orders by PValue's own comparison; rank i+1 below is the position in this order.
		Collections.sort(pValue);
		
		// Starts at the second-to-last entry, so the last keeps its value (n/n = 1); e.g. n=2,
		// sorted 0.02, 0.04 gives min(0.04, 2·0.02) = 0.04. Empty or single inputs skip the loop.
		for(int i = numberOfPValue - 2; i >= 0; i--){
			int	rank	= i + 1;
			PValue	p_i		= pValue.get(i);
			PValue	p_iPlus1= pValue.get(i + 1);
			p_i.value	= Math.min(p_iPlus1.value, ((double) numberOfPValue / (double) rank) * p_i.value);
		}
		
		double[]	correctedPValue	= new double[numberOfPValue];
		for(int i = 0; i < numberOfPValue; i++){
			PValue p = pValue.get(i);
			// The saved index puts each corrected value back in its input slot.
			correctedPValue[p.index]	= p.value;
		}
		
		return correctedPValue;
	}
}
