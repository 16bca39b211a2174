/*
 * Per-row slider state parsed from configuration: range, value, display mode, colors, slope id.
 */
package pl.pelsanix.c.slider;

import pl.pelsanix.render.IndicatorState;

public class SliderItem extends IndicatorState
{
	public boolean decimal;
	public DisplayMode mode;
	public double minValue;
	public double maxValue;
	public double value;
	public int slopeId;
	public int barStartColor, barEndColor;
}
