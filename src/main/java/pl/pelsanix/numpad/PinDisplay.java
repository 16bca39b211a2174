package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;

public class PinDisplay extends NumPadKeyButton
{
	/**
	 * Kept apart from the base text: setText changes only this copy, and draw reads it.
	 */
	private String text;
	/**
	 * NumPadLayout uses displayHeight (219) as the horizontal extent and displayWidth (52) as the
	 * vertical one.
	 */
	private static int displayWidth = 52;
	private static int displayHeight = 219;
	public static int getDisplayHeight() {
		return displayHeight;
	}
	public static int getDisplayWidth() {
		return displayWidth;
	}
	protected void setText(String text) {
		this.text = text;
	}

	public PinDisplay(Rect bounds, Context context, String text)
	{
		super(bounds, context, text);
		this.text = text;
	}

	@Override
	public void draw(GL10 gl)
	{
		// Redrawn every frame so setText changes show, limited to displayHeight.
		label.drawText(gl, text, PinDisplay.displayHeight);		
		super.draw(gl);
	}
    @Override
    protected void loadNormalImage(GL10 gl, Context context, int resourceId, int sizeX, int sizeY)
    {
    	super.loadNormalImage(gl, context, R.drawable.edt_numpad_bg, displayWidth, displayHeight);
    }
    @Override
    protected void loadPressedImage(GL10 gl, Context context, int resourceId, int sizeX, int sizeY)
    {
    	// the display has no pressed image
    }


}
