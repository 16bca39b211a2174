/*
 * Disconnects the owning client when no ptAckLife has cancelled it within the 2 s posted by
 * LiveTimerTask.
 */
package pl.pelsanix.tcp;

import android.util.Log;

class LiveTimeoutTask implements Runnable
{
	final TcpClient owner;
	
	LiveTimeoutTask(TcpClient owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		Log.i("APATcpClient", "live timeout, disconnecting");
		
		owner.disconnect();
	}
}
