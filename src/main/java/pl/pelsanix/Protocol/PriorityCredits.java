/*
 * Tracks weighted turns among three priorities: each consume spends one credit from the highest
 * level that still has any, and currentPriority names that level.
 */
package pl.pelsanix.Protocol;

import pl.pelsanix.Protocol.types.Priority;

public class PriorityCredits
{
	private Integer highCredits;
	private Integer highInitial;
	private Integer mediumCredits;
	private Integer mediumInitial;
	private Integer lowCredits;
	private Integer lowInitial;

	public PriorityCredits( Integer hi, Integer md, Integer lo )
	{
		highCredits = hi;
		highInitial = hi;
		mediumCredits = md;
		mediumInitial = md;
		lowCredits = lo;
		lowInitial = lo;
	}

	public void consume( )
	{
		// Example with 4, 2, 1: consumes 1 to 4 spend high credits, 5 and 6 medium, 7 low; the
		// eighth finds all at zero, with currentPriority reporting tpLow just before, and refills
		// all three.
		if ( highCredits > 0 )
			highCredits--;
		else if ( mediumCredits > 0 )
			mediumCredits--;
		else if ( lowCredits > 0 )
			lowCredits--;
		else {
			highCredits = highInitial;
			mediumCredits = mediumInitial;
			lowCredits = lowInitial;
		}
	}

	public Priority currentPriority( )
	{
		if ( highCredits > 0 )
			return Priority.tpHigh;
		else if ( mediumCredits > 0 )
			return Priority.tpMed;
		else
			return Priority.tpLow;
	}

}
