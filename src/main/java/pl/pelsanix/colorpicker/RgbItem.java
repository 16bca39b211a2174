package pl.pelsanix.colorpicker;

import pl.pelsanix.render.IndicatorState;

/**
 * Instancja trzech składowych koloru
 * 
 *
 */
public class RgbItem extends IndicatorState {
	
	/**
	 * Color shown by ColorSlider and used as the start color of the picker.
	 */
	public int rgbColor; //< Kolor RGB, do podgladu
	public int redId;
	public int unitId;
	public int offsetId;
	public int slopeId;
	
	/**
	 * All ids stay 0 until parseConfiguration fills them.
	 */
	public RgbItem() {
		redId=0;
		unitId=0;
		offsetId=0;
		slopeId=0;
	}
	
}
