/*
 * Callback contract reporting a dropped message with its target, channel, origin device kind and
 * queue direction.
 */
package pl.pelsanix.Protocol.listeners;

import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Protocol.types.Direction;

public interface PacketListener
{
	void onMessageDropped(int target, int channel, DeviceKind origin, Direction direction);
}
