/*
 * A numpad key that behaves like any other key for touch and pressed state but is drawn with the
 * cancel drawables; NumPadLayout uses it to remove the last digit.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;

public class CancelKeyButton extends NumPadKeyButton
{
	public CancelKeyButton(Rect bounds, Context context, String text)
	{
		super(bounds, context, text);
	}
    /**
     * The id and size arguments are ignored; both images are squares of getButtonSize() pixels, as
     * in OkKeyButton.
     */
    @Override
    protected void loadNormalImage(GL10 gl, Context context, int resourceId, int height, int width)
    {
    	super.loadNormalImage(gl, context, R.drawable.btn_numpad_cancel_norm, getButtonSize(), getButtonSize());
    }
    @Override
    protected void loadPressedImage(GL10 gl, Context context, int resourceId, int height, int width)
    {
    	super.loadPressedImage(gl, context, R.drawable.btn_numpad_cancel_prss, getButtonSize(), getButtonSize());
    }

}
