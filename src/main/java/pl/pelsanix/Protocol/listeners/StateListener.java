package pl.pelsanix.Protocol.listeners;

import pl.pelsanix.Protocol.types.DeviceKind;

public interface StateListener
{
	void onStart();
	void onStartTarget(int source, int target, DeviceKind targetKind);
	
	void onStop();
	void onStopTarget(int source, int target, DeviceKind targetKind);

}
