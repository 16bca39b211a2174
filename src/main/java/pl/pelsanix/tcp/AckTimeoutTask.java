/*
 * Fires when a sent data frame gets no ptAckData within the delay TcpClient.send posts: reports
 * srFailure to the client's listener, then disconnects the client.
 */
package pl.pelsanix.tcp;

import android.util.Log;

class AckTimeoutTask implements Runnable
{
	final TcpClient owner;
	
	AckTimeoutTask(TcpClient owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		Log.i("APATcpClient", "ack timeout, disconnecting");
		
		owner.listener.onSendResult(SendResult.srFailure);
		owner.disconnect();
	}
}
