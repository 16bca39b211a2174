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
	 * @param Touched_x Wspolrzedna X dotyku
	 * @param Touched_y Wspolrzedna Y dotyku
	 * @param GL_Scale_x Szerokosc okna
	 * @param GL_Scale_y Wysokosc okna
	 * @return Zwraca true gdy dotyk jest w obszarze urzadzenia
	 */
	public Boolean onTouch(float Touched_x,float Touched_y,float GL_Scale_x,float GL_Scale_y,int ActionDevice)
	{

		// Touch y grows downward and GL y upward. Surface 960 high, slot y 100, height 200: hits
		// are between 660 and 860.
		float yLow=GL_Scale_y-bounds.getY();
		float yHigh=GL_Scale_y-bounds.getBottom();
		float xLow=bounds.getX();
		// Reduces to bounds.getRight().
		float xHigh=GL_Scale_x-(GL_Scale_x-bounds.getX())-(bounds.getX()-bounds.getRight());
		if((Touched_x>xLow)&&(Touched_x<xHigh))
			{
				if((Touched_y>yHigh)&&(Touched_y<yLow))
				{
					// jestesmy miedzy
					// - normalizacja
					// devSHeight do posrotka, i kierunek y
					// devSWidth - jak mamy zero na x normalny to i tak trzeba wys/2 wziaz, czyli 0 = srodek 1+ prawo koniec 1- lewo koniec
					float devSHeight=bounds.getHeight();
					float devSWidth=bounds.getWidth();
					// YNorm is the slot's top edge in touch coordinates and XNorm its left edge.
					float YNorm=(GL_Scale_y-bounds.getY()-devSHeight);
					float XNorm=(GL_Scale_x-(GL_Scale_x-bounds.getRight())-devSWidth);
					// Centre is 0, right and top edges +1. Slot x 100, width 200, touch x 250:
					// (250 - 100 - 100) / 100 = 0.5.
					float Yn=-(Touched_y-YNorm-(float)devSHeight/2);
					float Xn=(Touched_x-XNorm-(float)devSWidth/2)/(devSWidth/2);
					Yn=Yn/(devSHeight/2);
					// A hit always goes to onTouchUp whatever the action; a miss goes to
					// onTouchDown with raw coordinates.
					device.onTouchUp(Xn,Yn,ActionDevice);
                    return true;
				}
				else
				{
					device.onTouchDown(Touched_x, Touched_y,ActionDevice);
				}
			}
			else
			{
				device.onTouchDown(Touched_x, Touched_y,ActionDevice);
			}
	    return false;
	}
	
	/**
	 * dispatchEvent Wysylamy event do routowania
	 */
	public Boolean dispatchEvent(int eventType,int targetID, Object data)
	{
		return(device.handleEvent(eventType, targetID, data));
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
	public void onEvent(int eventType, int targetID, int data) {
		parent.onEvent(eventType, targetID,data);
	}
	@Override
	public void onEventWithData(int eventType, int targetID, int data,
			Object extraData) {
		parent.onEventWithData(eventType,targetID, data,extraData);		
	}
	
	
	/*
	 * Lapiemy zdarzenie z Activity i dispatchujemy dalej do urzadzenia
	 * poprzez onItemEvent
	 */
	@Override
	public void onItemEvent(int eventType,int targetID, Object data,boolean source)
	{
		device.onItemEvent(eventType,targetID,data,source);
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
	
	public boolean matchesTarget(int targetID, int groupId)
	{
		// groupId is a DeviceType code; both index and type must match.
		return ((targetID == info.index) &&
				(DeviceType.fromCode(groupId) == info.type));		
	}

	public boolean onMessage(Message msg) {
		return device.handleMessage(msg);
	}
	
	/**
	 * Przesuwamy slot o wartosc bezposrednio w pikselach
	 */
	public void moveBy(int scaleX,int scaleY)
	{
	    bounds.translate(scaleX,scaleY);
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
