/*
 * Callback contract reporting that the queue of one priority level has overflowed.
 */
package pl.pelsanix.Protocol.listeners;

import pl.pelsanix.Protocol.types.Priority;

public interface PriorityListener
{
	void onQueueOverflow(Priority priority);
}
