/*
 * Two-valued marker telling the send side from the receive side.
 */
package pl.pelsanix.Protocol.types;

public enum Direction
{
	qtSend,
	qtReceive
}
