package pl.pelsanix.Protocol.listeners;

import pl.pelsanix.Protocol.types.Priority;

public interface PriorityListener
{
	void onPriorityChange(Priority _priority);
}
