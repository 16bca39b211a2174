/*
 * Pairs a ButtonGroup3D background with a Text3D label built on the same bounds. Load calls are
 * passed through to the group. The position methods place the label relative to the group's width,
 * and draw paints the group first so the text lands on top.
 */
package pl.pelsanix.gl;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

public class LabeledItem3D {
	
	private ButtonGroup3D group;
	private Text3D text;
	private Boolean ready;
	
	public LabeledItem3D(Rect bounds){
		
		group = new ButtonGroup3D(bounds);
		text = new Text3D (bounds);
		
		ready = false;
	}
	
	public int getHeight (){
		return group.getCenterHeight();
	}
	
	public void draw(GL10 gl){
		if (ready == false){
			this.markReady(gl);
		}
		group.draw(gl); 
		text.draw(gl);
		
		
	}
 
	
	public void loadGroupCenter(GL10 gl, Context context, int id_resource,int height, int width){
		group.loadCenter(gl, context, id_resource, height, width);
	}
	 
	public void setText(GL10 gl, String text, int maxWidth){
		this.text.drawText(gl, text, maxWidth);
	}
	
	public void setPosition (float x, float y, float z){
		
		// Example: text 60 wide in a group 100 wide gives x - 30, and Text3D.setPosition adds 30
		// back, so the label centres on x. Text at least as wide as the group is not shifted here.
		int centerWidth = (this.text.getTextWidth() < this.getGroupWidth()) ? this.text.getTextWidth() : 0;
		text.setPosition(x - centerWidth/2, y, z);
		group.setPosition(x, y, z);

		
	}
	 
	public void setPositionAligned(float x, float y, float z, Boolean align){
		
		int centerWidth = (this.text.getTextWidth() < this.getGroupWidth()) ? this.text.getTextWidth() : 0;
		if (align == true){
			text.setPosition(x - centerWidth / 2, y, z);
		}else {
			// Starts the label 10 units right of the group's left edge; Text3D then adds half the
			// text width.
			text.setPosition( x - group.getTotalWidth()/2 + 10, y, z);
		}
		
		group.setPosition(x, y, z);

		
	}
	
	public int getGroupWidth(){
		return group.getTotalWidth();
	}
	
	/**
	 * Only sets the flag; gl is not used.
	 */
	public void markReady(GL10 gl){
		ready = true;
		
	}
	
	public void loadGroupLeft(GL10 gl, Context context, int id_resource,int height, int width){
		group.loadLeft(gl, context, id_resource, height, width);
	}
	public void loadGroupRight(GL10 gl, Context context, int id_resource,int height, int width){
		group.loadRight(gl, context, id_resource, height, width);
	}
	 
}
