/*
 * Holds one indicator row's address, caption, text value, color and on/off state.
 */
package pl.pelsanix.render;

public class IndicatorState
{
	public int address = 0;
	public String label = "";
	public String text = "";
	public Color2 color = Color2.czerwony;
	public boolean enabled = false; //stan on/off (dla bitow)
}
