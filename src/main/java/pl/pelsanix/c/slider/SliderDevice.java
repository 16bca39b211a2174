/*
 * Turns a binary configuration message into slider rows, builds one SliderWidget per row, and
 * keeps the rows' values in step with the outside. A message whose unique_id matches a row's
 * address updates that row's widget. When the editable flag is set, selecting a row loads its
 * range and value into SliderDialog's static fields and raises event 8. Values that come back
 * through handleEvent or onItemEvent are sent out as messages carrying the row's address. Rows and
 * widgets are looked up by the same index, and selectedIndex ties the dialog's values to one row.
 */
package pl.pelsanix.c.slider;

import android.content.Context;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.buttons.ButtonViewBase;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.glwidgets.ListWidget;

public class SliderDevice extends ListWidget
{

	/**
	 * Index of the row whose dialog was last opened; it stays -1 until a row is selected while
	 * editable, and until then handleEvent and onItemEvent send nothing.
	 */
	int selectedIndex = -1;
	/**
	 * Both flags are set from the configuration by parseConfiguration; editable also becomes each
	 * widget's toggleable flag.
	 */
	boolean editable = false;
	boolean decimal = false;

	public SliderDevice(RenderHost parent, Context context, DeviceItem item)
	{
		super(parent, context, item);
	}
	
	@Override
	public Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data)
	{
		// Only a Double arriving while a row is selected is handled; anything else returns false.
		if((selectedIndex>=0)&&(data instanceof Double))
		{
			double d = (Double)data;
			SliderWidget sw =(SliderWidget)items.get(selectedIndex);
	
			SliderItem item = (SliderItem)rowItems.get(selectedIndex);
			// setValue only marks the widget dirty, so the text and bar change on the next draw
			// that requestRedraw triggers.
			sw.setValue(d);
			requestRedraw();
			// The message carries the row's address and the new value but no slope id, unlike the
			// one built in onItemEvent.
			Message m = new Message();
			m.putInt("unique_id", item.address);
			m.putDouble("value", d);
			sendMessage(m);
			return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);

	}
	
	
	@Override
	public void onTouchOutside(float x, float y, int action)
	{
		Boolean redrawRequired = false;
		switch(action)
		{
		// Only a release outside the list is handled: every active widget is deactivated, with at
		// most one redraw even if several widgets changed.
		case MotionEvent.ACTION_UP:
			
			Iterator<SliderWidget> i = ((List<SliderWidget>)items).iterator();
			while(i.hasNext())
			{
				SliderWidget btn = i.next();
				if(btn.getActive())
				{
					btn.setActive(false);
					redrawRequired = true;
				}
			}
			
			if(redrawRequired)
				requestRedraw();
			break;
		}

	}

	@Override
	protected void onItemSelected(int index) {
		// Rows open the value dialog only when the configuration's editable flag is set; otherwise
		// selectedIndex keeps its old value.
		if(!editable)
		{
			return;
		}
		selectedIndex = index;
		SliderItem item = (SliderItem)rowItems.get(index);
		
		// The dialog reads these static fields when it starts; the row's decimal flag
		// becomes its decimal mode.
		SliderDialog.configure(item.minValue, item.maxValue, item.value, item.decimal, item.label);
		// Raised only after the dialog's static fields hold the selected row's values.
		onEvent(
				8, 
				DeviceType.SliderDevice.getCode(),
				deviceId);
	}
	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean finished) 		
		{
		if(data==null) return;
		if(!(data instanceof Double)) return;
		Double value = (Double)data;
		
		// Intermediate values (finished false) send nothing, and the widget is not updated here; a
		// finished value goes out with the row's address and slope id.
		if((finished) && (selectedIndex>=0))
		{
		
			SliderItem item = (SliderItem)rowItems.get(selectedIndex);

			Message m = new pl.pelsanix.Protocol.Message();
			m.putInt("unique_id",item.address);
			m.putDouble("value", value);
			m.putInt("signal_slope_id", item.slopeId);
			sendMessage(m);
		}

	}

	@Override
	protected boolean parseConfiguration(Message msg)
	{
		Logger.debug("TSliderDevice","parsing configuration...");
		// The configuration must be a stream field; a missing field or any other type returns
		// false without touching the rows.
		TypedValue val = msg.getField("configuration");
		
		if(val==null)
		{
			Logger.debug("TSliderDevice", "else!");
			return false;
		}
		
		if(val.getType()!=DataType.dtStream)
		{
			Logger.debug("TSliderDevice", "else!");
			return false;
		}
		
		byte[] data = (byte[])val.getValue();
		
		try
		{

			// One decoder serves every string; each string is read as a 4-byte length followed by
			// that many UTF-8 bytes, so a 2-byte name moves offset by 6.
			CharsetDecoder dec = Charset.forName("UTF-8").newDecoder();

			// Length-prefixed name and label, three flags, then the item list
			int offset = 0, slen;
			slen = DataUtils.readInt(data, offset);
			offset += 4;
			ByteBuffer bbuf = ByteBuffer.wrap(data,offset,slen);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);
			name = dec.decode(bbuf).toString();
			offset+=slen;
			
			slen = DataUtils.readInt(data, offset);
			offset+= 4;
			bbuf = ByteBuffer.wrap(data, offset, slen);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);
			label = dec.decode(bbuf).toString();
			offset+=slen;
			
			// Each flag is a 4-byte int; any nonzero value means true.
			int bint = DataUtils.readInt(data, offset);
			offset += 4;
			editable = (bint==0 ? false : true);
			bint = DataUtils.readInt(data, offset);
			offset+=4;
			decimal = (bint==0 ? false : true);
			bint = DataUtils.readInt(data, offset);
			showHeader = (bint==0 ? false : true);
			offset+=4;
			int count = DataUtils.readInt(data, offset);
			offset+=4;

			// Old rows are dropped first; if reading fails partway, the rows read so far stay in
			// rowItems and the method returns false.
			rowItems.clear();
			
			// Each row record takes 48 bytes plus its label: the label length, address, slope id,
			// mode and both colors are 4 bytes each, and min, max and value are 8 bytes each.
			for(int i = 0; i < count; ++i)
			{
				SliderItem si = new SliderItem();
				slen = DataUtils.readInt(data, offset);
				offset+=4;
				bbuf = ByteBuffer.wrap(data, offset, slen);
				bbuf.order(ByteOrder.LITTLE_ENDIAN);
				si.label = dec.decode(bbuf).toString();
				offset+=slen;
				
				si.address = DataUtils.readInt(data, offset);
				offset+=4;
				si.slopeId = DataUtils.readInt(data, offset);
				offset+=4;
				si.minValue = DataUtils.readDouble(data, offset);
				offset+=8;
				si.maxValue = DataUtils.readDouble(data, offset);
				offset+=8;
				si.value = DataUtils.readDouble(data, offset);
				offset+=8;
				int mode = DataUtils.readInt(data, offset);
				offset+=4;
				
				// An unknown mode code leaves mode null, and the widget then draws neither bar nor
				// value text.
				si.mode = DisplayMode.fromCode(mode);
				si.barStartColor = DataUtils.toColor(DataUtils.readInt(data, offset));
				offset+=4;
				si.barEndColor = DataUtils.toColor(DataUtils.readInt(data, offset));
				offset+=4;
				// Every row copies the device-wide decimal flag; it picks the dialog's decimal
				// mode and the widget's two-decimal text.
				si.decimal = this.decimal;
				rowItems.add(si);
				}
			
			Logger.debug("TSliderDevice","configuration parsed successfully!");
			// Widgets are built from the parsed rows before true is returned.
			markConfigured();
			return true;
		}
		catch(Exception e)
		{
			// A string length running past the array (ByteBuffer.wrap) or invalid UTF-8 (the
			// decoder) throws and ends up here.
			Logger.debug("TSliderDevice","parseConfiguration exception: "+e.getMessage());
			return false;
		}
		
		
	}

	@Override
	protected void initialize(GL10 gl) 
	{
		super.initialize(gl);	
	}


	@Override
	public boolean handleMessage(Message msg) 
	{
		// The base class gets the first chance; after that the message needs an int unique_id and
		// a double value, or it is reported as unhandled.
		boolean handled = super.handleMessage(msg);
		if(handled==true)
			return true;
		
		try
		{
			TypedValue tv = msg.getField("unique_id");
			if((tv==null)||(tv.getType()!=DataType.dtInt))
				return false;
	
			int uniqueId = (Integer)tv.getValue();
			
			tv = msg.getField("value");		
			if((tv==null)||(tv.getType()!=DataType.dtDouble))
				return false;

			double val = (Double)tv.getValue();

				// Linear search by address: only the first row with a matching address is updated,
				// and no match returns false.
				for(int i = 0; i < rowItems.size(); ++i)
				{
					SliderItem item = (SliderItem)rowItems.get(i);
					SliderWidget sw = (SliderWidget)items.get(i);
					if(item.address == uniqueId)
					{
						sw.setValue(val);
						requestRedraw();
						return true;
					}
				}
		}
		catch(Exception e)
		{
			// Any exception during the lookup is logged and the message is reported as unhandled.
			Logger.error("TSliderDevice", e.getMessage());
		}
		return false;
	}


	/**
	 * Builds one SliderWidget per row, stacked downward one button height apart; when the
	 * rows do not fit it only logs and builds none.
	 */
	@Override
	protected void markConfigured()
	{
		float y;
		float cy = this.getCenterY();

		int step = ButtonViewBase.getButtonHeight();
		
		if(!rowsFit())
		{
			Logger.debug("TSliderDevice", "Za du\u017co element\u00f3w. Nie miesza si\u0119 w widoku");
		}
		else
		{
			clearErrorLabel();
			int i = 0;
			
			for(IndicatorState state : (List<IndicatorState>)rowItems)
			{
				if(state instanceof SliderItem)
				{
					SliderItem item = (SliderItem)state;
					float headerOffset =0;
					if(showHeader)
						headerOffset = -labelHeight;
					// Row i is centered half a step below the top, minus the header height when
					// the header is shown; with top 0, step 64 and no header, row 2 gets 0 - 32 -
					// 128 = -160.
					y = (bounds.top + headerOffset) - step/2 - step*i;
						
					SliderWidget sw = new SliderWidget(bounds, getContext(), item);
					
					// Continuing the example with bottom 480 and center 240: -160 - 720 = -880.
					y -= (bounds.bottom + cy);
					sw.setPosition(0, y, 0);
					// The widget's toggle flag follows the editable flag.
					sw.toggleable = editable;
					items.add(sw);
				}
				// i advances for every row, including rows that are not SliderItem, so each widget
				// keeps its row's slot.
				i++;
			}
		}
		// The base class is told in both branches, even when no widgets were built.
		super.markConfigured();

	}

}
