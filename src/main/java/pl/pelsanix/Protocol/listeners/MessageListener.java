/*
 * Callback contract through which a single text message is passed to a receiver.
 */
package pl.pelsanix.Protocol.listeners;

public interface MessageListener
{
	void onMessage(String _msg);
}
