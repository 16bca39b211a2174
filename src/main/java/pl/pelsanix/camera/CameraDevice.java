/*
 * Shows a remote camera's frames as a GL texture inside a device tile, with a solid blue screen
 * when there is no image. Encoded images arrive in handleMessage and are decoded into newFrame.
 * The GL thread uploads newFrame in draw and toggles a small indicator with each new frame. One
 * Handler runs three tasks: FrameTimeoutTask re-requests after a timeout, GetNewImageTask requests
 * at the chosen interval, and BlueScreenTask falls back to blue 5 s after a request when no frame
 * has cancelled it. Configuration starts the cycle through markConfigured and requestFrame.
 */
package pl.pelsanix.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.cMessageParcel;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.device.base.DeviceBase;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.core.DeviceType;

public class CameraDevice extends DeviceBase {
	/**
	 * Set when a frame is decoded and cleared by requestFrame. GetNewImageTask requests only when
	 * this is true; otherwise it sets pendingRequest, and handleMessage then requests as soon as
	 * the next frame arrives.
	 */
	boolean frameReady = false;
	boolean pendingRequest = false;
	private IndicatorColor indicatorColor = IndicatorColor.green;
	/**
	 * Written on the message side and cleared in uploadFrame; draw reads it to decide whether to
	 * upload and toggle the indicator.
	 */
	private Boolean hasNewFrame = false;
	/**
	 * Created without a Looper argument, so it uses the constructing thread's looper, and all
	 * three tasks run on that thread.
	 */
	private Handler taskHandler = new Handler();
	FrameInterval requestInterval = FrameInterval.fiveSecond;
	/**
	 * Armed by every requestFrame; if no later request cancels it within 10 s, FrameTimeoutTask
	 * requests again.
	 */
	private FrameInterval frameTimeout = FrameInterval.tenSecond;
	private Runnable frameTimeoutTask = new FrameTimeoutTask(this);
	private Runnable getNewImageTask = new GetNewImageTask(this);
	private Runnable blueScreenTask = new BlueScreenTask(this);
	private Image3D cameraImage;
	private Image3D blueScreen;
	private Image3D greenIndicator ;
	private Image3D yellowIndicator ;
	private FrameState displayState ;
	/**
	 * Written by handleMessage and consumed by uploadFrame; both methods are synchronized on this
	 * device.
	 */
	private volatile Bitmap newFrame;
	private volatile Bitmap blueScreenBitmap ;

	public CameraDevice(RenderHost aOwner, Context aContext, DeviceItem device){
		super(aOwner, aContext, device);
		this.cameraImage = new Image3D(device.getBounds());
		this.blueScreen = new Image3D(device.getBounds());
		indicatorColor = IndicatorColor.green;
		this.greenIndicator = new Image3D(bounds);
		this.yellowIndicator = new Image3D(bounds);
		// Same 256x256 size as the frame size asked for in requestFrame.
		blueScreenBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		if(blueScreenBitmap!=null) blueScreenBitmap.eraseColor(Color.BLUE);
		else Log.e("TCameraDevice","Nie mozna utworzyc niebieskiej bitampy");
		displayState = FrameState.None;
		// Falls back to the blue screen if no frame has been decoded 5 s after construction; a
		// decoded frame cancels this.
		taskHandler.postDelayed(blueScreenTask, 5000);			
	}
	
	/**
	 * Uploads the pending bitmap into cameraImage and clears hasNewFrame and newFrame, so each
	 * decoded frame is uploaded once. Because it is synchronized, handleMessage cannot swap the
	 * bitmap mid-upload.
	 */
	private synchronized void uploadFrame(GL10 gl, android.content.Context ctx){
		if(newFrame != null)
		{
			Log.d("TCameraDevice","Ładuje nowy obraz z kamery");
			this.cameraImage.loadBitmapFlipped(gl, ctx, newFrame, 0, true);
			hasNewFrame = false;  
			newFrame = null;
		}
	}
	
	private void loadBlueScreen(GL10 gl, android.content.Context ctx ){
		if(blueScreenBitmap != null)
		{
			Log.d("TCameraDevice","Ładuje Blue Screen");
			this.blueScreen.loadBitmapFlipped(gl, context, blueScreenBitmap, 10, true);
		}
	}
	
	/**
	 * Picks 24 px indicator graphics at display density 2.0 and 16 px otherwise, placing them from
	 * half the tile size. For example, a 200x100 tile gives (82, 68) with the 24 px set and (88,
	 * 62) with the 16 px set.
	 */
	private void loadIndicators(GL10 aGl){
    	 WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE); 
		 Display display = wm.getDefaultDisplay(); 
		 DisplayMetrics metrics = new DisplayMetrics(); 
		 display.getMetrics(metrics);
		 Log.d("TCameraDevice",  "Funkcja w API 9");
		 if(metrics.density == 2.0)
		    {
				 Log.d("TCameraDevice",  "Laduje duze grafiki");
		    	greenIndicator.loadImageSubRegion(aGl, context, R.drawable.camera_indicator_green24x24, 
		    			0, 24, 24, 0);
		         yellowIndicator.loadImageSubRegion(aGl, context, R.drawable.camera_indicator_yellow24x24, 
		 			0, 24, 24, 0);
		    	greenIndicator.setPosition(bounds.width()/2-18, bounds.height()/2+18, 0);
			    yellowIndicator.setPosition(bounds.width()/2-18, bounds.height()/2+18, 0);
		    }
		    else
		    {
			    greenIndicator.loadImageSubRegion(aGl, context, R.drawable.camera_indicator_green, 
			    		0, 16, 16, 0);
				yellowIndicator.loadImageSubRegion(aGl, context, R.drawable.camera_indicator_yellow, 
					0, 16, 16, 0);
				greenIndicator.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
			    yellowIndicator.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
		    }
	}
	
	/**
	 * Clears both flags and re-arms the timeout. For a periodic interval it also schedules the
	 * next request, for example fiveSecond gives the next request at 5000 ms and the timeout at
	 * 10000 ms. It then asks for a 256x256 frame and arms the 5 s blue-screen fallback. Continous
	 * and onRequest schedule no periodic task: Continous instead requests again from handleMessage
	 * on each frame.
	 */
	final void requestFrame(){
		android.logging.util.Logger.debug("TCameraDevice", "requestFrame, FId" + this.deviceId);
		pendingRequest=false;
		frameReady=false;
		taskHandler.removeCallbacks(frameTimeoutTask);
		taskHandler.removeCallbacks(getNewImageTask);
		taskHandler.postDelayed(frameTimeoutTask, frameTimeout.getMillis());
		if(requestInterval != FrameInterval.Continous && requestInterval != FrameInterval.onRequest)
		{
			taskHandler.postDelayed(getNewImageTask, requestInterval.getMillis());
		}
		cMessageParcel msg = new cMessageParcel();
		msg.putInt("width", 256);
		msg.putInt("height", 256);
		sendMessage(msg);
		taskHandler.postDelayed(blueScreenTask, 5000);		
	}
	
	/**
	 * draw only shows blueScreen in the None state, and it does not redraw by itself there, so a
	 * redraw is requested here.
	 */
	final void resetToBlueScreen(){
		this.displayState = FrameState.None;
		requestRedraw();		
	}
	
	@Override
	public Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data){
		if(data != null && data instanceof Integer){
			int code = (int)data;
			if(this.deviceId == deviceIndex)
			{
				android.logging.util.Logger.debug("TCameraDevice", "Odpowiedz od Activity z Dialogu:"+ Integer.toString(code));
				switch (code) {
					case 0:
						requestInterval=FrameInterval.onRequest;
						break;
					case 1:
						requestInterval=FrameInterval.oneSecond;
						break;
					case 2:
						requestInterval=FrameInterval.fiveSecond;
						break;
					case 3:
						requestInterval=FrameInterval.tenSecond;
						break;
					case 4:
						requestInterval=FrameInterval.Continous;
						break;
				}
				taskHandler.removeCallbacks(getNewImageTask);
				taskHandler.postDelayed(getNewImageTask, requestInterval.getMillis());
				return true;
			} 
			return false;
		}
		return false;
	}

	@Override
	public void onTouchOutside(float xScrPx, float yScrPx, int action) {

	}

	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean selected) {
	    	 
	}
	
	@Override
	public void draw(GL10 aGl) {
		super.draw(aGl);
		// Nothing is drawn beyond the base until configuration succeeds.
		if(isConfigured())
		{
			clearErrorLabel();
			switch(this.displayState)
			{
				// In Image state every pass requests another redraw, so drawing keeps looping
				// until resetToBlueScreen switches to None.
				case Image:
					if(hasNewFrame)
					{
						uploadFrame(aGl, getContext());
						// the indicator toggles with every new frame
						switch(indicatorColor)
						{
							case yellow:
								indicatorColor = IndicatorColor.green;
								break;
							case green:
								indicatorColor = IndicatorColor.yellow;
								break;
						}						
					}
					cameraImage.draw(aGl);
					
					switch (indicatorColor)
					{
						case yellow :
							yellowIndicator.draw(aGl);
						break;
						case green :
						   greenIndicator.draw(aGl);
					    break;
					}
					requestRedraw();
					break;
				case None:
					blueScreen.draw(aGl);
					break;
			}
		}

	}

	@Override
	protected boolean parseConfiguration(Message aMsg) {
		Log.d("TCameraDevice", "Camera ID=" + deviceId + " configured");

		boolean result = false;
     	TypedValue tmp;
		tmp = aMsg.getField("id");
		if( tmp != null && tmp.getType() == DataType.dtInt)
			this.deviceId = (int) tmp.getValue();
		else
			return result;
		tmp = aMsg.getField("name");
		if( tmp != null && tmp.getType() == DataType.dtString)
		{
			name = (String)tmp.getValue();
			markConfigured();
			result = true;
		}		
		return result;
	}
	
	@Override
	public Boolean onTouchInside(float xScrPx, float yScrPx, int action){
		// Only a release opens the interval dialog.
		if(action == MotionEvent.ACTION_UP)
		{
			if(isConfigured())
			{
		       // Sends code 0 with this camera's type code and deviceId; the chosen interval comes
		       // back through handleEvent.
		       onEvent(0, DeviceType.CameraDevice.getCode(), this.deviceId);
			}
		}
		return true;
	}

	@Override
	protected void initialize(GL10 gl) {
		super.initialize(gl);
		Log.d("TCameraDevice","Initialize");
		this.loadBlueScreen(gl, context);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
	     {
	    	 loadIndicators(gl);
	     }
	     else
	     {
	     this.greenIndicator.loadImageSubRegion(gl, context, R.drawable.camera_indicator_green, 
    		0, 16, 16, 0);
		this.yellowIndicator.loadImageSubRegion(gl, context, R.drawable.camera_indicator_yellow, 
			0, 16, 16, 0);
		greenIndicator.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
	    yellowIndicator.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
	     }
	}

	@Override
	public synchronized boolean handleMessage(Message aMsg) {
		boolean result;
		if(super.handleMessage(aMsg))
		{
			TypedValue tmp;
			tmp = aMsg.getField("order");
			if(tmp != null && tmp.getType() == DataType.dtString)
			{
				String order = (String)tmp.getValue();
				if( order.equals( "device too small"))
				{
				    markConfigured();
				}
				else if( order.equals( "not available"))
				{
					taskHandler.removeCallbacks(blueScreenTask);
				}
			}
			result = true;
		}
		else
		{
			if(isConfigured())
			{
				TypedValue tmp;
				tmp = aMsg.getField("image");
				if( tmp != null && tmp.getType() == DataType.dtStream)
				{
					byte[] data = (byte[])tmp.getValue();	   	
					newFrame=null;
					newFrame= BitmapFactory.decodeByteArray(data,0,data.length);
					if(newFrame!=null)
					{
						android.logging.util.Logger.debug("TCameraDevice","newFrame,redraw(), ID=" + deviceId);
						// A good frame cancels the blue-screen fallback and switches drawing to
						// the image.
						taskHandler.removeCallbacks(blueScreenTask);
						this.displayState = FrameState.Image;
						hasNewFrame = true;
						frameReady=true;
						// Continous mode chains requests frame by frame; pendingRequest means
						// GetNewImageTask fired while this frame was still outstanding.
						if(requestInterval == FrameInterval.Continous || pendingRequest)
						   requestFrame();
						requestRedraw();
						return true;
					}
					else
						return false;
				}
				else
					return false;
			}
			else
			{
				android.logging.util.Logger.debug("TCameraDevice","Przyszla ramka z kamery, a urzadzenie nie jest skonfigurowane");
				return false;
			}	
		}
		return result;
	}
	
	@Override
	protected void markConfigured(){
		requestFrame();
		super.markConfigured();
	}

	@Override
	public void cancelConfigTimeout() {
		if(getNewImageTask != null)
		{
			android.logging.util.Logger.debug("TCameraDevice","Usuwam zadania fGetNewImage");
			taskHandler.removeCallbacks(getNewImageTask);
		}
		if(frameTimeoutTask != null)
		{
			android.logging.util.Logger.debug("TCameraDevice","Usuwam zadania fFrameTimeOut");
			taskHandler.removeCallbacks(frameTimeoutTask);
		}
		if(blueScreenTask != null)
		{
			android.logging.util.Logger.debug("TCameraDevice","Usuwam zadania fBlueScreen");
			taskHandler.removeCallbacks(blueScreenTask);
		}
		super.cancelConfigTimeout();
	}
}
