/*
 * A list-row widget that shows one RgbItem's color as a 32x32 swatch texture beside its label,
 * over three-piece on/off backgrounds chosen by the active state. setColor writes the color into
 * the item and the swatch interior and marks it dirty; draw re-uploads the bitmap through
 * bitmapQuad on the next GL frame. setPosition keeps the swatch quad placed relative to the
 * widget, and hitTest toggles the active state only when checkable.
 */
package pl.pelsanix.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.render.Widget;

public class ColorSlider extends Widget {
	
	private static int borderWidth = 6;
	private static int imageHeight = 64;
	private static int labelInset = 69;
	private static short textPadLeft = 15;
	private static short textPadRight = 10;
	
	public boolean checkable = false;
	public Image3D bitmapQuad = null;
	public Bitmap swatchBitmap = null;
	/**
	 * Set by setColor and cleared each draw; the upload happens only in draw, where the GL handle
	 * is available.
	 */
	private boolean needsRedraw = false;
	
	public ColorSlider(Rect _bounds, Context ctx, IndicatorState info) {
		super(_bounds, ctx, info);
		
		bitmapQuad = new Image3D(_bounds);
		// Created before drawSwatch and setColor, which both paint into it.
		swatchBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		drawSwatch();
		// The widget's info must be an RgbItem here, or the cast throws ClassCastException.
		setColor(((RgbItem)this.info).rgbColor);
		
	}
	
	
	@Override
 	public Boolean hitTest(float x, float y, int action) {
		// A press tests the touch point and a release matches only an active slider; any other value
		// returns false. A hit returns true even when it is not checkable.
		Boolean r = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			r = isHit(x, y, action); 
			break;
		case MotionEvent.ACTION_UP:
			r = getActive() == true;
			break;
		}
		
		// For a checkable slider, a press on an inactive slider sets it active, and the following
		// release sees it active and toggles it back off.
		if (r) {
			if (checkable)
				setActive(!getActive());
			return true;
		}
		
		return false;
	}
	
	protected void drawSwatch() {
		
		// Clears the previous frame to transparent before the white border lines are drawn.
		swatchBitmap.eraseColor(Color.TRANSPARENT);
		android.graphics.Canvas canvas = new android.graphics.Canvas(swatchBitmap);
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		
		paint.setStyle(android.graphics.Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAlpha(250);
		// Bordery
		canvas.drawLine(0, 0, 32, 0, paint);
		canvas.drawLine(0, 32, 32, 32, paint);
		canvas.drawLine(0, 1, 0, 31, paint);
		canvas.drawLine(32, 1, 32, 31, paint);
	}
	
	public void setColor(int color) {
		((RgbItem)info).rgbColor = color;
		// Fills the 28x28 interior (pixels 2 to 29), leaving the margin where drawSwatch drew the
		// border.
		for (int x = 2; x < 30; x++)
			for (int y = 2; y < 30; y++)
				swatchBitmap.setPixel(x, y, color);
		needsRedraw = true;
	}
	
	@Override
    public void draw(GL10 gl) {
    	// Uploads the swatch only after setColor changed it, rather than every frame.
    	if (needsRedraw) {
    		bitmapQuad.loadBitmapScaled(gl, getContext(), swatchBitmap, 32, 32);
    	}
    	needsRedraw = false;
    	
    	// The background and label textures are loaded here while drawn is false.
    	if (!drawn)
            loadText(gl);

    	if (active) {
    		if (onBackground != null)
    			onBackground.draw(gl);
    	} else {
    		if (offBackground != null)
    			offBackground.draw(gl);
    	}
    	
    	if (bitmapQuad != null)
    		bitmapQuad.draw(gl);
    	
    	// Widgets narrower than 128 draw no label.
    	if (bounds.width() >= 128)
    		label.draw(gl);
    }
	
	@Override
    protected void drawLabel(GL10 gl, String str, int width) {
		// The width argument is ignored; the label is narrowed by both paddings and the inset.
		// Example: width 400 gives 400-30-69-10 = 291.
		super.drawLabel(gl, str, bounds.width()-textPadLeft*2-labelInset-textPadRight);
		// Shifts the label left of center with integer halving. Example: width 400 gives
		// 200-15-69-10 = 106.
		float labelOffset = bounds.width()/2-textPadLeft-labelInset-textPadRight;
		getLabel().setPosition(position[0]-labelOffset, position[1], position[2]);    	
    }
	
	@Override
	public void loadText(GL10 gl) {
    	// Each background is three pieces: left and right caps of borderWidth and a center
    	// stretched to the remaining width.
    	loadOffLeft(gl, getContext(), R.drawable.normal_left, imageHeight, borderWidth);
    	loadOffRight(gl, getContext(), R.drawable.normal_right, imageHeight, borderWidth);
    	loadOffCenter(gl, getContext(), R.drawable.normal_middle, imageHeight, bounds.width()-borderWidth*2);
    	
    	loadOnLeft(gl, getContext(), R.drawable.pressed_left, imageHeight, borderWidth);
    	loadOnCenter(gl, getContext(), R.drawable.pressed_middle, imageHeight, bounds.width()-borderWidth*2);
    	loadOnRight(gl, getContext(), R.drawable.pressed_right, imageHeight, borderWidth);
        
        super.loadText(gl);
	}
	
	@Override
    public void setPosition(float x, float y, float z) {
    	super.setPosition(x, y, z);
    	// Places the swatch 46 units in from the left edge. Example: width 400 gives swatchOffset=154.
    	float swatchOffset = bounds.width()/2-46;
    	bitmapQuad.setPosition(x-swatchOffset, y, z);
    }
	
}
