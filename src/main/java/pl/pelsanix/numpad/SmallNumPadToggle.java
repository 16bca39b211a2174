/*
 * A single on/off button with a 69-pixel icon and a label beside it, used as the compact numpad
 * view. A press inside turns it on, and any release while it is on turns it off. The icon frame
 * and the label are offset from the button's centre so that the label clears the icon.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.render.Widget;

public class SmallNumPadToggle  extends Widget
{
    private static int margin = 6;
    /**
     * Height of every texture; NumPadDevice also uses it for vertical placement.
     */
    private static int buttonSize = 64;
    private static int iconWidth = 69;
    private static short padding = 15;
    private static short gap = 10;

	public static int getButtonSize() {
		return buttonSize;
	}

	public SmallNumPadToggle(Rect bounds, Context context, IndicatorState settings)
	{
		super(bounds,context,  settings);
	}


	@Override
	public Boolean hitTest(float x, float y, int action)
	{
		Boolean changed = false;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			changed = isHit(x,y,action);
			break;
		case MotionEvent.ACTION_UP:
			if (getActive()) changed = true;
			break;
		}
		if (changed)
		{
			setActive(!getActive());

			return true;
		}
		return false;		
	}

	@Override
	protected void setLabelPosition(float x, float y, float z)
	{
		// Reserves padding 15, icon 69 and gap 10, which is 94 in total. For width 300, alignX is
		// 56, so the label's centre is put half its width to the right of x - 56.
		float alignX = (bounds.width()/2)-(padding+iconWidth+gap);
		float left = (getLabel().getWidth()/2.0F)+(x-alignX);
		super.setLabelPosition(left, y, 0.0F);
	}
	@Override  
	public void draw(GL10 gl)
	{
		super.draw(gl);
	}
	@Override
	protected void drawLabel(GL10 gl, String text, int maxWidth)
	{
		// The label may use the width left after both paddings, the icon and the gap; for example,
		// 300 - 30 - 69 - 10 = 191 pixels.
		super.drawLabel(gl, text, bounds.width()-padding*2-iconWidth-gap);
		float alignX = (bounds.width()/2)-(padding+iconWidth+gap);
		getLabel().setPosition(position[0]-alignX, position[1], position[2]);
	}
	@Override
	protected void setFramePositions(float x, float y, float z)
	{
		float alignX = (bounds.width()/2)-44;
		float left = x-alignX;
		super.setFramePositions(left, y, z);
	}

	@Override
	public void loadText(GL10 gl) 
	{
		// setup textures
		loadOffLeft(gl, getContext(), R.drawable.normal_left, buttonSize,margin);
		loadOffRight(gl, getContext(), R.drawable.normal_right, buttonSize,margin);
		loadOffCenter(gl, getContext(), R.drawable.normal_middle,buttonSize,bounds.width()-margin*2);
		loadOffFrame(gl, getContext(), R.drawable.icon_yellow_szyfrator, buttonSize, iconWidth);		

		loadOnLeft(gl, getContext(), R.drawable.pressed_left,buttonSize,margin);
		loadOnCenter(gl, getContext(), R.drawable.pressed_middle, buttonSize,bounds.width()-margin*2);
		loadOnRight(gl, getContext(), R.drawable.pressed_right, buttonSize,margin);
		loadOnFrame(gl, getContext(), R.drawable.icon_yellow_szyfrator_pressed, buttonSize, iconWidth);	


		super.loadText(gl);
	}
}
