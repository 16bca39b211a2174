/*
 * Draws one slider row with GL: a background pieced from three images that changes with the active
 * state, a label, and, depending on DisplayMode, the value text, a gradient bar, or both. setValue
 * marks the widget dirty; the next draw re-renders the text, repaints the gradient into barBitmap
 * and loads it through barRenderer before the background and parts are drawn. setPosition keeps
 * the bar 16 units below the widget, with the label near the left edge and the value text
 * right-aligned. hitTest flips the active state when toggleable, so the row shows its pressed
 * background.
 */
package pl.pelsanix.c.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.render.Widget;
import pl.pelsanix.core.DataUtils;

public class SliderWidget extends Widget
{
	private static int padding = 6;
	private static int buttonHeight = 64;
	/**
	 * Inset on each side, used for the bar width and for the label and value offsets.
	 */
	private static short barMargin = 15;
	
	/**
	 * Starts true so the first draw renders the text and bar.
	 */
	boolean dirty = true;
	public Image3D barRenderer = null;
	public Bitmap barBitmap     = null;
	public boolean toggleable = false;
	
	
	
	
	public SliderWidget(Rect bounds, Context context, IndicatorState info)
	{
		super(bounds, context, info);
		barRenderer = new Image3D(bounds);
		// The bitmap is 16 pixels tall and as wide as DataUtils.nextPowerOfTwo gives for the
		// widget width; it is scaled to the widget width minus both margins when loaded.
		barBitmap = Bitmap.createBitmap(DataUtils.nextPowerOfTwo(bounds.right-bounds.left),16, Bitmap.Config.ARGB_8888);
		highlight.setColor(Color.YELLOW);
	}
	
	// Re-applies the stored position so the bar follows the widget
	private void reapplyPosition()
	{
		this.setPosition(position[0], position[1], position[2]);
	}
	
	private void drawGradientBar(Bitmap b,int startColor, int endColor, int currentPercent)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas c = new Canvas(b);
		int[] colors = {startColor, endColor};
		Rect r = new Rect(0,0,b.getWidth(),b.getHeight());

		int endpos;
		// Clears to transparent, outlines the bitmap in white, then fills from the left up to the
		// given percent.
		b.eraseColor(Color.TRANSPARENT);
		p.setARGB(255, 255, 255, 255);
		c.drawLine(r.left, r.top, r.right, r.top,p);
		c.drawLine(r.left, r.bottom, r.right, r.bottom, p);
		c.drawLine(r.left, r.top+1, r.left, r.bottom-1,p);
		c.drawLine(r.right, r.top+1, r.right, r.bottom-1, p);
		
		// Example: bitmap width 512 at 50% gives 511 * 0.5 = 255; 0% or less draws only the
		// outline, and since the gradient spans the full width, a partial fill shows only the
		// start of the color range.
		endpos = (int)((r.right-1)*(currentPercent/100.0f));		
		if(endpos>0)
		{
			p.setShader(new LinearGradient(0,0,r.right,16,colors,null,Shader.TileMode.CLAMP));
			c.drawRect(new Rect(r.left+1,r.top+1,endpos,r.bottom-1), p);
		}
		
	}
	
	private void drawItem(GL10 gl)
	{
		SliderItem bi = (SliderItem)info;
		// The percent passed on is (value - min) / (max - min) * 100, truncated; min 0, max 200,
		// value 50 gives 25.
		double v = bi.value - bi.minValue;
		double s = bi.maxValue - bi.minValue;
		String value;
		// Whole numbers are truncated; with the decimal flag the value shows two decimals.
		if(!bi.decimal)
		{
			value = String.valueOf((int)bi.value);
		}
		else
		{
			value = String.format("%.2f", bi.value);
		}
		
		if(bi.mode == DisplayMode.bar)
		{
			drawGradientBar(barBitmap,bi.barStartColor, bi.barEndColor,(int)((v/s)*100.0));
			barRenderer.loadBitmapScaled(gl, getContext(), barBitmap, bounds.width()-barMargin*2, 16);
		}
		else if(bi.mode == DisplayMode.value)
		{
			highlight.drawText(gl, value, bounds.width()/2);
		}
		else if(bi.mode == DisplayMode.value_and_bar)
		{
			drawGradientBar(barBitmap,bi.barStartColor, bi.barEndColor,(int)((v/s)*100.0));
			barRenderer.loadBitmapScaled(gl, getContext(), barBitmap, bounds.width()-barMargin*2, 16);
			highlight.drawText(gl, value, bounds.width()/2);
		}
		reapplyPosition();
	}
	

	@Override
	public Boolean hitTest(float x, float y, int eventType)
	{
		Boolean eventProcessed = false;
		switch(eventType)
		{
		// A down event must hit the widget; an up event counts only if the widget is already
		// active, wherever it lands. Trace: inactive, down inside sets active; the following up
		// sees active and clears it.
		case MotionEvent.ACTION_DOWN:
			eventProcessed = isHit(x,y,eventType);
			break;
		case MotionEvent.ACTION_UP:

			if(getActive())
			{
				eventProcessed = true;
			}
			break;
		default:
			break;
			
		}
		
		if(eventProcessed)
		{	
			if(toggleable)
				setActive(!getActive());
			// A processed event is consumed even when the widget is not toggleable.
			return true;
		}
		return false;
	}
	
	public void setValue(double value)
	{
		SliderItem item = (SliderItem)info;
		// Only the stored value and dirty flag change; the display refreshes on the next draw.
		item.value=value;
		dirty = true;
	}
	
	@Override
	protected void setLabelPosition(float x, float y, float z) 
	{
	
		// The label starts at the left edge plus the margin and is raised by half its height.
		super.setLabelPosition(x-this.bounds.width()/2 + barMargin, y + this.getLabel().getHeight()/2, 0);		
	}	
	
	@Override
	public void draw(GL10 gl)
	{
		SliderItem bi = (SliderItem)info;
		if(drawn == false)
			loadText(gl);

		// Text and bar textures are rebuilt only after a value change or on the first draw.
		if(dirty)
			drawItem(gl);

		dirty = false;
		
		if(active)
		{
			if(onBackground!=null)
				onBackground.draw(gl);
		}
		else
		{
			if(offBackground!=null)
				offBackground.draw(gl);
		}
		
		// A null mode matches no branch, so only the background and label are drawn.
		if(bi.mode == DisplayMode.bar)
		{
			if(barRenderer != null)
				barRenderer.draw(gl);
		}
		else if(bi.mode == DisplayMode.value)
		{
			if(highlight!=null)
				highlight.draw(gl);
		}
		else if(bi.mode == DisplayMode.value_and_bar)
		{
			if(barRenderer !=null)
				barRenderer.draw(gl);
			if(highlight!=null)
				highlight.draw(gl);
		}
		
		label.draw(gl);
		
	}

	@Override 
	protected void drawLabel(GL10 gl,String label, int width)
	{
		// The label always gets the widget width minus 100, whatever width is passed in.
		super.drawLabel(gl, label,bounds.width()-100);
	}
	
		@Override
	public void loadText(GL10 gl)
	{
		// Each state's background is a left and a right cap, each padding wide, around a center
		// piece that fills the rest, all buttonHeight tall.
		loadOffLeft(
				gl,
				this.getContext(),
				R.drawable.normal_left ,
				buttonHeight,
				padding
				);
		
		loadOffRight(
				gl,
				this.getContext(),
				R.drawable.normal_right,
				buttonHeight,
				padding);
		
		loadOffCenter(
					gl,
					this.getContext(),
					R.drawable.normal_middle,
					buttonHeight,
					bounds.width() - padding*2);
		loadOnLeft(
					gl,
					this.getContext(),
					R.drawable.pressed_left,
					buttonHeight, padding);
			
		loadOnCenter(
					gl,
					this.getContext(),
					R.drawable.pressed_middle,
					buttonHeight,
					bounds.width() - padding*2);
				
		loadOnRight(
					gl,
					this.getContext(),
					R.drawable.pressed_right,
					buttonHeight,
					padding);
		super.loadText(gl);
		// After the base text loads, position is reapplied so the label, value and bar line up
		// with the widget.
		reapplyPosition();
	}
	
	@Override
	public void setPosition(float x, float y, float z) 
	{
		super.setPosition(x, y, z);
		this.barRenderer.setPosition(x, y-16, z);
		
	}

	@Override
	protected void setHighlightPosition(float x, float y, float z)
	{
		// Value text is right-aligned: with width 300, x 0, margin 15 and text width 40, it starts
		// at 150 - 15 - 40 = 95.
		super.setHighlightPosition(this.bounds.width()/2 + x - barMargin - this.getHighlight().getWidth(), y + this.getHighlight().getHeight()/2, 0);		

	}

}
