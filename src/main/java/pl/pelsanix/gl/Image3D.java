/*
 * Textured rectangle whose image comes from an Android raw resource. loadBitmap decodes the
 * resource as ARGB_8888. One of the load methods then sets the scale relative to the bounds and
 * the texture coordinates for the four quad corners. uploadTexture replaces the GL texture name,
 * sets nearest filtering with edge clamping and uploads the pixels. The corner order of the
 * texture coordinates follows the quad vertices: bottom-left, bottom-right, top-left, top-right.
 */
package pl.pelsanix.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import android.logging.util.Logger;

public class Image3D extends RectBase3D {
	
	/**
	 * The same array is handed to setTextureIds, so the base class always reads the latest
	 * generated name.
	 */
	private int [] textureHolder = new int[1];
	public Image3D(Rect bounds){
		super(bounds);
	}
	
	private Bitmap loadBitmap (Context context, int resourceId){
		InputStream is = context.getResources().openRawResource(resourceId);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// decodeStream returns null when the resource cannot be decoded, and the callers check
			// for that.
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			// The stream is closed even if decoding throws; a failed close is only logged.
			try {
				is.close();
			}
			catch (IOException e){
				Logger.debug("TImage", "Nie moge zamknac strumienia podczas ladowanie obrazka w obiekcie TImage3D");
			}
		}
	}
	
	private void uploadTexture (GL10 gl, Bitmap bitmap){
		// The array is never null, so the old name is always deleted. On the first call it still
		// holds 0, which glDeleteTextures ignores.
		if (textureHolder != null)
			gl.glDeleteTextures(1, this.textureHolder, 0);
		gl.glGenTextures (1, this.textureHolder, 0);
		this.setTextureIds(textureHolder);
		gl.glBindTexture (GL10.GL_TEXTURE_2D, getTextureId());
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// An upload error is only logged and the new texture name stays in place.
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR){
			Logger.error("TImage", "Blad ladowania bimtapy GLUtils");
		}
	}
	
	@Override
	public void draw (GL10 gl){
		super.draw(gl);
	}
	
	public void loadImage(GL10 gl, Context context, int id_resource, int inset){
		Bitmap bitmap = loadBitmap(context, id_resource);
		// This path always flips vertically, and a null bitmap is caught inside loadBitmapFlipped.
		this.loadBitmapFlipped(gl, context, bitmap, inset, true);
	}
	
	public void loadImageRegion(GL10 gl, Context context, int id_resource, int width, int height ){
		Bitmap bitmap = loadBitmap(context, id_resource);
		if (bitmap != null){
			this.loadBitmapRegion(gl, context, bitmap, width, height);
		}
		else {
			Logger.error("TImage3D","Problem z utworzeniem bitmapy");
		}
	}
	/*
	 * Wczytuje najpierw obrazek do bitmapy, po czym ustala wsokrzdne tekstury 
	 * */
	public void loadImageSubRegion(GL10 gl, Context context, int id_resource, int x0, int y0, int x1, int y1){

		Bitmap bitmap = loadBitmap(context, id_resource);
		if (bitmap != null){
			int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
			// The z scale of 0 flattens the quad onto its plane.
			setScale((float) (x1 - x0) / this.getWidth(), (float)(y0 - y1) / this.getHeight(), 0.0f);
			float u0 = x0 / (float)bitmapWidth;
			float u1 = x1 / (float)bitmapWidth;
			float v0 = y0 / (float)bitmapHeight;
			float v1 = y1/ (float)bitmapHeight;
			setTexCoords(new float[]{u0, v0, u1, v0, u0, v1, u1, v1});
			this.uploadTexture(gl, bitmap);

		}else {
			Logger.error("TImage", "Blad ladowania bitmapy");
		}

	}

	
	/**
	 * The region is anchored at the bitmap origin and leaves the scale unchanged. Bottom corners
	 * get v1 and top corners get 0, and a region larger than the bitmap is rejected.
	 */
	public void loadBitmapRegion (GL10 gl, Context context,Bitmap bitmap,int width, int height){
		if (bitmap != null){
			int bitmapW = bitmap.getWidth();
			int bitmapH = bitmap.getHeight();
			if (bitmapW >= width && bitmapH >= height){
				float u1  = width / (float)bitmapW;
				float v1  = height / (float)bitmapH;
				this.setTexCoords(new float []{0.0f, v1,u1, v1,0.0f, 0.0f, u1, 0.0f});
				uploadTexture(gl, bitmap);

			} else {
				Logger.error("TImage", "Rozmiar czesci tekstury wiekszy niz tekstura");
			}
			
		} else{
			Logger.debug("TImage", "Blad ladowania bitmapy");
		} 
	}


	
	public void loadBitmapFlipped(GL10 gl, Context context, Bitmap bitmap,  int inset, boolean flipY) {
		if (bitmap != null)  {

			// The inset trims every side in bounds units, and the coordinates are normalised by
			// the bounds size, not the bitmap size. Example: 100x50 bounds with inset 5 give a
			// scale of 0.95 and 0.9, with u from 0.05 to 0.95 and v from 0.1 to 0.9.
			float left = inset;
			float top = inset;
			float right = getWidth() - inset;
			float bottom = getHeight()  - inset;

			setScale(right / getWidth(), bottom / getHeight(), 0);
			float []texCoords = new float[8];

			float u0 = left / getWidth();
			float v0 = top / getHeight();
			float u1 = right / getWidth();
			float v1 = bottom / getHeight();

			texCoords[0] = u0;
			texCoords[1] = v0;
			texCoords[2] = u1;
			texCoords[3] = v0;
			texCoords[4] = u0;
			texCoords[5] = v1;
			texCoords[6] = u1;
			texCoords[7] = v1;


			if (flipY) {
				// The flip swaps v0 and v1, so the bottom corners sample v1 and the top corners
				// sample v0.
				texCoords[1] = v1;
				texCoords[3] = v1;
				texCoords[5] = v0;
				texCoords[7] = v0;
			}

			setTexCoords(texCoords);


			uploadTexture(gl, bitmap);
		} else {
			Logger.debug("TImage", "Blad ladowania bitmapy");
		}
	}
	
	public void loadBitmapScaled(GL10 gl, Context context, Bitmap bitmap, int newWidth, int newHeight){
		
		if (bitmap != null)  {
			// The whole texture, 0 to 1 on both axes, is stretched over a quad scaled to newWidth
			// and newHeight relative to the bounds.
			this.setScale((float) newWidth / this.getWidth(), (float)newHeight/this.getHeight(), 0.0f);
			float []texCoords = new float[8];
			float x0 = 0.0f, y0 = 0.0f, x1 = 1.0f, y1 = 1.0f;
			texCoords[0] = x0; texCoords[1] = y0;
			texCoords[2] = x1; texCoords[3] = y0;
			texCoords[4] = x0; texCoords[5] = y1;
			texCoords[6] = x1; texCoords[7] = y1;
			
			this.setTexCoords(texCoords);
			uploadTexture(gl, bitmap);
		} else {
			Logger.debug("TImage", "Blad ladowania bitmapy - _bitmap == null");
		}

	}
	
	
	
	
}
