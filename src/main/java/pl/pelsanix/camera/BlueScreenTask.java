/*
 * Handler task that switches the owning camera back to its blue screen.
 */
package pl.pelsanix.camera;

class BlueScreenTask implements Runnable {
	final CameraDevice owner;
	BlueScreenTask(CameraDevice owner) { this.owner=owner; }
	@Override
	public void run() {
		owner.resetToBlueScreen();
	}

}
