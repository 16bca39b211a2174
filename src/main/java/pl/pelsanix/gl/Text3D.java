/*
 * Turns a string into a texture. drawText trims the text with an ellipsis until it fits maxWidth
 * and paints it into a bitmap sized through DataUtils.nextPowerOfTwo. It uploads that bitmap, then
 * sets the scale from the measured pixel size relative to the bounds and texture coordinates
 * covering only the painted part. draw does nothing until drawText has succeeded. Colours set with
 * setRgb or setColor take effect on the next drawText.
 */
package pl.pelsanix.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.core.DataUtils;

public class Text3D extends RectBase3D {

	private Boolean alignRight;
	private Float rightOffset;
	
	private int textWidth = 0;
	private int textHeight = 0;
	private int textSize = 16;
	
	private Canvas textCanvas;
	private Bitmap textBitmap;
	private int red, green, blue;
	
	private Boolean textReady = false;
	private Paint paint;
	public Text3D(Rect bounds) {
		super(bounds);
		alignRight = false;
		rightOffset = 0.0f;
		paint = new Paint (Paint.ANTI_ALIAS_FLAG);
		textSize = 16;
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		textWidth = 0;
		textHeight = 0;
		alignRight = false;
		textReady = false;
		red = green = blue = 255;
    }
		 
	private void createTexture(GL10 gl){
	   // A new texture name is generated on every call. The text uses linear filtering and REPLACE
	   // mode, so texels are shown without the current colour.
	   int [] textureHandles = new int[1];
	   gl.glGenTextures (1, textureHandles, 0);
	   setTextureIds(textureHandles);
	   gl.glBindTexture (GL10.GL_TEXTURE_2D, this.getTextureId());
	   gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	   gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
	   gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	   gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	   gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}		
	
	public int drawText(GL10 gl, String text, int maxWidth){
		
		// The texture is created before the null check, so a null text still produces a texture
		// name.
		this.createTexture(gl);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		
		int color = Color.rgb(red,green, blue);
		paint.setColor(color);
		
		paint.setAlpha(255);
		if (text != null && paint != null){
			
			Typeface font = Typeface.create ("arial", Typeface.NORMAL);
			paint.setTypeface(font);
			// ascent is negative, so top is the pixel distance from the bitmap top down to the
			// baseline, and the text is drawn at that baseline.
			int top = (int) Math.ceil(-paint.ascent());
			int bottom = (int) Math.ceil(paint.descent());
			float height  = bottom + top;
			String fittedText = text.substring(0);
			// shorten the text with "..." until it fits into the given maxWidth
			int howManyCharLess = 0;
			// Each pass drops one more character and adds "...". Example: an 11-character text
			// keeps 7 characters on the first pass. When the trimmed text would be too short, it
			// becomes "." and the loop stops.
			while (paint.measureText(fittedText) > maxWidth ){ 
				
				howManyCharLess++;
				
				if (howManyCharLess + 3 > text.length()){
					fittedText = ".";
					break;
				}
				
				fittedText = text.subSequence(0, text.length() - (howManyCharLess + 3)) + "..."; 
				
				 
			}
			
			float measuredWidth = paint.measureText(fittedText);
			
			textWidth = DataUtils.nextPowerOfTwo((int)(measuredWidth + 1));
			textHeight = DataUtils.nextPowerOfTwo((int)(height + 1));
			textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
			
			textCanvas = new Canvas (textBitmap);
			textBitmap.eraseColor(Color.TRANSPARENT);
			
			textCanvas.drawText(fittedText, 0, top,  paint);
			gl.glBindTexture (GL10.GL_TEXTURE_2D, this.getTextureId());
			GLUtils.texImage2D (GL10.GL_TEXTURE_2D, 0, textBitmap, 0);
			
			setScale(measuredWidth / this.getWidth(), height / this.getHeight(), 0);
			// These are the fractions of the bitmap that hold text. Example: width 90 in a
			// 128-wide bitmap gives maxS 0.703.
			float maxT = height / textHeight;
			float maxS = measuredWidth / textWidth;
			this.textWidth = (int) measuredWidth;
			this.textHeight =(int) height;
			// The bottom corners get maxT and the top corners get 0, the bitmap's first row, so
			// the text shows upright.
			float[] textureRect = {0, maxT, maxS, maxT, 0, 0, maxS, 0};
			this.setTexCoords(textureRect);
			 
			
			
			// The uploaded texture keeps its own copy of the pixels, so the bitmap can be released
			// here.
			textBitmap.recycle();
			textBitmap = null;
			textCanvas = null;	
			textReady = true;
			return 0;
		} else {
			return -1;
		}
	}
	
	public void setRgb(int r, int g, int b){
		this.red = r; this.green = g; this.blue = b;
		
	}
 
	@Override
	public void draw(GL10 gl){
		if (textReady){   
			gl.glShadeModel(GL10.GL_FLAT);    
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);  
			// In fixed point 65536 is 1.0, so the colour is opaque white.
			gl.glColor4x(65536, 65536, 65536, 65536); 
			gl.glDisable (GL10.GL_DEPTH_TEST);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			super.draw(gl);
			gl.glDisable(GL10.GL_BLEND);
			
		}
		
	}

	
	@Override
	public void setPosition (float newX, float newY, float newZ){
		// alignRight is only ever set to false here, so the else branch runs. Adding half the text
		// width makes newX the left edge of the centred quad.
		if (this.alignRight == true){
			newX -= rightOffset;
		}
		else {
			newX  += (float) this.getTextWidth()/2;
		}
		super.setPosition(newX,  newY, newZ);	
	  
	    
	}
	
	public void setColor(int color){
		this.red = Color.red(color);
		this.green = Color.green(color);
		this.blue = Color.blue(color);
		 
	}
	
	public int getTextWidth(){
		return textWidth;
	}
	 
	
	public int getTextHeight(){
		// Returns 0 until drawText has succeeded at least once.
		return textReady.booleanValue() ? textHeight : 0;
	}
}
