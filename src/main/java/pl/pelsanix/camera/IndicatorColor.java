/*
 * Two colours of the camera's indicator, swapped by draw with each uploaded frame.
 */
package pl.pelsanix.camera;

enum IndicatorColor {
	    green,  yellow;
}
