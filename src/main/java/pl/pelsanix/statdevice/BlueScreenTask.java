/*
 * Delayed task that makes the owning StatDevice prepare its blue placeholder frame.
 */
package pl.pelsanix.statdevice;

class BlueScreenTask implements Runnable 
{	
	final StatDevice owner;
	BlueScreenTask(StatDevice owner)
	{
		this.owner=owner;
	}
	@Override
	public void run()
	{
		owner.createBlueFrame();
	}
}
