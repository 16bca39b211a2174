/*
 * Receives throttled updates and committed final values from SliderDialog.
 */
package pl.pelsanix.c.slider;

public interface ValueListener
{
	public void onValue(double val);
	public void onValueCommitted(double val, boolean endDialog);
}
