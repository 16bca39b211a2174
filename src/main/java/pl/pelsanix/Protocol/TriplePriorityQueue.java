/*
 * Keeps three bounded MessageQueues, one per priority, and shares service among them with
 * PriorityCredits of 4, 2 and 1. enqueue files a message by its priority and wakes waiting
 * threads. dequeue starts at the queue the credits point to and falls through to the others when
 * that queue is empty. Each MessageQueue calls onQueueOverflow on this object when it grows past
 * maxSize; that handler removes one message and reports it through onMessageDropped, which
 * subclasses supply.
 */
package pl.pelsanix.Protocol;

import pl.pelsanix.Protocol.listeners.MessageListener;
import pl.pelsanix.Protocol.listeners.PacketListener;
import pl.pelsanix.Protocol.listeners.PriorityListener;
import pl.pelsanix.Protocol.types.Direction;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Protocol.types.Priority;

/** TriplePriorityQueue
 *
 * Reprezentuje trzy kolejki z przydziałem Kredytów do każdej z nich.
 *
 */
public class TriplePriorityQueue implements PacketListener, PriorityListener
{
	private MessageQueue highQueue;
	private MessageQueue mediumQueue;
	private MessageQueue lowQueue;
	protected PacketListener sink;
	private MessageListener listener;
	private PriorityCredits credits;

	public TriplePriorityQueue(Integer maxSize, Object aSink)
	{
		highQueue = new MessageQueue( maxSize, this);
		mediumQueue = new MessageQueue( maxSize, this);
		lowQueue = new MessageQueue( maxSize, this);
		// aSink may be a PacketListener, a MessageListener, both or neither; each interface it
		// implements fills the matching field, and the others stay null.
		if (aSink instanceof PacketListener)  sink = (PacketListener) aSink;
		if (aSink instanceof MessageListener)  listener = (MessageListener) aSink;
		credits = new PriorityCredits( 4, 2, 1);
	}

	private void reportDropped( Integer target, Integer channel, DeviceKind origin)
	{
		// onMessageDropped throws in this class, so reporting drops needs a subclass that overrides it.
		onMessageDropped( target, channel, origin, Direction.qtReceive);
	}

	/** Umieszcza wiadomość w kolejce odpowiadającej jej priorytetowi
	 * i budzi wątki oczekujące na kolejce.
	 */
	public synchronized Boolean enqueue(Message mess)
	{		

		switch ( mess.getPriority() )
		{
			case tpHigh:
				highQueue.enqueue(mess);
				break;

			case tpMed:
				mediumQueue.enqueue(mess);
				break;

			case tpLow:
				lowQueue.enqueue(mess);
				break;
		}

		// Wakes threads blocked in SendingQueue.awaitMessage, which waits on this same monitor.
		notifyAll();
		return true;
	}

	@Override
	public void onMessageDropped(int target, int channel, DeviceKind origin, Direction direction)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void onQueueOverflow( Priority drpPrio)
	{
            Message drop = null;
            android.logging.util.Logger.debug("TriplePriorityQueue", "dropping by priority. Priority=" + drpPrio);
            // drpPrio is the priority of the message just added. The loop walks values() in
            // declaration order up to the first value above drpPrio and removes the head of the
            // first non-empty queue it meets. The dropped message therefore never comes from a
            // priority valued above the incoming one, and at most one is dropped per call.
            for (int i = 0;  i < Priority.values().length; i++) {
                Priority priority = Priority.values()[i];
                if ( priority.getValue() > drpPrio.getValue())
                    break;
                else {
                    switch (priority) {
                        case tpHigh :
                            if (highQueue.size() > 0)
                                drop = highQueue.dequeue();
                            break;
                        case tpMed :
                            if (mediumQueue.size() > 0)
                                drop = mediumQueue.dequeue();
                            break;
                        case tpLow :
                            if (lowQueue.size() > 0)
                                drop = lowQueue.dequeue();
                            break;
                    }
                }

                if (drop != null ) {
                    android.logging.util.Logger.debug("cTriplePriorityQueue", "LowQueue");
                    reportDropped ( drop.getTarget(), drop.getChannel(), drop.getOrigin());
                    try {
                        // Exceptions from finalize are swallowed so overflow handling completes.
                        drop.finalize();
                    }
                    catch (Throwable t) {

                    }
                    break;
                }
            }
	}

	public Message dequeue()
	{
		Priority p = credits.currentPriority();
		Message result = null;

		// There are up to values().length passes: the first tries the queue for
		// credits.currentPriority(), and later passes step to the priority at index getValue() -
		// 1, wrapping to the last index after 0.
		for (int i = 0; i < Priority.values().length; i++ ) {

			switch (p) {
				case tpHigh :
					if (highQueue.size() > 0 ) {
						result = highQueue.dequeue();
						// A credit is spent only when the queue the credits point to is served.
						if (i == 0)
							credits.consume();
					}
					break;

				case tpMed :
					if (mediumQueue.size() > 0 ) {
						result = mediumQueue.dequeue();
						if (i == 0)
							credits.consume();
					}

					break;

				case tpLow :
					if (lowQueue.size() > 0 ) {
						result = lowQueue.dequeue();
						if (i == 0)
							credits.consume();
					}
					break;
			}

			if (p.getValue() > 0)
				p = Priority.values()[p.getValue() - 1];
			else
				p = Priority.values()[Priority.values().length - 1];

			if (result != null)
				break;
		}

		// Null only when every queue visited was empty.
		return result;
	}

	public void clear()
	{
		highQueue.clear();
		mediumQueue.clear();
		lowQueue.clear();
	}

	public Integer size()
	{
		// Each queue is read under its own lock, so the sum is not one atomic snapshot of all
		// three.
		return lowQueue.size() + mediumQueue.size() + highQueue.size();
	}

}
