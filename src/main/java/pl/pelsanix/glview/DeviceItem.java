/*
 * Holds a device's bounds rectangle, index and DeviceType, set in the constructor and read back
 * through getters.
 */
package pl.pelsanix.glview;

import android.graphics.Rect;

import pl.pelsanix.core.DeviceType;

public class DeviceItem {
	Rect bounds;
	int index;
	DeviceType type;
	
	public DeviceItem(Rect bounds, int index, DeviceType type) {
		super();
		this.bounds = bounds;
		this.index = index;
		this.type = type;
	}

	public Rect getBounds() {
		return bounds;
	}

	public int getIndex() {
		return index;
	}
	
	public DeviceType getDeviceType() {
		return type;
	}
	

}
