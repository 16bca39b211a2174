/*
 * Corner indicator colour, which StatDevice toggles on each frame upload.
 */
package pl.pelsanix.statdevice;

enum IndicatorColor 
{
	green,yellow
}
