/*
 * Base for textured items that keeps position, scale and rotation and rebuilds a 4x4 model matrix
 * from them only when a setter has marked it dirty. Subclasses supply texture coordinates and
 * texture ids. draw binds the texture, sets the vertex and texture-coordinate pointers and loads
 * the matrix, leaving the actual draw call to the subclass. endDraw must follow to turn those
 * states off. vertexBuffer and indexBuffer are static, so every instance reads the same geometry.
 */
package pl.pelsanix.gl;

import android.graphics.Rect;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/*
 * Bazowa klasa dla podstawowych rysunko, ktre mog by wywietlane w odniesieniu do innych obcieni
 * */
public abstract class DrawItem3DBase {
	
	protected FloatBuffer offsetBuffer = FloatBuffer.allocate(3);
	protected float [] modelMatrix = new float[16];
	private float [] position = {0.0f, 0.0f, 0.0f};
	private float [] scale = {1.0f, 1.0f, 1.0f};
	/**
	 * The angle is 0 degrees about the axis (1,1,1), so the rotation step in updateMatrix leaves
	 * the matrix unchanged.
	 */
	private float [] rotation = {0.0f, 1.0f, 1.0f, 1.0f};
	
	protected float [] texCoords;
	private int [] textureIds;
	protected static FloatBuffer vertexBuffer;
	protected FloatBuffer texCoordBuffer;
	protected static ShortBuffer indexBuffer;
	private int width ,height;
 
	private Boolean dirty;
	
	public DrawItem3DBase(Rect bounds){
		width = bounds.right - bounds.left;
		// Height is taken as top minus bottom, the reverse of how width is taken.
		height = bounds.top - bounds.bottom;
		dirty = false;
		Matrix.setIdentityM (modelMatrix, 0);
		position[0] = 0.0f;
		position[1] = 0.0f;
		position[2] = 0.0f;
		scale[0] = 1.0f;
		scale[1] = 1.0f;
		scale[2] = 1.0f;

	}
	
	private void setDirty (Boolean dirty){
		this.dirty = dirty;
	}
	private Boolean isDirty(){
		return dirty;
	}
	
	protected float getScale (int index){
		// Indices 3 and above return NaN instead of throwing.
		return (index < this.scale.length) ? this.scale[index] : Float.NaN;
	}
	


	public int getHeight(){
		return height;
	}

	public int getWidth (){
		return width;
	}
	
	public void setScale(float newX, float newY, float newZ){
		this.scale[0] = newX;
		this.scale[1] = newY;
		this.scale[2] = newZ;
		this.setDirty(true);
	}
	
	private void uploadTexCoords(){
		// The buffer is direct and in native order with 4 bytes per float, so GL can read it, and
		// it is rewound so reading starts at the first coordinate.
		ByteBuffer texBuff = ByteBuffer.allocateDirect (this.texCoords.length * 4);
		texBuff.order (ByteOrder.nativeOrder());
		texCoordBuffer = texBuff.asFloatBuffer();
		texCoordBuffer.put(this.texCoords);
		texCoordBuffer.position (0);

	}
		
 
	/**
	 * The steps run as scale, then rotate, then translate, so the translation is in the quad's
	 * local units, where -1 to 1 is the full width. Example: width 200, scale 0.5 and x 50 give
	 * halfWidth 50 and a translation of 1, which is half the quad. A zero width or zero scale
	 * makes the divisor zero and the offset infinite or NaN.
	 */
	private void updateMatrix(){
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.scaleM(modelMatrix, 0, scale[0], scale[1], scale[2]);
		Matrix.rotateM(modelMatrix, 0, rotation[0], rotation[1], rotation[2], rotation[3]);
		// position is converted to units of half the scaled size
		float halfWidth = width * scale[0] / 2, halfHeight = height * scale[1] / 2;
		Matrix.translateM(modelMatrix, 0, position[0] / halfWidth, position[1] / halfHeight, 0.0f);
		this.setDirty(false);
		
	}
		
	


	/**
	 * Only sets state here. A missing texture logs an error and skips binding, pointers and the
	 * matrix.
	 */
	public void draw(GL10 gl){
		int textureId = getTextureId();
		if (textureId != -1) {
			gl.glFrontFace(GL10.GL_CCW);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glCullFace(GL10.GL_BACK);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glVertexPointer (3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			if (this.isDirty()){
				updateMatrix();
			}
			// glLoadMatrixf replaces the current matrix outright rather than multiplying onto it.
			gl.glLoadMatrixf(this.modelMatrix, 0);
				
		} else {
				Log.e("TDrawItem3DBase", "Nie zbinodwano lub nie wygenerowano!!!");
		}
	}
	
	protected void setTexCoords(float []_texCoords){
		this.texCoords = _texCoords;
		this.uploadTexCoords();
	}
	
	public void setTextureIds(int [] _textureIds){
		textureIds = _textureIds;
	}
	
	/**
	 * Uses the same half-scaled-size conversion as updateMatrix. Axis 2 is always 0 and any other
	 * axis gives NaN.
	 */
	protected float getOffset (int axis){
		float offset = 0.0f;
		switch (axis){
			case 0:
				offset = position[0] / ((width * scale[0])  / 2);
				break;
			case 1:
				offset = position[1] / ((height * scale[1]) / 2);
				break;
			case 2:
				offset = 0.0f;
				break;
			default:
				offset =  Float.NaN;
				break;
		}
		return offset;
	}
	
	protected int getTextureId(){
		// Only the first id is used, and -1 signals that no texture was set.
		if (textureIds != null){
			return textureIds[0];
		}
		else {
			Log.e("TDrawItem3DBase", "brak textury");
			return -1;
		}
	}
	
	public void setPosition (float newX, float newY, float newZ){
		position[0] = newX;
		position[1] = newY;
		position[2] = newZ;
		this.setDirty(true);
	}
	
	
	/**
	 * Undoes the client states and culling that draw enabled, so it belongs after the geometry has
	 * been drawn.
	 */
	protected void endDraw (GL10 gl) {
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_CULL_FACE);
	}
	
}
