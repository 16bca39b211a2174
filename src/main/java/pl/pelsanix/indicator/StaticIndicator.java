/*
 * Shows a Boolean indicator whose on or off look follows the active flag, first taken from the
 * row's enabled value and later set by IndicatorDevice. It ignores touches and otherwise draws as
 * its base class.
 */
package pl.pelsanix.indicator;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.render.IndicatorState;

//Wskaznik wyswietlajacy stan logiczny (on/off)
public class StaticIndicator extends IndicatorViewBase
{
	@Override
	public Boolean hitTest(float x, float y, int action)
	{
		return false;
	}
	
	public StaticIndicator(Rect bounds, Context context, IndicatorState info)
	{
		super(bounds, context, info);
	}

	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
	}
	
	@Override
	protected void setBackgroundPositions(float x, float y, float z)
	{
		super.setBackgroundPositions(x, y, z);
	}
}
