package pl.pelsanix.Protocol;

import java.util.LinkedList;

import pl.pelsanix.Protocol.listeners.PriorityListener;
import pl.pelsanix.Protocol.types.Priority;

/** Klasa opisująca po prostu kolejkę o danym maksymalnym rozmiarze.
 *
 * Implementacja kolejki oparta na LinkedList. W przypadku przekroczenia
 * liczby elementów ponad maxSize uruchamiany jest PriorityListener dropSink.
 */
public class MessageQueue
{
	private Integer maxSize;
	private LinkedList<Message> messages;
	private PriorityListener dropSink;

	public MessageQueue( Integer aMaxSize, PriorityListener drpSink)
	{
		maxSize = aMaxSize;
		messages = new LinkedList<Message>();
		dropSink = drpSink;
	}

	public synchronized void clear()
	{
		messages.clear();
	}

	public void reportDrop(Priority value)
	{
		if (dropSink != null) dropSink.onQueueOverflow ( value );
	}

	/**
	 * The message is always kept; passing maxSize only reports the new message's priority to
	 * dropSink. That call runs under this queue's lock, and dropSink is expected to evict.
	 */
	public synchronized void enqueue(Message msg)
	{
		messages.add( msg );
		if ( messages.size() > maxSize )
        {
			reportDrop( msg.getPriority() );
		}
	}

	public synchronized Integer size()
	{
		return messages.size();
	}

	public synchronized Message dequeue()
	{
		// Returns null when empty.
		if ( messages.size() > 0 ) {
			return messages.removeFirst();
		}
		else
			return null;
	}

	@Override
	public void finalize()
	{
		clear();
	}
}
