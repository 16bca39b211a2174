/*
 * Receiving side of TriplePriorityQueue: receive takes the next message in credit order without
 * waiting and returns null when all three queues are empty, and drops are reported to the sink as
 * qtReceive.
 */
package pl.pelsanix.Protocol;

import pl.pelsanix.Protocol.listeners.PacketListener;
import pl.pelsanix.Protocol.types.Direction;
import pl.pelsanix.Protocol.types.DeviceKind;

public class ReceivingQueue extends TriplePriorityQueue
{
		public ReceivingQueue( Integer maxSize, PacketListener aSink)
		{
			super( maxSize, aSink);
		}

		public Message receive( )
		{
			return super.dequeue( );
		}

		@Override
		public void onMessageDropped(int target, int channel, DeviceKind origin, Direction direction)
		{
			if (sink != null ) sink.onMessageDropped( target, channel, origin, Direction.qtReceive);
		}

		@Override
		public void finalize() throws Throwable
		{

			super.finalize();
		}

}
