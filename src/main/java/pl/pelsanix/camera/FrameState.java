/*
 * Camera display modes: Image shows the decoded frame, None the blue screen.
 */
package pl.pelsanix.camera;

enum FrameState {
	           Image,  None;
}
