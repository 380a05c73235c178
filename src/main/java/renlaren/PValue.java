/*
 * Pairs a double value with an integer index and orders pairs by ascending value alone, so sorting
 * keeps each index attached.
 */
package renlaren;

public class PValue implements Comparable<PValue>
{
	public double value;
	public int index;
	
	public PValue(double value, int index)
	{
		this.value = value;
		this.index = index;
	}
	
	@Override
	public int compareTo(PValue o)
	{
		if(this.value < o.value)
			return -1;
		else if(this.value == o.value) 
			return 0;
		else
			return 1;
	}
}
