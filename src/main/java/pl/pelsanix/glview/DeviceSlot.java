package pl.pelsanix.glview;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.buttons.ButtonDevice;
import pl.pelsanix.camera.CameraDevice;
import pl.pelsanix.colorpicker.RgbDeviceView;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.c.slider.SliderDevice;
import pl.pelsanix.device.base.DeviceBase;
import pl.pelsanix.indicator.IndicatorDevice;
import pl.pelsanix.numpad.NumPadDevice;
import pl.pelsanix.statdevice.StatDevice;

public class DeviceSlot implements RenderHost
	{
	
	/**
	 * Zmienna odpowiadajaca bezposredniemu elementowi dla tego urzadzenia
	 */
	private RenderHost parent = null;
	
	/**
	 * Obszar urzadzenia na ekranie
	 */
	private ScreenRect bounds;
	
	/**
	 * W tym miejscu przechowujemy instancje obecnego urzadzenia dodziczonego z DeviceBase
	 */
	private DeviceBase device;
	
	/**
	 * Informacje o slocie obecnego urzadzenia
	 */
	private DeviceItem info;
	
	/**
	 * Konstruktor urzadzenia
	 * W nim obecnie tworzymy instancje zawartego w tym miejscu urzadzenia
	 * @param parent Bezposredniemu elementowi dla tego urzadzenia
	 * @param slot Informacje o slocie obecnego urzadzenia
	 * @param context Kontekst do przekazania do urzadzenia
	 */
	public DeviceSlot(RenderHost parent, DeviceItem slot,Context context)
	{
	    this.parent = parent;
	    Rect b = slot.getBounds();	
	    // top lies above bottom here, so y is the lower edge and top - bottom is a positive
	    // height.
	    bounds = new ScreenRect(b.left,b.bottom,b.right-b.left,b.top-b.bottom);
	    info = slot;	
	    // Only these types get a device; every other method dereferences device.
	    switch(slot.getDeviceType())
	    {
	        case ButtonDevice:
	            device=new ButtonDevice(this,context,slot);
	            break;
	        case IndicatorDevice:
	            device=new IndicatorDevice(this,context,slot);
	            break;
	        case StatDevice:
	            device=new StatDevice(this,context,slot);
	            break;
	        case CameraDevice:
	        	device=new CameraDevice(this,context,slot);
	        	break;
	        case RgbDevice:
	        	device=new RgbDeviceView(this,context,slot);
	        	break;
	        case SliderDevice:
	        	device=new SliderDevice(this,context,slot);
	        	break;
	        case NumPadDevice:
	        	device=new NumPadDevice(this,context,slot);
	        	break;
	        default:
	            break;
	    }
	}
	
	/**
	 * onTouch
	 * @param touchX Wspolrzedna X dotyku
	 * @param touchY Wspolrzedna Y dotyku
	 * @param surfaceWidth Szerokosc okna
	 * @param surfaceHeight Wysokosc okna
	 * @return Zwraca true gdy dotyk jest w obszarze urzadzenia
	 */
	public Boolean onTouch(float touchX,float touchY,float surfaceWidth,float surfaceHeight,int action)
	{

		// Touch y grows downward and GL y upward. Surface 960 high, slot y 100, height 200: hits
		// are between 660 and 860.
		float yLow=surfaceHeight-bounds.getY();
		float yHigh=surfaceHeight-bounds.getTop();
		float xLow=bounds.getX();
		// Reduces to bounds.getRight().
		float xHigh=surfaceWidth-(surfaceWidth-bounds.getX())-(bounds.getX()-bounds.getRight());
		if((touchX>xLow)&&(touchX<xHigh))
			{
				if((touchY>yHigh)&&(touchY<yLow))
				{
					// jestesmy miedzy
					// - normalizacja
					// slotHeight do posrotka, i kierunek y
					// slotWidth - jak mamy zero na x normalny to i tak trzeba wys/2 wziaz, czyli 0 = srodek 1+ prawo koniec 1- lewo koniec
					float slotHeight=bounds.getHeight();
					float slotWidth=bounds.getWidth();
					// slotTop is the slot's top edge in touch coordinates and slotLeft its left edge.
					float slotTop=(surfaceHeight-bounds.getY()-slotHeight);
					float slotLeft=(surfaceWidth-(surfaceWidth-bounds.getRight())-slotWidth);
					// Centre is 0, right and top edges +1. Slot x 100, width 200, touch x 250:
					// (250 - 100 - 100) / 100 = 0.5.
					float normY=-(touchY-slotTop-slotHeight/2);
					float normX=(touchX-slotLeft-slotWidth/2)/(slotWidth/2);
					normY=normY/(slotHeight/2);
					// A hit always goes to onTouchInside whatever the action; a miss goes to
					// onTouchOutside with raw coordinates.
					device.onTouchInside(normX,normY,action);
                    return true;
				}
				else
				{
					device.onTouchOutside(touchX, touchY,action);
				}
			}
			else
			{
				device.onTouchOutside(touchX, touchY,action);
			}
	    return false;
	}
	
	/**
	 * dispatchEvent Wysylamy event do routowania
	 */
	public Boolean dispatchEvent(int deviceTypeCode,int deviceIndex, Object data)
	{
		return(device.handleEvent(deviceTypeCode, deviceIndex, data));
	}
	
	/**
	 * W sytuacjach gdy moze dojsc do czyszczenia okna, jest prawdopodobne
	 * ze niektore urzadzenia(kamery - GetNewImage) moga posiadac inicjalizacje poprzez postdelay.
	 * w tym miejscu jest przeprowadzane anulowanie zlecen
	 */
	public void destroy()
	{
		device.cancelConfigTimeout();
	}
	@Override
	public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex) {
		parent.onEvent(eventCode, deviceTypeCode,deviceIndex);
	}
	@Override
	public void onEventWithData(int eventCode, int deviceTypeCode, int deviceIndex,
			Object data) {
		parent.onEventWithData(eventCode,deviceTypeCode, deviceIndex,data);		
	}
	
	
	/*
	 * Lapiemy zdarzenie z Activity i dispatchujemy dalej do urzadzenia
	 * poprzez onItemEvent
	 */
	@Override
	public void onItemEvent(int deviceTypeCode,int deviceIndex, Object data,boolean source)
	{
		device.onItemEvent(deviceTypeCode,deviceIndex,data,source);
	}
	
	/**
	 * Rysuje urzadzenie w jego obszarze
	 * @param gl Kontekst graficzny
	 */
	public void drawSlot(GL10 gl)
	{
		// Window pixels with origin bottom-left, which is why y holds the lower edge.
		gl.glViewport(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());           //nowy obszar rysowania.
		device.draw(gl);
	}
	
	/**
	 * Metoda pomocnicza ktora sluzy sprawdzaniu czy wiadomosc powinna
	 * zostac dostarczona do danego elementu
	 */
	
	public boolean matchesTarget(int targetID, int deviceTypeCode)
	{
		// Both index and type must match.
		return ((targetID == info.index) &&
				(DeviceType.fromCode(deviceTypeCode) == info.type));		
	}

	public boolean onMessage(Message msg) {
		return device.handleMessage(msg);
	}
	
	/**
	 * Przesuwamy slot o wartosc bezposrednio w pikselach
	 */
	public void moveBy(int dx,int dy)
	{
	    bounds.translate(dx,dy);
	}

	@Override
	public void requestRedraw() {
		parent.requestRedraw();		
	}

	@Override
	public void sendMessage(Message message) 
	{   
		// Stamps type code and index so replies route back through matchesTarget.
		message.setChannel(Integer.valueOf(info.getDeviceType().getCode()));
		message.setTarget(info.getIndex());
		message.setOrigin(DeviceKind.oteDevice);

		if (parent != null)
			parent.sendMessage(message);
	}
}
