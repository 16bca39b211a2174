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
     * Same key behaviour with OK drawables; the resource id and size from loadTextures are
     * ignored.
     */
    @Override
    protected void loadNormalImage(GL10 gl, Context context, int resourceId, int sizeX, int sizeY)
    {
    	super.loadNormalImage(gl, context, R.drawable.btn_numpad_ok_norm, 73, 73);
    }
    @Override
    protected void loadPressedImage(GL10 gl, Context context, int resourceId, int sizeX, int sizeY)
    {
    	super.loadPressedImage(gl, context, R.drawable.btn_numpad_ok_pres, 73, 73);
    }

}
