/*
 * Adds an icon, alarm by default, to each indicator row's state.
 */
package pl.pelsanix.indicator;

import pl.pelsanix.render.IndicatorState;

public class IndicatorInfo extends IndicatorState
{
	public DeviceIcon icon = DeviceIcon.alarm;
}
