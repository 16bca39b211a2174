/*
 * Three priority levels, low to high, with int values 0, 1 and 2.
 */
package pl.pelsanix.Protocol.types;

public enum Priority
{
	tpLow(0),
	tpMed(1),
	tpHigh(2);
	private int value;
	Priority(int value)
	{
		this.value = value;
	}
	public int getValue()
	{
		return this.value;
	}
}
