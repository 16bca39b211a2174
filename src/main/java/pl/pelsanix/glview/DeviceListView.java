/*
 * Renders one device group as a single OpenGL view. The constructor builds one DeviceSlot per
 * group child, and each frame draws a background plus every slot centred on the surface. Events,
 * messages and item events go to the first slot whose index and type match. onSurfaceChanged must
 * run before drawing, because it sets the screen size, the fit flag and the slot offsets. Touches
 * are queued onto the GL thread through TouchEventTask, which reads the devices list directly.
 */
package pl.pelsanix.glview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.gl.Text3D;

public class DeviceListView extends GlView
{
	/*
	 * Id grupy urzadzen
	 */
	private int layoutId;
	/*
	 * Nazwa grupy urzadzen
	 */
	private String layoutName;
	/*
	 * Wysokosc oraz szerokosc grupy urzadzen
	 */
	private int layoutHeight;
	private int layoutWidth;
	private Image3D backgroundSprite;
	private Text3D errorSprite;
	/**
	 * Recomputed on each surface change; it is false when the layout is wider or taller than the
	 * screen, and then only the error text is drawn.
	 */
	private Boolean fitsScreen;
	private Boolean backgroundLoaded;
	// Margins the slots already carry; a later surface change moves them by the difference only.
	private int shiftX, shiftY;
	List devices;
	public DeviceListView(RenderHost listener,Context context, DeviceGroup group)
	{
		super(listener,context);
		devices = new ArrayList();
		layoutId = group.getId();
		layoutName = group.getName();
		layoutHeight = group.getHeight();
		layoutWidth = group.getWidth();
		// The background spans the full layout size, with its top at layoutHeight and its bottom
		// at 0.
		backgroundSprite=new Image3D(new Rect(0,layoutHeight,layoutWidth,0));
		errorSprite=null;
		fitsScreen=true;
		backgroundLoaded=false;
		for(int i=0;i<group.getChildCount();i++)
		{
			DeviceSlot item = new DeviceSlot(this, group.getChild(i),context);
			devices.add(item);
		}
	}
	private void loadBackground(GL10 gl)
	{
		// Called from onDrawFrame because loading needs the GL instance; the flag keeps it to the
		// first fitting frame.
		backgroundSprite.loadImageRegion(gl, getContext(), R.drawable.background_devices_view2, 640, 960);
		backgroundLoaded=true;
	}

	@Override
	public Boolean dispatchEvent(int deviceTypeCode,int deviceIndex, Object data)
	{	    
		// Only the first matching slot gets the event, and false means no slot matched.
		for(int i=0;i<devices.size();i++) {
			DeviceSlot item = (DeviceSlot) devices.get(i);
			if (item.matchesTarget(deviceIndex, deviceTypeCode)==true){
				item.dispatchEvent(deviceTypeCode, deviceIndex,data);
				return true;
			}
		}
		return false;
	}
	@Override
	public void releaseDevices()
	{
	    for(int i = 0;i<devices.size();i++)
            ((DeviceSlot)devices.get(i)).destroy();
	}
	@Override
	public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex) {
		listener.onEvent(eventCode, deviceTypeCode,deviceIndex);
	}
	@Override
	public void onEventWithData(int eventCode,int deviceTypeCode, int deviceIndex,Object data) {
		listener.onEventWithData(eventCode,deviceTypeCode, deviceIndex,data);
	}
	@Override
	public void onItemEvent(int deviceTypeCode,int deviceIndex, Object data,boolean source)
	{
		for(int i = 0;i<devices.size();i++) {
			DeviceSlot item = (DeviceSlot) devices.get(i);
			if (item.matchesTarget(deviceIndex, deviceTypeCode)==true){
				item.onItemEvent(deviceTypeCode, deviceIndex,data,source);
				break;
			}
		}
	}
	@Override
	public boolean onMessage(Message msg) 
	{
		int slotIndex = msg.getTarget();
		int typeCode = msg.getChannel();

		// The cast is unchecked because devices is a raw List; the first matching slot's answer is
		// returned.
		for(DeviceSlot slot : (List<DeviceSlot>)devices)
			if (slot.matchesTarget(slotIndex, typeCode))
				return slot.onMessage(msg);
		return false;
	}
	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);
		if(fitsScreen)
		{
			if(!backgroundLoaded) 
				loadBackground(gl);
			// The viewport is reset to the full screen before the background, because each slot's
			// drawSlot leaves the viewport on its own rectangle.
			gl.glViewport(0, 0, getWidthScreen(), getHeightScreen());           //nowy obszar rysowania.    
			backgroundSprite.draw(gl);

			for(int j=0;j<devices.size();j++)
			{
				((DeviceSlot)devices.get(j)).drawSlot(gl);
			}
		}
		else
		{
			if(errorSprite==null)
			{
				// The error text is built once, sized to the surface at that moment, and reused on
				// every later frame.
				errorSprite=new Text3D(new Rect(0,getHeightScreen(),getWidthScreen(),0));
				errorSprite.drawText(gl, "Widok nie mieści się na ekranie", getWidthScreen());
			}
			errorSprite.draw(gl);
		}
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);


		// These are the centring margins: a 480x800 layout on a 720x1280 surface gives marginX 120
		// and marginY 240.
		float marginX=((float)getWidthScreen()-layoutWidth)/(float)2.0;
		float marginY=((float)getHeightScreen()-layoutHeight)/(float)2.0;

		if((marginX<0)||(marginY<0))
		{
			// -- nie mieści się w ekranie
			fitsScreen=false;
		}
		else
		{
			// -- mieści się w ekranie dalej rysuj
			fitsScreen=true;
		}

		// Slots shift only by the change since the last fitting surface: with shiftX 120 and a new
		// marginX of 100, each slot moves by -20. When the layout no longer fits, the slots and
		// the stored shift stay as they were.
		if(fitsScreen)
		{
			/*
			 * Korekta wzgledem strony lewej i dolnej
			 */
			for(int i=0;i<devices.size();i++)
			{
				((DeviceSlot)devices.get(i)).moveBy((int)marginX-shiftX, (int)marginY-shiftY);
			}
			shiftX=(int)marginX;
			shiftY=(int)marginY;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Przekazuje event do watku OpenGL
		this.queueEvent(new TouchEventTask(this, event));
		return true;
	}


}
