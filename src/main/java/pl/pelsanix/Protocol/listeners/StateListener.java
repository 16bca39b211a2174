/*
 * Callback contract for client connect and disconnect events and for messages dropped on the send
 * or receive side.
 */
package pl.pelsanix.Protocol.listeners;

import pl.pelsanix.Protocol.types.DeviceKind;

public interface StateListener
{
	void onClientDisconnected();
	void onSendMessageDropped(int target, int channel, DeviceKind origin);
	
	void onClientConnected();
	void onReceiveMessageDropped(int target, int channel, DeviceKind origin);

}
