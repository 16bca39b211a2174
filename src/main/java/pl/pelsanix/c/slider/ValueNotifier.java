/*
 * Posted by SliderDialog; reports the static current value, then re-allows scheduling.
 */
package pl.pelsanix.c.slider;

class ValueNotifier  implements  Runnable
{
	final SliderDialog owner;

	ValueNotifier(SliderDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.listener.onValue(SliderDialog.currentValue);
		owner.handler.removeCallbacks(owner.notifyTask);
		owner.notifyPending = false;
	}
}
