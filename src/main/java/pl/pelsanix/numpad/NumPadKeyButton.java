/*
 * A square touch key drawn with OpenGL: a normal image and a pressed image at the same position,
 * plus a centred text label. Textures load lazily on the first draw, or earlier through
 * loadTextures. onTouch flips the pressed flag on a press inside the key and again on any release.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.gl.Text3D;

public class NumPadKeyButton
{
	protected Boolean pressed = null;
	protected float coords[] = new float[3];
	private Rect bounds;
	private Image3D normalImage;
	private Image3D pressedImage;
	protected Text3D label;
	protected Boolean loaded;
	private Context context;
	private String text;

	public NumPadKeyButton(Rect bounds, Context context, String text)
	{
		normalImage = new Image3D(bounds);
		pressedImage = new Image3D(bounds);
		label = new Text3D(bounds);

		this.text = text;
		this.loaded = false;
		this.pressed = false;
		this.bounds = bounds;
		this.context = context;
	}
	public static int getButtonSize()
	{
		// Keys are 73 pixels square, so three side by side match PinDisplay's 219-pixel width.
		return 73;
	}
	public Boolean isPressed()
	{
		return pressed;
	}


	/**
	 * A press counts only inside the normal image, but a release counts at any position while the
	 * key is pressed, so a key dragged away is still let go. Each counted event flips the pressed
	 * flag and returns true.
	 */
	public Boolean onTouch(float x, float y, int action)
	{
		Boolean changed = false;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			changed = hitTest(x,y,action);
			break;
		case MotionEvent.ACTION_UP:
			if (isPressed()) changed = true;
			break;
		}
		if (changed)
		{
			setPressed(!isPressed());
			return true;
		}
		return false;		
	}
	public void setPosition(float x, float y, float z)
	{
		coords[0] = x;
		coords[1] = y;
		coords[2] = z;
		placeImages(x,y,z);
		// The label is centred on x by moving its left edge half its width to the left, so its
		// text must already be drawn through loadTextures for that width to be right.
		placeLabel(x-(label.getWidth()/2),y,z);

	}


	public void setPressed(Boolean pressed) {
		this.pressed = pressed;
	}
	public void draw(GL10 gl)
	{
		// Textures are loaded on first use, inside a draw call, where a GL context is live.
		if (!loaded)
		{
			loadTextures(gl);
		}
		if (pressed)
		{
			if (pressedImage!=null) pressedImage.draw(gl);
			if (label!=null) label.draw(gl);
		} else 
		{
			if (normalImage!=null) normalImage.draw(gl);
			if (label!=null) label.draw(gl);

		}

	}

	protected void loadNormalImage(GL10 gl, Context context, int resourceId, int height, int width)
	{
		normalImage.loadImageSubRegion(gl, context, resourceId, 0, height, width, 0);
	}

	public Boolean hitTest(float x, float y, int action)
	{
		return normalImage.hitTest(x, y);
	}
	public void loadTextures(GL10 gl) 
	{
		label.drawText(gl, text, bounds.width());

		// Subclasses override these loaders and pass their own drawables, so these ids apply only
		// to plain keys.
		loadNormalImage(gl, context, R.drawable.btn_numpad_norm, getButtonSize(), getButtonSize());
		loadPressedImage(gl, context, R.drawable.btn_numpad_pres, getButtonSize(), getButtonSize());			   

		loaded = true;

	}
	protected void loadPressedImage(GL10 gl, Context context, int resourceId, int height, int width)
	{
		pressedImage.loadImageSubRegion(gl, context, resourceId, 0, height, width, 0);
	}
	protected void placeImages(float x, float y, float z)
	{
		normalImage.setPosition(x,y,z);
		pressedImage.setPosition(x,y,z);
	}
	protected void placeLabel(float x, float y, float z)
	{
		label.setPosition(x,y,z);
	}

}
