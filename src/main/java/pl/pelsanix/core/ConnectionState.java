/*
 * Connection stages, from disconnected through connecting and login to connected.
 */
package pl.pelsanix.core;

public enum ConnectionState {
	Disconnected, ConnectingToServer, LoginToServer, Connected
}
