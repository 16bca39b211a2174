package pl.pelsanix.Protocol.listeners;

import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Protocol.types.Direction;

public interface PacketListener
{
	void onPacket(int source, int target, DeviceKind targetKind, Direction direction);
}
