/*
 * Frame kinds: data and its ack, life packet and its ack, and an error kind for unknown codes.
 */
package pl.pelsanix.tcp;

public enum PacketType
{
	ptSendData, ptAckData, ptSendLife, ptAckLife, ptError
}
