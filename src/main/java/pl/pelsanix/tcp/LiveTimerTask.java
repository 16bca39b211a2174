/*
 * Heartbeat tick: while the connection is up it queues an encoded ptSendLife packet and arms the
 * owner's live timeout for 2 s; TcpClient.handlePacket cancels that timeout and schedules the next
 * tick when ptAckLife arrives.
 */
package pl.pelsanix.tcp;

import android.util.Log;

class LiveTimerTask implements Runnable {

	final TcpClient owner;
	LiveTimerTask(TcpClient owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		// Drops any other pending post of this tick so ticks don't pile up.
		owner.handler.removeCallbacks( owner.liveTimer );
		 if(owner.connection.isConnected())
		 {
			 Log.d("APATcpClient", "Sending live packet");
			 owner.connection.writePacket( new Packet(PacketType.ptSendLife).encode() );
			 owner.handler.removeCallbacks( owner.liveTimeout );
			 Log.v("APATcpClient","liveTimer - remove liveTimeOut");
			 owner.handler.postDelayed( owner.liveTimeout, 2000 ); 
		 }
		 else 
		 {
			 Log.d("APATcpClient", "LiveTimer_Tick, nie wyslano pakietu zycia");
		 }
	}
}
