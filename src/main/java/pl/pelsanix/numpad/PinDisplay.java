/*
 * The PIN entry field. It reuses the key class for its background and label, but is drawn at 219
 * by 52 with no pressed image, and its text is replaced through setText.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;

public class PinDisplay extends NumPadKeyButton
{
	/**
	 * Separate from the base class's own text, which keeps the constructor's value; draw uses this
	 * field.
	 */
	private String text;
	private static int displayHeight = 52;
	private static int displayWidth = 219;
	public static int getDisplayWidth() {
		return displayWidth;
	}
	public static int getDisplayHeight() {
		return displayHeight;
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
		// Redrawn every frame so setText changes show, limited to displayWidth.
		label.drawText(gl, text, PinDisplay.displayWidth);		
		super.draw(gl);
	}
    @Override
    protected void loadNormalImage(GL10 gl, Context context, int resourceId, int height, int width)
    {
    	super.loadNormalImage(gl, context, R.drawable.edt_numpad_bg, displayHeight, displayWidth);
    }
    @Override
    protected void loadPressedImage(GL10 gl, Context context, int resourceId, int height, int width)
    {
    	// the display has no pressed image
    }


}
