/*
 * Shows a list of indicator rows configured from a device message and updates their values from
 * later messages. parseConfiguration decodes the "configuration" stream into valueType, size, the
 * header flag and one IndicatorInfo per row in rowItems, then calls markConfigured. markConfigured
 * builds one StaticIndicator for Boolean rows, or one TextIndicator for other types, per row into
 * items. handleMessage decodes "indicator values" streams using that same valueType, so the
 * configuration must be parsed first, then pushes each change to the matching widget and requests
 * a redraw.
 */
package pl.pelsanix.indicator;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.glwidgets.ListWidget;
import pl.pelsanix.render.Color2;
import pl.pelsanix.render.Widget;

//Urzadzenie wyswietlajace liste wskaznikow
public class IndicatorDevice extends ListWidget
{
	/**
	 * Set from the configuration; it decides both the widget class built per row and how each
	 * value update is decoded.
	 */
	private ValueType valueType;
	private Size size;
	
	public IndicatorDevice(RenderHost host, Context ctx, DeviceItem deviceItem)
	{
		super(host, ctx, deviceItem);
		android.logging.util.Logger.verbose("TInicatorDevice", "Konstruktor IndicatorDevice");
		// Row positions in markConfigured are computed from this area.
		this.bounds = deviceItem.getBounds();
	}

	/**
	 * Rows are display only, so selecting one has no effect.
	 */
	@Override
	protected void onItemSelected(int itemIdx)
	{
		// Nie rób nic
	}

	@Override
	protected void markConfigured()
	{
		float centerY = getCenterY();
		float yPos = 0;
		int rowHeight = IndicatorViewBase.getIndicatorSize();
		
		// When the rows do not fit no widgets are created and only a log entry is made;
		// super.markConfigured still runs.
		if (!rowsFit())
		{
			android.logging.util.Logger.debug("TIndicatorDevice", "Za du\ufffdo sygnalizator\ufffdw. Nie miesza si\ufffd w widoku");
		} else
		{
			clearErrorLabel();

			// Rows stack downward by the indicator size. For example, with rowHeight 64, top 400 and no
			// header, row 0 is at 368 and row 1 at 304.
			for (int i = 0; i < rowItems.size(); ++i)
			{
				// With a header the rows start below the label; for example rowHeight 64,
				// labelHeight 40 and top 400 put row 0 at 400 - 40 - 32 = 328.
				if (this.showHeader)
					yPos = (bounds.top - this.labelHeight - rowHeight/2) - rowHeight*i;
				else
					yPos = bounds.top - rowHeight/2 - rowHeight*i;

				// Shifts the row into the widget's own coordinates; continuing the example with
				// bottom 100 and centerY 150, 328 becomes 78.
				yPos -= (bounds.bottom + centerY);
				try
				{
					// A row of another class is logged and skipped, and the loop continues with
					// the next row.
					IndicatorInfo indicatorInfo = (IndicatorInfo) rowItems.get(i);
					switch (valueType)
					{
					case Boolean:
						StaticIndicator staticIndicator = new StaticIndicator(bounds, getContext(), indicatorInfo);
						staticIndicator.setPosition(0, yPos, 0f);
						items.add(staticIndicator);
						break;
						
					default:
						TextIndicator textIndicator = new TextIndicator(this.bounds, getContext(), indicatorInfo);
						textIndicator.setPosition(0, yPos, 0f);
						items.add(textIndicator);
						break;
					}
					
				} catch (ClassCastException e)
				{
					android.logging.util.Logger.error("TIndicatorDevice", "Blad, controlinfos zawiera obiekt innej klasy niz TIndicatorInfo!");
				}
			}
		}
		// Runs whether or not any widgets were built.
		super.markConfigured();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean parseConfiguration(Message message)
	{
		boolean result = false;
		TypedValue cfgVal = message.getField("configuration");
		// A missing or non-stream field returns false and leaves the current configuration
		// untouched.
		if (cfgVal == null || cfgVal.getType() != DataType.dtStream)
		{
			return result;
		}

		byte[] byteValue = (byte[]) cfgVal.getValue();
		try
		{
			/*
			 * struktura danych: sNazwaZestawu<DATA> -> string sLabel<DATA> ->
			 * string wType<DATA> -> enum value ( 0 -> Boolean 1 -> text 2 ->
			 * number) wSize<DATA> -> enum size ( 2 -> big, 1-> middle, 0 ->
			 * small) bShowNames czynnik sElementsCount -> liczba elemen\ufffdw
			 * 
			 * po czym nast\ufffdpuj\ufffd p\ufffdtle postaci:
			 * [nAddress <DATA>, sText <DATA>, nColor <DATA>, text <DATA>, nIcon <DATA>]
			 */
			CharsetDecoder dec = Charset.forName("UTF-8").newDecoder();
			ByteBuffer bb;
			int offset = 0;
			// Each string is a 4-byte length followed by that many UTF-8 bytes, and offset moves
			// past both; for example a name of length 5 at offset 0 fills bytes 4..8 and the label
			// length is read at 9.
			int len = DataUtils.readInt(byteValue, offset);
			offset += 4;

			bb = ByteBuffer.wrap(byteValue, offset, len);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			name = dec.decode(bb).toString();
			offset += len;

			len = DataUtils.readInt(byteValue, offset);
			offset += 4;

			bb = ByteBuffer.wrap(byteValue, offset, len);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			label = dec.decode(bb).toString();
			offset += len;

			// Four fixed integers follow: value type, size, header flag and row count.
			int tmpValue = DataUtils.readInt(byteValue, offset);
			offset += 4;
			this.valueType = ValueType.fromCode(tmpValue);

			tmpValue = DataUtils.readInt(byteValue, offset);
			offset += 4;
			this.size = Size.fromCode(tmpValue);

			tmpValue = DataUtils.readInt(byteValue, offset);
			offset += 4;
			// Any nonzero value shows the header.
			this.showHeader = (tmpValue != 0);

			tmpValue = DataUtils.readInt(byteValue, offset);
			offset += 4;
			int itemsCount = tmpValue;

			// Rows are replaced, not appended, so a repeated configuration starts from an empty
			// list.
			this.rowItems.clear();
			
			for (int i = 0; i < itemsCount; ++i)
			{
				IndicatorInfo indicatorInfo = new IndicatorInfo();
				
				// Each row record is: address, label string, color code, value string, icon code.
				tmpValue = DataUtils.readInt(byteValue, offset);
				offset += 4;
				indicatorInfo.address = tmpValue;

				tmpValue = DataUtils.readInt(byteValue, offset);
				offset += 4;
				int fieldLength = tmpValue;
				bb = ByteBuffer.wrap(byteValue, offset, fieldLength);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				indicatorInfo.label = dec.decode(bb).toString();
				offset += fieldLength;

				tmpValue = DataUtils.readInt(byteValue, offset);
				offset += 4;
				indicatorInfo.color = Color2.fromCode(tmpValue);

				tmpValue = DataUtils.readInt(byteValue, offset);
				offset += 4;
				fieldLength = tmpValue;
				bb = ByteBuffer.wrap(byteValue, offset, fieldLength);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				String valueText = dec.decode(bb).toString();
				if (this.valueType == ValueType.Boolean)
				{
					// Only the exact text "1" turns a Boolean row on; any other text leaves it
					// off.
					if (valueText.equals("1"))
						indicatorInfo.enabled = true;
					else
						indicatorInfo.enabled = false;
				}
				else
					indicatorInfo.text = valueText;
				offset += fieldLength;

				tmpValue = DataUtils.readInt(byteValue, offset);
				offset += 4;
				indicatorInfo.icon = DeviceIcon.fromCode(tmpValue);

				this.rowItems.add(indicatorInfo);
			}

			// Widgets are built only once every row has decoded; a failure earlier keeps the rows
			// read so far in rowItems and builds nothing.
			this.markConfigured();
			result = true;
		} catch (Exception e)
		{
			// Any failure, such as a length running past the array or invalid UTF-8 reported by
			// the decoder, is logged and yields false.
			android.logging.util.Logger.error("TIndicatorDevice", "parseConfiguration exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public boolean handleMessage(Message message)
	{
		// The base class sees the message first; only messages it does not consume are checked for
		// indicator values.
		if (super.handleMessage(message))
			return true;

		TypedValue val = message.getField("indicator values");
		if (val == null || val.getType() != DataType.dtStream)
		{
			return false;
		}

		try
		{
			int offset = 0;
			byte[] data = (byte[]) val.getValue();
			// Layout: a change count, then per change an id and either a 4-byte flag or a
			// length-prefixed UTF-8 string, chosen by valueType.
			int changesNo = DataUtils.readInt(data, offset);
			offset += 4;

			CharsetDecoder dec = Charset.forName("UTF-8").newDecoder();
			for (int idx = 0; idx < changesNo; ++idx)
			{
				// Matched through getIndicatorId; an id with no matching widget is silently ignored.
				int indicatorId = DataUtils.readInt(data, offset);
				offset += 4;

				if (this.valueType == ValueType.Boolean)
				{
					int boolVal = DataUtils.readInt(data, offset);
					offset += 4;
					if (boolVal == 0)
						setBooleanValue(indicatorId, false);
					else
						setBooleanValue(indicatorId, true);
				}
				else
				{
					int len = DataUtils.readInt(data, offset);
					offset += 4;
					ByteBuffer bb = ByteBuffer.wrap(data, offset, len);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					String value = dec.decode(bb).toString();
					offset += len;
					setTextValue(indicatorId, value);
				}
			}
			// One redraw covers all changes in the message.
			requestRedraw();
			return true;
		} catch (Exception ex)
		{
			android.logging.util.Logger.debug("TIndicatorDevice", "ParseMessage exception: " + ex.getMessage());
			// Changes applied before the failure stay in place, but no redraw is requested.
			return false;
		}
	}

	@Override
	public void onTouchOutside(float x, float y, int action)
	{
		// Touches are ignored.
		return;
	}

	@Override
	public Boolean onTouchInside(float x, float y, int action)
	{
		return false;
	}

	@Override
	protected void initialize(GL10 gl)
	{
		super.initialize(gl);
	}

	@Override
	public Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data)
	{
		return false;
	}

	@Override
	public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex)
	{
	}
	
	/**
	 * Sets the active state of the first StaticIndicator with a matching id and reports whether
	 * one was found; handleMessage ignores the result.
	 */
	private boolean setBooleanValue(int id, boolean value)
	{
		for (Widget item : (List<Widget>) items)
		{
			if(item instanceof StaticIndicator)
			{
				if(((StaticIndicator)item).getIndicatorId() == id)
				{
					item.setActive(value);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same lookup for TextIndicator; setText makes that widget re-render its text on the next
	 * draw.
	 */
	private boolean setTextValue(int id, String txt)
	{
		for (Widget item : (List<Widget>) items)
		{
			if(item instanceof TextIndicator)
			{
				if(((TextIndicator)item).getIndicatorId() == id)
				{
					((TextIndicator)item).setText(txt);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemEvent(int deviceTypeCode, int deviceIndex, Object data, boolean value)
	{
	}
}
