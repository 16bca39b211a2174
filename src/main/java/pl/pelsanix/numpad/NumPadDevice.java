/*
 * Turns a configuration message into one of two numpad views and relays the PIN and the verdict
 * between that view and the message channel. parseConfiguration fills the settings. markConfigured
 * then builds either a full NumPadLayout or a SmallNumPadToggle, depending on settings.fullView,
 * and draw and the touch handlers choose a branch from the same flag. A PIN entered in the layout,
 * or a String passed to handleEvent, goes out through submit along with the failure count. A later
 * message carrying a CorrectCode boolean either resets that count or raises it and updates the
 * view.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import javax.microedition.khronos.opengles.GL10;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.device.base.DeviceBase;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;

public class	NumPadDevice extends DeviceBase
	implements PinSubmitListener
{
	/**
	 * Built in markConfigured only when fullView is false, so it stays null in the full view; the
	 * touch handlers check for that.
	 */
	private SmallNumPadToggle smallToggle;
	/**
	 * Built in markConfigured only when fullView is true, with this device registered as its
	 * submit listener.
	 */
	private NumPadLayout fullLayout;
	private NumPadSettings  settings = new NumPadSettings();
	/**
	 * Counts incorrect CorrectCode replies since the last correct one and goes out with every
	 * submitted PIN.
	 */
	private int failedCount = 0;



	public NumPadDevice(RenderHost host, Context context, DeviceItem item)
	{
		super(host,context,item);
	}

	@Override
	public Boolean handleEvent(int deviceTypeCode, int deviceIndex,Object data)
	{
		// Any String payload is taken as a PIN and sent as is.
		if ((data!=null) && (data instanceof String))
		{
			submit((String)data);
			return true;
		}
		return false;
	}

	@Override
	public void onTouchOutside(float x, float y, int action)
	{
		// Only a release outside the device matters here. It lets go of a key or toggle that was
		// pressed inside, so the key is not left drawn as pressed.
		if (action == MotionEvent.ACTION_UP)
		{
			if (settings.fullView)
			{
				if ((fullLayout!=null) && (fullLayout.releasePressedButtons(x, y, action)))
				{
					requestRedraw();
				}
			} else
			{
				if ((smallToggle!=null) && (smallToggle.getActive()))
				{
					smallToggle.setActive(false);
					requestRedraw();
				}
			}
		}
	}

	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex,Object data,boolean source)
	{
	}


	@Override
	public void submit(String pin)
	{
		Message msg = new Message();
		msg.putString("pin", pin);
		msg.putInt("faildCount",failedCount);
		sendMessage(msg);
	}
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
		// Both views are created in markConfigured, so nothing is drawn until configuration
		// succeeds.
		if (isConfigured())
		{
			if (settings.fullView)
			{
				fullLayout.draw(gl);
			} else
			{
				smallToggle.draw(gl);
			}
		}
	}
	@Override
	protected boolean parseConfiguration(Message msg)
	{
		TypedValue configField = msg.getField("configuration");
		if ((configField!=null) && (configField.getType()==DataType.dtStream))
		{
			boolean result=false;
			
			byte[] stream = (byte[])configField.getValue();
			try
			{
				CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();

				// Stream layout: int label length, label bytes, int text length, text bytes, then
				// six ints in this order: count, clickable, fullView, mode, showLabel, showBorder.
				// Both strings are decoded as UTF-8.
				int labelLength = DataUtils.readInt(stream, 0);
				int streamPos =4;
				ByteBuffer labelBytes = ByteBuffer.wrap(stream, streamPos, labelLength);
				streamPos += labelLength;
				labelBytes.order(ByteOrder.LITTLE_ENDIAN);

				name = decoder.decode(labelBytes).toString();
				settings.label = name;

				int textLength = DataUtils.readInt(stream,streamPos);
				streamPos += 4;

				ByteBuffer textBytes = ByteBuffer.wrap(stream,streamPos,textLength);
				streamPos += textLength;
				textBytes.order(ByteOrder.LITTLE_ENDIAN);

				label = decoder.decode(textBytes).toString();
				
				settings.count = DataUtils.readInt(stream,streamPos);
				streamPos += 4;
				
				// clickable and showLabel accept any nonzero value, but fullView and showBorder
				// are true only for exactly 1; for example, 2 turns showLabel on and leaves
				// fullView off.
				settings.clickable = DataUtils.readInt(stream, streamPos)!=0;
				streamPos += 4;

				settings.fullView = DataUtils.readInt(stream, streamPos)==1; 
				streamPos += 4;

				settings.mode = DataUtils.readInt(stream,streamPos);
				streamPos += 4;

				settings.showLabel = DataUtils.readInt(stream, streamPos)!=0; 
				streamPos += 4;

				settings.showBorder = DataUtils.readInt(stream, streamPos)==1;
				streamPos += 4;

				// Runs only after every field is read, because it picks and builds the view from
				// settings.fullView; a stream that ends early throws before this line, so no view
				// is built.
				markConfigured();
				
				result=true;
			} catch (Exception e)
			{
				// A length running past the end of the stream, for example, ends up here and gives
				// a false result.
				Logger.error("TNumPadDevice", "parseConfiguration exception: "+e.getMessage());
			}
			return result;			
		} else return false;
	}

	@Override
	public Boolean onTouchInside(float x, float y, int action)
	{
		if (settings.fullView)
		{
			if ((fullLayout!=null) && (fullLayout.handleTouch(x, y, action)))
			{
				requestRedraw();
				return true;
			}
		} else
		{
			if 	((smallToggle!=null) && (smallToggle.hitTest(x, y, action)))
			{
				requestRedraw();
				// In the small view a tap only toggles the button and reports event 9 for this
				// device; no digits are collected.
				onEvent(9,DeviceType.NumPadDevice.getCode(), deviceId);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void initialize(GL10 gl)
	{
		super.initialize(gl);
	}
	@Override
	public boolean handleMessage(Message message)
	{
		// The base class handles the message first; only messages it does not consume are checked
		// for a PIN verdict.
		if (super.handleMessage(message))
		{
			return true;
		}

		// Verify pin code
		TypedValue correctField = message.getField("CorrectCode");
		if ((correctField!=null) && (correctField.getType() == DataType.dtBoolean))
		{
			if ((Boolean)correctField.getValue())
			{
				// A correct PIN resets the count. The full view clears its entry and shows the
				// success text, while the small view reports event 10.
				failedCount = 0;
				if (settings.fullView)
				{
					fullLayout.resetPin(context.getString(R.string.messagePinOk));
				} else
				{
					onEvent(10, DeviceType.NumPadDevice.getCode(), deviceId);
				}
				
			} else
			{
				// A wrong PIN raises the count that the next submit carries. The full view clears
				// its entry and shows the error text, while the small view reports event 11.
				failedCount++;
				if (settings.fullView)
				{
					fullLayout.resetPin(context.getString(R.string.messagePinError));
					requestRedraw();
				} else
				{
					onEvent(11, DeviceType.NumPadDevice.getCode(), deviceId);
				}

			}
			requestRedraw();
			return true;
		}
		
		return false;

	}
	
	@Override
	protected void markConfigured()
	{
		float centerY = getCenterY();
		if (settings.fullView)
		{
			Logger.debug("TNumPadDevice", "Device ID="+deviceId+" setConfigured fullView");
			fullLayout = new NumPadLayout(bounds, getContext(), settings);
			fullLayout.setListener(this);
		} else
		{
			Logger.debug("TNumPadDevice", "Device ID="+deviceId+" setConfigured smallView");
			int size = SmallNumPadToggle.getButtonSize();
			// With the toggle height of 64, half of it (32) is taken off bounds.top, then centerY
			// plus bounds.bottom is subtracted to get the vertical offset.
			float offsetY = ((bounds.top-size/2)-(centerY+bounds.bottom));
			smallToggle = new SmallNumPadToggle(bounds,getContext(),settings);
			smallToggle.setPosition(0,offsetY,0);	
		}
		super.markConfigured();
	}
}
