/*
 * Periodic task: requests a frame if the last one arrived; otherwise it flags pendingRequest so
 * the next arrival requests.
 */
package pl.pelsanix.camera;

class GetNewImageTask implements Runnable {
	final CameraDevice owner;
	GetNewImageTask(CameraDevice owner) { this.owner=owner; }
	@Override
	public void run() {
		if(owner.frameReady)
		{
			owner.requestFrame();
			owner.pendingRequest=false;
		}
		else
			owner.pendingRequest=true;

	}
}
