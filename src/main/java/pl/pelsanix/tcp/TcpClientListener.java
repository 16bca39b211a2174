/*
 * Events a connection layer reports upward: connected, send result, received bytes, disconnected.
 */
package pl.pelsanix.tcp;

public interface TcpClientListener
{
	void onConnected();
	void onSendResult(SendResult result);
	void onDataReceived(byte[] data);
	void onDisconnected();
}
