/*
 * Quad spanning -1 to 1 on x and y, drawn as a four-index triangle fan from the static buffers in
 * the base class. draw calls the base draw for texture and matrix setup, draws the fan with
 * blending and then calls endDraw. hitTest converts a point into the quad's local units and checks
 * it against the quad's edges.
 */
package pl.pelsanix.gl;

import android.graphics.Rect;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public abstract class RectBase3D extends DrawItem3DBase  {
	
	protected static float quadVertices [] = {-1.0f, -1.0f, 0.0f,
											1.0f, -1.0f,0.0f,
											-1.0f, 1.0f, 0.0f,
											1.0f, 1.0f, 0.0f};
	
	/**
	 * The order 0,1,3,2 walks bottom-left, bottom-right, top-right, top-left counter-clockwise.
	 * That matches the GL_CCW front face, so back-face culling keeps the quad.
	 */
	protected static short quadIndices[] = {0, 1, 3, 2};
	
	public RectBase3D(Rect bounds){
		super(bounds);
		
		// Each construction rebuilds the shared static buffers from the same constants.
		ByteBuffer buf = ByteBuffer.allocateDirect (quadVertices.length * 4);
		buf.order(ByteOrder.nativeOrder());
		vertexBuffer = buf.asFloatBuffer();
		vertexBuffer.put(quadVertices);
		vertexBuffer.position(0);
		
		ByteBuffer ibuf = ByteBuffer.allocateDirect (quadIndices.length * 2);
		ibuf.order(ByteOrder.nativeOrder());
		indexBuffer = ibuf.asShortBuffer();
		indexBuffer.put(quadIndices);
		indexBuffer.position(0);
		
	}
	

	@Override
	public void draw(GL10 gl){
		super.draw(gl);
		
		try {
			gl.glPushMatrix();
			gl.glEnable(GL10.GL_BLEND);
			// A GL_ONE source factor expects colours already multiplied by alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDrawElements(GL10.GL_TRIANGLE_FAN, quadIndices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			gl.glPopMatrix();
			
		} catch (Exception e){
			Log.e("TREctImageBase", e.toString());
		}
		super.endDraw (gl);
 
	}
	
	public Boolean hitTest(float x, float y){
		// Offset minus the point divided by scale is compared with quadVertices entries 0, 3, 1
		// and 7, that is -1 to 1. Example: offset 0, scale 0.5 and x 0.4 give -0.8, which is
		// inside.
		float net_x  = this.getOffset(0), net_y  = this.getOffset(1);
		y = y * 1.0f / this.getScale (1);
		x = x * 1.0f / this.getScale (0);
 
		
		net_x -= x;
		net_y -= y;
		

		if (net_x  <= quadVertices[3] && net_x  >= quadVertices[0]
			&& net_y >= quadVertices[1] && net_y  <= quadVertices[7]){
			
			 
			return true;
		} else {
			return false;
		}
	}
		

	

 
}
