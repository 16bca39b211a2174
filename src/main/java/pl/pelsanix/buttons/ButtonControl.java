/*
 * Indicator state of one button, plus its icon (alarm by default).
 */
package pl.pelsanix.buttons;

import pl.pelsanix.render.IndicatorState;

public class ButtonControl extends IndicatorState{
  public IconType icon = IconType.alarm;
}
