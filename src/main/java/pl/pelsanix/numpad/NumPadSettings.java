/*
 * Numpad options that NumPadDevice reads from the configuration stream; flags start off and
 * numbers start at zero.
 */
package pl.pelsanix.numpad;

import pl.pelsanix.render.IndicatorState;

public class NumPadSettings extends IndicatorState
{
	public Boolean clickable = false;
	public Boolean fullView  = false;
	public Boolean showLabel = false;
	public Boolean showBorder = false;
	public int mode =0;
	public int count = 0;

}
