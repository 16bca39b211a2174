/*
 * Base for devices drawn with OpenGL and configured by messages from a server. The constructor
 * sends a configure order and starts ConfigTimeoutTask, which resends it every five seconds until
 * markConfigured runs. handleMessage reads the order field: configure passes the message to the
 * subclass's parseConfiguration while the device is unconfigured, and the two error orders replace
 * the status text and stop the retries. draw initializes the background on the first frame, then
 * shows it with the status label until the device is configured. Events, redraw requests and
 * outgoing messages go to the RenderHost listener.
 */
package pl.pelsanix.device.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.gl.Text3D;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;

public abstract class DeviceBase implements RenderHost {

  private Image3D background; // tło urzadzenia na rysowane na GL10
  private Text3D errorLabel;
  private String statusText;
  /**
   * Makes loadBackground load the bitmap once.
   */
  private Boolean backgroundLoaded;
  /**
   * Marks errorLabel as built and current; when it is cleared, the next unconfigured draw rebuilds
   * the label from statusText.
   */
  private Boolean errorShown;
  /**
   * Set by initialize, which draw calls on any frame that finds it false.
   */
  private Boolean initialized;
  private boolean configured;
  protected Context context;
  protected int deviceId;
  protected String name;
  protected String label;

  // start :: obsluga zdarzeń
  public abstract Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data);
  // end :: obsluga zdarzeń

  protected RenderHost listener = null;
  /**
   * Bound to the thread that constructs the device; the retry timer runs on it.
   */
  Handler handler = new Handler();
  /**
   * The same instance that ConfigTimeoutTask reposts and that the methods below cancel.
   */
  Runnable configTimeoutTask = new ConfigTimeoutTask(this);

  public abstract void onTouchOutside(float x, float y, int action);

  abstract public Boolean onTouchInside(float x, float y, int action);

  @Override
  public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex){
    listener.onEvent(eventCode, deviceTypeCode, deviceIndex);
  }
  @Override
  public void onEventWithData(int eventCode, int deviceTypeCode, int deviceIndex, Object data){
    listener.onEventWithData(eventCode, deviceTypeCode, deviceIndex, data);
  }

  protected Rect bounds;

  protected Context getContext(){
    return context;
  }

  private void setStatusText (String statusText) {
    this.statusText = statusText;
    clearErrorLabel();
  }

  public DeviceBase(RenderHost listener, Context context, DeviceItem device) {
    // Shown until a configuration arrives or an error order replaces it.
    statusText = context.getString(R.string.deviceInitialize);
    deviceId = device.getIndex();
    this.listener = listener;
    this.context = context;
    initialized = false;
    bounds = device.getBounds();
    background = new Image3D(bounds);
    errorShown = false;
    backgroundLoaded = false;

    Logger.debug("TDeviceBase", "konstruktor->zadam konfiguracji z serwera. FId=" + deviceId);
    Message m = new Message();
    m.putString("order", "configure");
    // listener is assigned above, so this first configure order reaches it.
    sendMessage(m);
    // wlaczam timeout
    handler.postDelayed(configTimeoutTask, 5000);
  }

  private Boolean isInitialized() {
    return initialized;
  }

  private void loadBackground(GL10 gl) {
    if(!backgroundLoaded) {
      Log.d("TDeviceBase", "Ładuje bitmape tla");
      background.loadImage(gl, context, R.drawable.bck_device, 0);
      backgroundLoaded = true;
    }
  }

  protected void initialize(GL10 gl) {
    Log.d("TDeviceBase", "Initialize");
    loadBackground(gl);
    initialized = true;
  }

  protected int getWidth() {
    return bounds.right - bounds.left;
  }

  /**
   * Top minus bottom, positive when top holds the larger value.
   */
  protected int getHeight() {
    return bounds.top - bounds.bottom;
  }

  /**
   * Integer division, so a height of 401 gives 200.0.
   */
  protected float getCenterY(){
    return (getHeight())/2;
  }

  public void draw(GL10 gl) {
    // Initialization needs the GL context, so it waits for the first draw.
    if(!isInitialized()) {
      initialize(gl);
    }
    if(!configured) {

      background.draw(gl);
      // The label is built once per status text and then reused. setStatusText resets errorShown to force
      // a rebuild.
      if(!errorShown){
        drawErrorLabel(gl, statusText, bounds.width());
        errorLabel.draw(gl);
        Logger.debug("TDeviceBase", "Device ID=" + deviceId + " not configured");
        // After the label is built errorShown is true, so the next frame takes the branch that
        // reuses it.
        requestRedraw();
      }
      else{
        errorLabel.draw(gl);
        Logger.debug("TDeviceBase", "Device Id=" + deviceId + " draw errorLabel notConfigured");
      }

    }
    else{
      // Once configured, a label is drawn only if one was built after markConfigured cleared the
      // flag.
      background.draw(gl);
	    if(errorShown){
        errorLabel.draw(gl);
      }
    }
  }

	/**
	 * Builds a fresh Text3D for the text and marks it as shown.
	 */
	protected void drawErrorLabel(GL10 gl, String text, int maxWidth){
    errorLabel = new Text3D(bounds);
    errorLabel.drawText(gl, text, maxWidth);
    errorShown = true;
  }

  protected void clearErrorLabel(){
    errorShown = false;
  }

  public boolean handleMessage(Message message) {
    Logger.debug("TDeviceBase", "parseMessage. FId=" + deviceId);
    TypedValue order = message.getField("order");
    // Messages without a string order field return false and are left to the subclass.
    if (order != null && order.getType() == DataType.dtString) {
      String s = (String)order.getValue();
      //II. Przyszla konfiguracja msg
      if (s.equals("configure")){
        Logger.debug("TDeviceBase", "Configure arrived, redraw, FId=" + deviceId);
        requestRedraw();
        // A configure reply that arrives after configuration is logged and reported as handled
        // without being parsed again.
        if (!isConfigured()) {
          // The parse result becomes the return value; on failure the retry timer stays active and
          // asks again.
          return parseConfiguration(message);
        } else {
          Log.e("TDeviceBase", "Przyszla konfiguracja a urzadzenie juz skonfigurowane");
        }
        return true;
      }
      //III. Przyszedl blad.
      if (s.equals("not available")) {
        // Both error orders show their text in place of the startup status and stop the retries;
        // configured stays false, so draw keeps showing the background with this text.
        setStatusText(getContext().getString(R.string.deviceNotAvailable));
        Logger.debug("TDeviceBase", "Device not available arrived, redraw(), FId: " + deviceId);
        // usun Timeout
        handler.removeCallbacks(configTimeoutTask);
        requestRedraw();
        return true;
      }
      if (s.equals("device too small")) {
        Logger.debug("TDeviceBase", "device to small arrived, redraw(), FId: " + deviceId);
        setStatusText(getContext().getString(R.string.deviceTooSmall));
        // usun Timeout
        handler.removeCallbacks(configTimeoutTask);
        requestRedraw();
        return true;
      }
    }
    return false;
  }

  /**
   * configured is set only in markConfigured, so a subclass has to call it after a successful
   * parse to leave the unconfigured view.
   */
  protected abstract boolean parseConfiguration(Message message);

  @Override
  public void requestRedraw() {
    listener.requestRedraw();
  }

  @Override
  public void sendMessage(Message message) {
    // With no listener attached, the message is dropped.
    if(listener != null) {
      listener.sendMessage(message);
    }
  }

  protected void markConfigured() {
    // Once this is set, draw takes the configured branch and ConfigTimeoutTask stops reposting
    // itself; the status label drawn while unconfigured is dropped.
    this.configured = true;
    clearErrorLabel();
    Logger.debug("TDeviceBase", "Skonfigurowano urzadzenie. FId=" + deviceId + " , redraw");
    // usun Timeout
    handler.removeCallbacks(configTimeoutTask);
    requestRedraw();
  }

  protected Boolean isConfigured() {
    return configured;
  }

	/**
	 * Stops pending configuration retries without marking the device as configured.
	 */
	public void cancelConfigTimeout() {
		if (configTimeoutTask != null){
      Logger.debug("TDeviceBase", "removeCallbacks fConfigTimeout");
      handler.removeCallbacks(configTimeoutTask);
    }
	}
}
