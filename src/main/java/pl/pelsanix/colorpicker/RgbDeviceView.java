/*
 * A list widget that shows each RGB entry of a device as a ColorSlider row and keeps those rows in
 * step with messages. parseConfiguration reads a length-prefixed byte stream into name, label, two
 * flags and one RgbItem per row, then markConfigured builds and positions one slider per item.
 * When editable, selecting a row records its index, copies its color into
 * ColorPickerDialog.selectedColor and raises an event carrying the item. Colors coming back
 * through handleEvent or onItemEvent are packed and sent out as red_id/color messages, and
 * handleEvent also recolors the slider. Incoming messages with a matching red_id recolor a slider
 * without sending anything.
 */
package pl.pelsanix.colorpicker;

import android.logging.util.Logger;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.core.DeviceType;
import pl.pelsanix.buttons.ButtonViewBase;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.glwidgets.ListWidget;
import pl.pelsanix.render.IndicatorState;

public class RgbDeviceView extends ListWidget {
	/**
	 * Stays -1 until a row is chosen; handleEvent and onItemEvent send nothing while it is
	 * negative.
	 */
	int selectedIndex = -1; //< Indeks kontrolki, ktora bylo wywolane okno dialogowe
	boolean editable = false; //< Czy kolory maja byc edytowalne z poziomu kontrolki
	
	public RgbDeviceView(RenderHost host, Context context, DeviceItem info) {
		super(host, context, info);
	}

	@Override
	protected void initialize(GL10 gl) {
		super.initialize(gl);
	}
	
	@Override
	protected void onItemSelected(int index) {
		if (editable) {
			selectedIndex = index;
			// Seeds the picker's shared color so a dialog shown afterwards opens on this row's
			// current color.
			ColorPickerDialog.selectedColor = ((RgbItem)rowItems.get(index)).rgbColor;
			onEventWithData(5, DeviceType.RgbDevice.getCode(), deviceId, rowItems.get(index));
		}
		
	}
	
	@Override
	public Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data) {
		
		if (data != null && data instanceof Integer) {
			Integer color = (Integer) data;
			if (selectedIndex >= 0) {
				// Uses the same index in items and rowItems, relying on markConfigured having
				// built one slider per RgbItem in row order.
				ColorSlider cs = (ColorSlider)items.get(selectedIndex);
				RgbItem item = (RgbItem)rowItems.get(selectedIndex);
				cs.setColor(color);
				this.requestRedraw();
				Message msg = new Message();
				msg.putInt("red_id", item.redId);
				// Packs red into the low byte, green into bits 8-15 and blue into bits 16-23,
				// dropping alpha. Example: 0xFF102030 gives 0x302010.
				msg.putInt("color", Color.red(color) | Color.green(color)<<8 | Color.blue(color)<<16);
				sendMessage(msg);
				return true;
			}
			return false;
		}
		else
			return false;
	}
	
	
	@Override
	public void onTouchOutside(float x, float y, int action) {
		Boolean redraw = false;
		
		// Only a release outside the widget clears active sliders; presses and moves leave them as
		// they are.
		if (action == MotionEvent.ACTION_UP) {
			// Deactivate every active slider
			for (ColorSlider cs : (List<ColorSlider>) items) {
				if (cs.getActive()) {
					cs.setActive(false);
					redraw = true;
				}
			}
			if (redraw)
				requestRedraw();
		}
	}
	
	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean pushed){
		if (data != null && data instanceof Integer) {
			Integer color = (Integer) data;
			// Sends only for a pushed event; unlike handleEvent it adds slopeId and leaves the
			// slider unchanged.
			if (pushed && selectedIndex >= 0) {
				RgbItem item = (RgbItem)rowItems.get(selectedIndex);
				Message msg = new Message();
				msg.putInt("red_id", item.redId);
				msg.putInt("color", Color.red(color) | Color.green(color)<<8 | Color.blue(color)<<16);
				msg.putInt("signal_slope_id", item.slopeId);
				sendMessage(msg);
			}
		}
	}

	
	/**
	 * Parse a device configuration message and fill object properties
	 * @param msg Message containing control configuration data
	 * @return true if the configuration was parsed
	 */
	@Override
	protected boolean parseConfiguration(Message msg) {
		byte[] data = null; // byte array of the data
		
		TypedValue configuration = msg.getField("configuration");
	
		// Only a stream-typed configuration field is parsed; anything else returns false before
		// any state changes.
		if (configuration == null || configuration.getType() != DataType.dtStream) {
			return false;
		}
		else {
			data = (byte[]) configuration.getValue();
		}
		
		
		try {
			
			CharsetDecoder utf8Decoder = Charset.forName("UTF-8").newDecoder();
			
			{ // name
				// Each string is a 4-byte length followed by that many UTF-8 bytes; the consumed
				// prefix is then cut off, so the next field starts at offset 0. Example: length 5
				// consumes 9 bytes.
				int length = DataUtils.readInt(data, 0);
				ByteBuffer buf = ByteBuffer.wrap(data, 4, length);
				buf.order(ByteOrder.LITTLE_ENDIAN);
				CharBuffer chars = utf8Decoder.decode(buf);
				name = chars.toString();
				
				data = Arrays.copyOfRange(data, 4 + length, data.length);
			}
			
			{ // label
				int length = DataUtils.readInt(data, 0);
				ByteBuffer buf = ByteBuffer.wrap(data, 4, length);
				buf.order(ByteOrder.LITTLE_ENDIAN);
				CharBuffer chars = utf8Decoder.decode(buf);
				label = chars.toString();
				
				data = Arrays.copyOfRange(data, 4 + length, data.length);
			}
			
			{ // edytowalne?
				// Flags are 4-byte integers where any nonzero value means true.
				int val = DataUtils.readInt(data, 0);
				if (val == 0)
					editable = false;
				else
					editable = true;
				
				data = Arrays.copyOfRange(data, 4, data.length);
			}
			
			{ // pokazany naglowek?
				int val = DataUtils.readInt(data, 0);
				showHeader = (val != 0);
				data = Arrays.copyOfRange(data, 4, data.length);
			}
			
			int count;
			{ // count
				count = DataUtils.readInt(data, 0);
				data = Arrays.copyOfRange(data, 4, data.length);
			}
			
			// Rows are replaced, not appended, on each configuration.
			rowItems.clear();
			
			// Each row is a label string followed by five 4-byte integers: red, unit, offset and
			// slope ids, then the current color.
			for (int i = 0; i < count; i++) {
				RgbItem item = new RgbItem();
				
				{ // Label
					int length = DataUtils.readInt(data, 0);
					ByteBuffer buf = ByteBuffer.wrap(data, 4, length);
					buf.order(ByteOrder.LITTLE_ENDIAN);
					CharBuffer chars = utf8Decoder.decode(buf);
					item.label = chars.toString();
					
					data = Arrays.copyOfRange(data, 4 + length, data.length);
				}
				
				{ // ID czerwone
					item.redId = DataUtils.readInt(data, 0);
					data = Arrays.copyOfRange(data, 4, data.length);
				}
				
				{ // ID unitu
					item.unitId = DataUtils.readInt(data, 0);
					data = Arrays.copyOfRange(data, 4, data.length);
				}
				
				{ // ID beza.
					item.offsetId = DataUtils.readInt(data, 0);
					data = Arrays.copyOfRange(data, 4, data.length);
				}
				
				{ // ID wzmocnienia
					item.slopeId = DataUtils.readInt(data, 0);
					data = Arrays.copyOfRange(data, 4, data.length);
				}
				
				{ // Obecny kolor				
					item.rgbColor = DataUtils.toColor(DataUtils.readInt(data, 0));
					data = Arrays.copyOfRange(data, 4, data.length);
				}
				
				rowItems.add(item);
			}
			
			// Sliders are built only after every row has parsed.
			markConfigured();
			return true;
		}
		catch (Exception e) {
			// Any failure, such as a length running past the end of the array, is logged and
			// returns false; fields read before it keep their new values, and rowItems holds the
			// rows parsed so far.
			Logger.error("TRGBDevice", "parseConfiguration exception: " + e.getMessage());
			return false;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The base class gets the first chance; only messages it does not consume are checked for
		// a color update.
		if (super.handleMessage(msg)) {
			return true;
		}
		
		try {
			TypedValue field = msg.getField("red_id");
			if (field == null || field.getType() != DataType.dtInt)
				return false;
			int id = (Integer)field.getValue();
			field = msg.getField("color");
			if (field == null || field.getType() != DataType.dtInt)
				return false;
			int color = DataUtils.toColor((Integer)field.getValue());
			// The first row with a matching redId is recolored; without a match the message is
			// reported as not handled.
			for (int i = 0; i < rowItems.size(); i++) {
				RgbItem item = (RgbItem)rowItems.get(i);
				ColorSlider sl = (ColorSlider)items.get(i);
				if (item.redId == id) {
					sl.setColor(color);
					requestRedraw();
					return true;
				}
			}
		}
		catch (Exception e) {
			Logger.error("TRgbDevice", e.getMessage());
		}
		
		return false;
	}
	
	@Override
	protected void markConfigured() {
		float y = getCenterY();
		int height = ButtonViewBase.getButtonHeight();
		// When the rows do not fit no sliders are built, but the base class is still marked
		// configured.
		if (!rowsFit()) {
			Logger.debug("TRgbDevice", "Za duzo elementow. Nie miesza sie w widoku");
		} else {
			clearErrorLabel();
			// Rysuj rowItems
			
			int pos = 0;
			for (IndicatorState info : (List<IndicatorState>) this.rowItems) {
				if (info instanceof RgbItem) {
					RgbItem rgbitem = (RgbItem)info;
					
					// Rows stack downward one button height apart, with labelHeight reserved when a
					// header is shown. Example without header: height=64, pos=2 gives
					// top-32-128-(bottom+y).
					float rowY = (showHeader 
							? bounds.top - labelHeight - height/2 - height*pos 
							: bounds.top - height/2 - height*pos) - (bounds.bottom + y);
					ColorSlider s = new ColorSlider(this.bounds, getContext(), rgbitem);
					// x and z stay 0; ColorSlider.setPosition also places its swatch quad from
					// this y.
					s.setPosition(0, rowY, 0);
					// Non-editable sliders never toggle their active state on touch.
					s.checkable = this.editable;
					items.add(s);	
				}
				// pos counts every row, so a row that is not an RgbItem would leave an empty slot.
				pos++;
			}
			
		} 
		super.markConfigured();
	}
	
}
