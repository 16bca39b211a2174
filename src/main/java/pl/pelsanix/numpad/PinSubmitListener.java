/*
 * Receives the collected PIN digits when the layout's OK key is pressed.
 */
package pl.pelsanix.numpad;

public interface PinSubmitListener
{
	void submit(String pin);
}
