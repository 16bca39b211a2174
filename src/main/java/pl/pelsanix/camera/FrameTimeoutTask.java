/*
 * Timeout task: re-requests a frame when none came in time, except in on-request mode.
 */
package pl.pelsanix.camera;

class FrameTimeoutTask implements Runnable {
	final CameraDevice owner;
	FrameTimeoutTask(CameraDevice owner) { this.owner=owner; }
	
	@Override
	public void run() {
		if(owner.requestInterval != FrameInterval.onRequest) 
			owner.requestFrame();
	}
}
