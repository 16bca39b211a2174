/*
 * Sending side of TriplePriorityQueue: dequeue waits up to one second for a message and is woken
 * by enqueue's notifyAll on the same monitor, and drop reports carry qtSend.
 */
package pl.pelsanix.Protocol;

import pl.pelsanix.Protocol.listeners.PacketListener;
import pl.pelsanix.Protocol.types.Direction;
import pl.pelsanix.Protocol.types.DeviceKind;

public class SendingQueue extends pl.pelsanix.Protocol.TriplePriorityQueue
{
		public SendingQueue( Integer maxSize, PacketListener aSink) {
			super( maxSize, aSink );
		}

		@Override
		public void onMessageDropped(int target, int channel, DeviceKind origin, Direction direction)
		{
			if (sink != null ) sink.onMessageDropped( target, channel, origin, Direction.qtSend);
		}

		public synchronized boolean awaitMessage()
		{
			if (size() > 0) return true;
			else
			{
				try {
					// wait releases the monitor so enqueue can run, but false is returned even if
					// a message arrived meanwhile, so dequeue yields null and the caller must try
					// again.
					wait( 1000 );
				} catch (InterruptedException ex) {
					android.logging.util.Logger.debug("SendingQueue", "wait(1000) exception: " + ex.getMessage());
					Thread.currentThread().interrupt();
				}
				return false;
			}
		}

		@Override
		public synchronized Message dequeue( )
		{
			if (awaitMessage())
				return super.dequeue();
			else
				return null;
		}

}
