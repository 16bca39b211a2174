/*
 * Builds one horizontal button from three textured quads (left cap, center, right cap) that share
 * the same bounds rectangle. Each load method uploads a texture strip, records that piece's width
 * and then re-applies the stored position, so the caps are re-spaced whenever a width changes.
 * setPosition puts the center at the given point and moves the caps out by half the total width
 * minus the left width. draw renders left, center and right in that order.
 */
package pl.pelsanix.gl;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

public class ButtonGroup3D {
	

	private Image3D centerImage, leftImage, rightImage;
 
	private int centerWidth = 0, rightWidth = 0, leftWidth = 0, centerHeight = 0;
	private Rect bounds;
	private Boolean ready = false;
	
	private float posX, posY, posZ;
	
	
	public ButtonGroup3D(Rect bounds){
		this.bounds = bounds;
		centerImage = new Image3D(this.bounds);
		leftImage = new Image3D (this.bounds);
		rightImage = new Image3D (this.bounds);
	}
	
	private void updateReady (GL10 gl){
		// ready becomes true once all three images exist, which the constructor already
		// guarantees, so the first draw sets it.
		ready = (leftImage != null && centerImage != null && rightImage != null);
	}
	
	public int getCenterHeight(){
		return centerHeight;
	}
	/*
	 * Sprawdza czy punkt x,y nie naley do obszaru przechowywanego przez <centerImage>
	 * */
	public Boolean hitTest(float x, float y){
		return centerImage.hitTest(x, y);
	}
	
	public void setPosition (float x, float y, float z){
		// Example: left 10, center 80, right 10 give a total of 100 and a separator of 50 - 10 =
		// 40, so the caps sit at x - 40 and x + 40.
		float sideSeparator = (this.getTotalWidth() / 2 - leftWidth );
		leftImage.setPosition(x - sideSeparator, y, z);
		centerImage.setPosition(x, y, z);
		rightImage.setPosition(x + sideSeparator, y, z);
		this.posX = x; this.posY = y; this.posZ = z;
	}
	

	public void draw (GL10 gl){
		if (ready){				
			leftImage.draw(gl); centerImage.draw(gl); rightImage.draw(gl); 
		}
		else {
			this.updateReady(gl);
			leftImage.draw(gl); centerImage.draw(gl); rightImage.draw(gl); 
		}
		
	}

	public int getTotalWidth() {
		
		return leftWidth + centerWidth + rightWidth;
	}
	
	public void loadCenter(GL10 gl, Context context, int id_resource, int height, int width){
 
		// The sub-region spans bitmap columns 0 to width and rows height to 0, and its scale
		// becomes width and height divided by the bounds size.
		centerImage.loadImageSubRegion(gl, context, id_resource, 0,height, width, 0);
		this.centerWidth = width; this.centerHeight = height;
		// The group is re-positioned so the caps move out to the new total width; before any
		// setPosition call the stored position is all zeros.
		this.setPosition(posX, posY, posZ);

	}

	public void loadLeft(GL10 gl, Context context, int id_resource, int height, int width){
		
		leftImage.loadImageSubRegion(gl, context, id_resource, 0, height, width, 0);
		this.leftWidth = width;
		this.setPosition(posX, posY, posZ);
	}
	
	public void loadRight(GL10 gl, Context context, int id_resource, int height, int width){
		
		rightImage.loadImageSubRegion(gl, context, id_resource, 0, height, width, 0);
		this.rightWidth = width;
		this.setPosition(posX, posY, posZ);
	}
	
}
