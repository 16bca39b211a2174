/*
 * Scheduled refresh: it requests a frame now if the last one has arrived, and otherwise marks the
 * request pending until the next arrival.
 */
package pl.pelsanix.statdevice;

class NewFrameTask implements Runnable 
{
	final StatDevice owner;
	NewFrameTask(StatDevice owner)
	{
		this.owner=owner;
	}
	@Override
	public void run()
	{
		if (owner.frameReady)
		{
			owner.requestFrame();
			owner.requestPending=false;
		}
		else
		{
			owner.requestPending=true;
		}
	}
}
