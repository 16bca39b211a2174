/*
 * Momentary button: a touch-down inside its area makes it active and the next release makes it
 * inactive.
 */
package pl.pelsanix.buttons;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import pl.pelsanix.render.IndicatorState;

public class MonostableControl extends ButtonViewBase {

  public MonostableControl(Rect bounds, Context context, IndicatorState indicator) {
    super(bounds, context, indicator);
    setActive(false);
  }

	@Override
  public Boolean hitTest(float x, float y, int action){

    Boolean result = false;
    switch (action){
      //todo dodać jakąś kontrole "czasową" która spradzi czy czas pomiędzy zmianami jest wystarczająco duży
      case MotionEvent.ACTION_DOWN:
        result = isHit(x, y, action);
        break;
      // A release needs no hit test, only an active state; the shared flip below then deactivates
      // the button.
      case MotionEvent.ACTION_UP:
        if (getActive())
          result = true;
        break;
    }
    // Both handled cases go through this single flip.
    if (result){
      setActive(!getActive());
    }
    return result;
  }
}
