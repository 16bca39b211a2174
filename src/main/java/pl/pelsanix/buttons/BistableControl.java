/*
 * Toggle control that flips its active state on a touch-down inside its area and reports that
 * touch as handled; other actions return false.
 */
package pl.pelsanix.buttons;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import pl.pelsanix.render.IndicatorState;

public class BistableControl extends ButtonViewBase {

  public BistableControl(Rect bounds, Context context, IndicatorState indicator) {
    super(bounds, context, indicator);
  }

	@Override
  public Boolean hitTest(float x, float y, int action){
    Boolean result = false;
    switch (action){
    case MotionEvent.ACTION_DOWN:
      if (isHit(x, y, action)){
        // Release does not flip it back.
        setActive(!getActive());
        result = true;
      }
      break;
    }
    return result;
  }
}
