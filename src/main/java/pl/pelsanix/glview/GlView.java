/*
 * Base for OpenGL surface views that act as their own renderer. Each frame it clears to a dark
 * grey, and each surface change records the screen size and sets an orthographic projection from
 * -1 to 1 on both axes. Outgoing messages are forwarded to the parent listener, while subclasses
 * supply message, event and release handling. Rendering happens only on demand, so requestRedraw
 * must follow any change that should appear on screen.
 */
package pl.pelsanix.glview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Protocol.Message;

/*
 * Abstrakcyjna klasa definiujaca widok OpenGL
 */

public abstract class GlView extends GLSurfaceView implements GLSurfaceView.Renderer, RenderHost { 

	/*
	 * Wspolczynnik proporcji oraz wysokosc i szerokosc ekranu fizycznego
	 */
	private float aspectRatio;
	private int screenHeight, screenWidth;
	//element bezposrednio nadrzedny dla obecnego widoku
	protected RenderHost listener=null;
	// Funkcje implementowane przez klasy pochodne
	public abstract void releaseDevices();
	public abstract boolean onMessage(Message msg);
	public abstract Boolean dispatchEvent(int deviceTypeCode,int deviceIndex, Object data);
	@Override
	public abstract void onItemEvent(int deviceTypeCode,int deviceIndex, Object data,boolean source);
	public GlView(RenderHost listener,Context context)
	{
		super(context);
		// Registering itself as renderer makes the GL callbacks below run on the GLSurfaceView
		// render thread.
		this.setRenderer(this);
		this.listener=listener;
	}

	@Override
	public void requestRedraw() {
		this.requestRender();
	}
	
	@Override
	public void sendMessage(Message message) 
	{
	    if (listener != null)
	    	listener.sendMessage(message);
	}



	public float getAspectRatio()
	{
		return aspectRatio;
	}

	public int getHeightScreen()
	{
		return screenHeight;
	}

	public int getWidthScreen()
	{
		return screenWidth;
	}

	@Override
	public void onDrawFrame(GL10 gl){
		gl.glClearColor(32/255f, 33/255f, 35/255f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);   
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glMatrixMode(GL10.GL_MODELVIEW);  
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// A zero height is raised to 1 so the aspect ratio division stays finite.
		if (height == 0) { 
			height = 1;  
		}
		screenHeight = height;
		screenWidth = width;
		aspectRatio = (float) screenWidth / screenHeight;
		gl.glViewport(0, 0, width, height);                          //nowy obszar rysowania
		gl.glMatrixMode(GL10.GL_PROJECTION);                         //nowa macierz projekcji
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, -1, 1, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();     
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Switches to render-when-dirty, so frames are drawn only after requestRender.
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);

		gl.glClearColor(32/255f, 33/255f, 35/255f, 1f); 
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glShadeModel(GL10.GL_SMOOTH); 
		gl.glEnable(GL10.GL_TEXTURE_2D);                             //zezwolenie na tekstury
		gl.glEnable(GL10.GL_BLEND);                                  //zezwolenie
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Fragments with alpha of 0.1 or less are discarded, on top of the source-alpha blending
		// set above.
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
	}
}
