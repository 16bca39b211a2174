/*
 * Shows the latest still frame received for one slot and keeps asking for the next one.
 * requestFrame sends a parcel with the wanted size and the last frame index, arms a timeout, and
 * for timed intervals also arms a refresh task. handleMessage decodes an incoming image into
 * frameBitmap, and draw uploads it as a padded texture on the GL thread and toggles the indicator.
 * A blue placeholder is scheduled five seconds after construction unless a frame or a "not
 * available" order cancels it. Frames are ignored until a configuration message marks the device
 * configured.
 */
package pl.pelsanix.statdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.device.base.DeviceBase;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;

/**
 * Polls for still frames, uploads them as a texture and flips a corner indicator per frame. All
 * taskHandler tasks run on the thread that built the device.
 */
public class StatDevice extends DeviceBase
{
	
	/**
	 * Pending image shared between the message handler and the GL draw; it is set to null once
	 * uploaded, so each bitmap is uploaded only once.
	 */
	private volatile Bitmap frameBitmap;
	private int textureSize;
	private Image3D frameSprite;
	private Image3D greenSprite;
	private Image3D yellowSprite;
	private ImageState frameSource;
	/**
	 * Index of the last accepted frame, -1 before any; it is sent back in each request as
	 * statFrameIndex.
	 */
	private int lastFrameIndex;
	/**
	 * True once a frame has arrived since the last request; NewFrameTask reads it to decide
	 * whether to request now.
	 */
	boolean frameReady;
	/**
	 * Set when a refresh tick came before the frame; the next arriving or repeated frame then
	 * sends the request.
	 */
	boolean requestPending;
	private IndicatorColor indicatorColor;
	/**
	 * Set while frameBitmap holds something not yet uploaded; uploadFrame clears it.
	 */
	private Boolean needsRedraw;
	private Handler taskHandler;
	RefreshInterval refreshInterval;
	/**
	 * How long to wait for an answer before FrameTimeoutTask requests again.
	 */
	private RefreshInterval frameTimeoutInterval;
	private Runnable frameTimeoutTask;
	private Runnable newFrameTask;
	private Runnable blueScreenTask;
	
	public StatDevice(RenderHost p, Context c, DeviceItem slot) {
		super(p, c,slot);
		frameReady=false;
		requestPending=false;
		indicatorColor=IndicatorColor.green;
		needsRedraw=false;
		taskHandler=new Handler();
		refreshInterval=RefreshInterval.fiveSecond;
		frameTimeoutInterval=RefreshInterval.tenSecond;
		frameTimeoutTask=new FrameTimeoutTask(this);
		newFrameTask=new NewFrameTask(this);
		blueScreenTask=new BlueScreenTask(this);
		frameSprite=new Image3D(slot.getBounds());
		greenSprite=new Image3D(bounds);
		yellowSprite=new Image3D(bounds);
		frameSource=ImageState.None;
		needsRedraw=false;
		lastFrameIndex=-1;
		if (getWidth()>=256)
			textureSize=512;
		else
			textureSize=256;
		// Unless a frame or a "not available" order cancels it within 5000 ms, the blue
		// placeholder is shown.
		taskHandler.postDelayed(blueScreenTask, 5000);
	}
	private synchronized void uploadFrame(GL10 gl, Context c)
	{
		if(frameBitmap!=null)
		{
			// The padded bitmap's sides come from DataUtils.nextPowerOfTwo; the frame is copied at
			// the origin, and only the getWidth by getHeight region is loaded into the sprite.
			Bitmap paddedBitmap=Bitmap.createBitmap(DataUtils.nextPowerOfTwo(getWidth()), DataUtils.nextPowerOfTwo(getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(paddedBitmap);
			canvas.drawBitmap(frameBitmap, 0, 0, null);
			frameSprite.loadBitmapRegion(gl, c, paddedBitmap,getWidth(),getHeight());
			frameSource=ImageState.Image;
			needsRedraw=false;
			// This method and both writers of frameBitmap are synchronized on the device, so the
			// bitmap cannot be swapped mid-upload; clearing it stops a second upload of the same
			// image.
			frameBitmap=null;
		}
	}
	@SuppressWarnings("deprecation")
	private void loadIndicators(GL10 gl)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display=wm.getDefaultDisplay();
		DisplayMetrics metrics=new DisplayMetrics();
		display.getMetrics(metrics);
		Log.d("TStatDevice","Funkcja w API 9");
		// A density of exactly 2.0 selects the 24-pixel indicators with an 18-pixel offset, and
		// any other density uses the 16-pixel set with a 12-pixel offset.
		if(metrics.density==2.0)
		{
			//high resolution graphics
			Log.d("TStatDevice","Laduje duze grafiki");
			greenSprite.loadImageSubRegion(gl, context, R.drawable.camera_indicator_green24x24, 0, 24, 24,0);
			yellowSprite.loadImageSubRegion(gl, context, R.drawable.camera_indicator_yellow24x24, 0, 24, 24,0);
			greenSprite.setPosition(bounds.width()/2-18, bounds.height()/2+18, 0);
			yellowSprite.setPosition(bounds.width()/2-18, bounds.height()/2+18, 0);

		}
		else
		{
			//medium resolution graphics
			greenSprite.loadImageSubRegion(gl, context, R.drawable.camera_indicator_green, 0, 16, 16,0);
			yellowSprite.loadImageSubRegion(gl, context, R.drawable.camera_indicator_yellow, 0, 16, 16,0);
			greenSprite.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
			yellowSprite.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
		}

	}
	final void requestFrame()
	{
		android.logging.util.Logger.debug("TStatDevice","requestFrame, Id="+deviceId);
		// Both flags reset because the new request is outstanding and no frame has come for it
		// yet.
		requestPending=false;
		frameReady=false;

		// Earlier timeout and refresh tasks are dropped so only one of each stays queued from
		// here.
		taskHandler.removeCallbacks(frameTimeoutTask);
		taskHandler.removeCallbacks(newFrameTask);

		taskHandler.postDelayed(frameTimeoutTask,frameTimeoutInterval.getIntervalMs());
		// Continuous mode re-requests on each arriving frame and on-request mode waits for the
		// user, so neither posts a refresh task.
		if((refreshInterval!=RefreshInterval.Continous)&&(refreshInterval!=RefreshInterval.onRequest))
			taskHandler.postDelayed(newFrameTask, refreshInterval.getIntervalMs());
		/*
		 Posteruj Delegata i zapytaj o ramke z kamery
		 */
		cMessageParcel msg;
		msg=new cMessageParcel();
		msg.putInt("width", getWidth());
		msg.putInt("height", getHeight());
		msg.putInt("statFrameIndex", lastFrameIndex);
		sendMessage(msg);
	}
	final synchronized void createBlueFrame()
	{
		// The opaque blue frame waits in frameBitmap until the next draw uploads it.
		frameBitmap=Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		if(frameBitmap!=null)
		{
			frameBitmap.eraseColor(Color.BLUE);
			needsRedraw=true;
		}
	}
	@Override
	public Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data) 
	{
		// Only an Integer payload for this device's id changes the rate: 0 means on request, 1 one
		// second, 2 five, 3 ten and 4 continuous. Any other value keeps the current rate but still
		// reschedules.
		if((data!=null)&&(data instanceof Integer))
		{
			int newRefresh=(Integer)data;
			if(this.deviceId==deviceIndex)
			{
				android.logging.util.Logger.debug("TStatDevice","Odpowiedz od Activity z Dialogu:"+Integer.toString(newRefresh));
				switch (newRefresh)
				{
				case 0:
					refreshInterval=RefreshInterval.onRequest;
					break;
				case 1:
					refreshInterval=RefreshInterval.oneSecond;
					break;
				case 2:
					refreshInterval=RefreshInterval.fiveSecond;
					break;
				case 3:
					refreshInterval=RefreshInterval.tenSecond;
					break;
				case 4:
					refreshInterval=RefreshInterval.Continous;
					break;
				}
				taskHandler.removeCallbacks(newFrameTask);
				// The new interval applies at once, because the pending refresh is replaced by one
				// posted with the new delay.
				taskHandler.postDelayed(newFrameTask, refreshInterval.getIntervalMs());
				return true;
			}
			else
				return false;
		}
		else
			return false;	
	}
	@Override
	public void onTouchOutside(float x, float y, int action) 
	{
	}
	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean source) 
	{

	}
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);	
		// The upload happens here, where the GL instance is at hand; each upload flips the
		// indicator, so it alternates green and yellow per frame.
		if (needsRedraw)
		{
			uploadFrame(gl,getContext());
			switch(indicatorColor)
			{
			case green:
				indicatorColor=IndicatorColor.yellow;
				break;
			case yellow:
				indicatorColor=IndicatorColor.green;
				break;
			}
		}
		switch (frameSource)
		{
		case Image:
			frameSprite.draw(gl);
			switch(indicatorColor)
			{
			case green:
				greenSprite.draw(gl);
				break;
			case yellow:
				yellowSprite.draw(gl);
				break;
			}
			requestRedraw();
			break;
		}

	}	
	@Override
	protected boolean parseConfiguration(Message conf)
	{
		boolean status = false;
		TypedValue aTypedValue = null;
		// do-while(false) lets each failed check break out with status false; only a valid int id
		// and a string name mark the device configured.
		do 
		{
			aTypedValue = conf.getField("id");
			if (aTypedValue == null || aTypedValue.getType() != DataType.dtInt)
				break;
			this.deviceId = (Integer) aTypedValue.getValue();

			aTypedValue = conf.getField("name");
			if (aTypedValue == null || aTypedValue.getType() != DataType.dtString)
				break;
			this.name = (String) aTypedValue.getValue();

			markConfigured();
			status = true;
		} while(false);
		return status;
	}

	@Override
	public Boolean onTouchInside(float x, float y, int action) 
	{
		// The dialog opens on release and only once configured.
		if((action==MotionEvent.ACTION_UP)&&(isConfigured()))
		{
			onEvent(0, DeviceType.StatDevice.getCode(), deviceId);
		}
		return true;
	}
	@Override
	protected void initialize(GL10 gl) 
	{
		super.initialize(gl);
		// At API level 9 or higher the indicators are chosen by screen density, and older systems
		// always use the 16-pixel set.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD)
			loadIndicators(gl);
		else
		{
			greenSprite.loadImageSubRegion(gl, context, R.drawable.camera_indicator_green, 0, 16, 16,0);
			yellowSprite.loadImageSubRegion(gl, context, R.drawable.camera_indicator_yellow, 0, 16, 16,0);
			greenSprite.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
			yellowSprite.setPosition(bounds.width()/2-12, bounds.height()/2+12, 0);
		}
	}
	@Override
	public synchronized boolean handleMessage(Message msg) 
	{
		String answer;
		TypedValue aTypedValue;
		// When the base handler accepts the message, only its order field is checked here;
		// otherwise the message is treated as a frame.
		if(super.handleMessage(msg))
		{
			aTypedValue = msg.getField("order");
			if (aTypedValue != null && aTypedValue.getType() == DataType.dtString)
			{
				answer = (String) aTypedValue.getValue();
				// Both "configure" and "device too small" mark the device configured and send the
				// first request.
				if(answer.equals("configure")||answer.equals("device too small"))
				{
					markConfigured();
					requestFrame();
				}
				else if(answer.equals("not available"))
				{
					// For an unavailable source the placeholder is cancelled and no request is
					// sent.
					taskHandler.removeCallbacks(blueScreenTask);
				}
				
			}
			return true;
		}
		else
		{
			if (isConfigured())
			{
				try
				{
					/*Obsluga ramki przychodzacej*/
					int thisFrameIndex=msg.getInt("statFrameIndex");
					// A repeated index carries nothing new, so the image is skipped, but a
					// continuous or pending refresh still sends the next request.
					if (thisFrameIndex!=lastFrameIndex)
					{
						android.logging.util.Logger.debug("TStatDevice","Nowa Ramka");
						lastFrameIndex=thisFrameIndex;
						aTypedValue=msg.getField("image");
						if(aTypedValue != null && aTypedValue.getType() == DataType.dtStream)
						{
							byte[] bitmapArray = (byte[])aTypedValue.getValue();
							frameBitmap=null;
							// If decoding fails, frameBitmap stays null and the method returns
							// false with no new request, while lastFrameIndex already holds this
							// index.
							frameBitmap=BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);	
							if(frameBitmap!=null) 
							{
								android.logging.util.Logger.debug("TStatDevice","newFrame arrived,redraw(), ID="+deviceId);
								taskHandler.removeCallbacks(blueScreenTask);
								needsRedraw=true;
								frameReady=true;
								// Continuous mode, or a refresh tick that came while waiting, asks
								// for the next frame right away.
								if(refreshInterval==RefreshInterval.Continous||(requestPending)) 
								requestFrame();
								requestRedraw();
								return true;
							}   
						}
					}
					else
					{/*Obslugujemy rowniez przypadek, gdy ta sama ramka jest przeslana kilka razy pod rzad*/
						android.logging.util.Logger.debug("TStatDevice","Pusta Ramka");
						if (refreshInterval==RefreshInterval.Continous||(requestPending))
						{
							requestFrame();
						}
						return true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				android.logging.util.Logger.debug("TStatDevice","Przyszla ramka z kamery, a urzadzenie nie jest skonfigurowane");
			}
		}
		return false;
	}
	@Override
	protected void markConfigured()
	{
		super.markConfigured();
	}
	@Override 
	public void cancelConfigTimeout()
	{
		// Drops the refresh, timeout and placeholder tasks queued at this moment, then lets the
		// base class cancel its own.
		if(newFrameTask!=null)
		{
			android.logging.util.Logger.debug("TStatDevice","Usuwam zadania fGetNewImage");
			taskHandler.removeCallbacks(newFrameTask);
		}
		if(frameTimeoutTask!=null)
		{
			android.logging.util.Logger.debug("TStatDevice","Usuwam zadania fFrameTimeOut");
			taskHandler.removeCallbacks(frameTimeoutTask);
		}
		if(blueScreenTask!=null)
		{
			android.logging.util.Logger.debug("TStatDevice","Usuwam zadania fBlueScreen");
			taskHandler.removeCallbacks(blueScreenTask);
		}
		super.cancelConfigTimeout();
	}
}
