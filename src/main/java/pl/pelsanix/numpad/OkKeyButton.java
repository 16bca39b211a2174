/*
 * A numpad key drawn with the OK drawables; NumPadLayout submits the entered PIN when it is
 * pressed.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;

public class OkKeyButton extends NumPadKeyButton
{
	public OkKeyButton(Rect bounds, Context context, String text)
	{
		super(bounds, context, text);
	}
    /**
     * The arguments are ignored; both images are squares of getButtonSize() pixels.
     */
    @Override
    protected void loadNormalImage(GL10 gl, Context context, int resourceId, int height, int width)
    {
    	super.loadNormalImage(gl, context, R.drawable.btn_numpad_ok_norm, getButtonSize(), getButtonSize());
    }
    @Override
    protected void loadPressedImage(GL10 gl, Context context, int resourceId, int height, int width)
    {
    	super.loadPressedImage(gl, context, R.drawable.btn_numpad_ok_pres, getButtonSize(), getButtonSize());
    }

}
