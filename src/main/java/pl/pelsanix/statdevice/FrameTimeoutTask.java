/*
 * Fires when no frame came in time and requests another, unless refreshing is on request only.
 */
package pl.pelsanix.statdevice;

class FrameTimeoutTask implements Runnable 
{
	final StatDevice owner;
	FrameTimeoutTask(StatDevice owner)
	{
		this.owner=owner;
	}
	@Override
	public void run()
	{
		if(owner.refreshInterval!=RefreshInterval.onRequest )
		owner.requestFrame();
	}
}
