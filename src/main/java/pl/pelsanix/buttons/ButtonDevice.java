/*
 * A list widget showing a column of buttons whose layout comes from the server. parseConfiguration
 * reads a little-endian byte stream into the mode, the size, the header flag and rowItems, with
 * one ButtonControl per button. markConfigured then builds a Monostable or Bistable control for
 * each row and positions it. Presses leave through onItemSelected as a message with the row
 * address and, in Bistable mode, the new state. Incoming unique_id and state fields update
 * matching rows and controls, and onTouchOutside releases held monostable buttons.
 */
package pl.pelsanix.buttons;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.core.DataUtils;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.glwidgets.ListWidget;
import pl.pelsanix.render.Color2;
import pl.pelsanix.render.IndicatorState;
import pl.pelsanix.render.Widget;

public class ButtonDevice extends ListWidget {

	public ButtonDevice(RenderHost listener, Context context, DeviceItem device) {
		super(listener, context, device);
	}

    private ButtonSize size;
    /**
     * Decides which control type markConfigured builds and how presses and server updates are
     * treated; null until a configuration is parsed, or when its code is unknown.
     */
    private ButtonMode mode;

    // start :: obsluga zdarzeń
    @Override
    public Boolean handleEvent(int deviceTypeCode, int deviceIndex, Object data) {
      // No event is consumed by this device.
      return false;
    }
    // end :: obsluga zdarzeń

    @Override
    public void onTouchOutside(float x, float y, int action){
      // Only monostable buttons are released here; bistable ones keep their state when a touch
      // lands outside the widget.
      if (mode == ButtonMode.Monostable){
        boolean needsRedraw = false;
        for (Widget item : (List<Widget>) items){
          // The cast relies on items holding the MonostableControl objects that markConfigured
          // adds in this mode.
          MonostableControl control = (MonostableControl)item;
          if (control.getActive()){
            control.setActive(false);
            needsRedraw = true;
          }
        }

        // One redraw covers all released buttons instead of one per button.
        if (needsRedraw){
          requestRedraw();
        }
      }
    }

    @Override
    protected void onItemSelected(int selectedIndex){
      // посылаем на сервер unique_id, а в режиме Bistable также новое состояние
      try {
        // A bad index or a row of another class is caught below and logged, and then no message is
        // sent.
        ButtonControl button = (ButtonControl) rowItems.get(selectedIndex);
        Message msg = new Message();
        msg.putInt("unique_id", button.address);
        if (mode == ButtonMode.Bistable) {
          // The row's flag is flipped before the message is built, so the state sent is the new
          // one.
          button.enabled = !button.enabled;
          msg.putBoolean("state", button.enabled);
        }
        sendMessage(msg);
      }catch (ClassCastException e){
        Logger.error("TButtonDevice", "Blad! struktura FControlInfos przechowuje obiekty nie tej klasy, ktorej powinna!");
      }catch (IndexOutOfBoundsException e){
        Logger.error("TButtonDevice", "Blad! Indeks w tablicy FControlInfos poza zakresem! " + selectedIndex);
      }
    }

    @Override
    public void onItemEvent(int deviceTypeCode,int deviceIndex, Object data, boolean active) {
    }

    @Override
    protected boolean parseConfiguration(Message m) {
      // A missing field or one that is not a byte stream returns false and leaves the device
      // unconfigured, so the retry timer keeps asking.
      TypedValue v = m.getField("configuration");

      if (v != null && v.getType() == DataType.dtStream){
        byte[] stream = (byte[]) v.getValue();
        try{
          // One decoder is reused for every string in the stream.
          CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();

          // Layout, integers little-endian: name length and bytes, label length and bytes, mode,
          // size, header flag, item count, then per item address, label length and bytes, color,
          // icon and enabled flag. For a 3-byte name, bytes 4 to 6 hold the name and the label
          // length is read at offset 7.
          int offset = DataUtils.readInt(stream, 0);
          ByteBuffer tmp = ByteBuffer.wrap(stream, 4, offset);
          tmp.order(ByteOrder.LITTLE_ENDIAN);
          name = decoder.decode(tmp).toString();
          offset += 4; // po intcie long name

          int labelLength = DataUtils.readInt(stream, offset);
          offset = offset+4;
          tmp = ByteBuffer.wrap(stream, offset, labelLength);
          tmp.order(ByteOrder.LITTLE_ENDIAN);
          label = decoder.decode(tmp).toString();
          offset += labelLength; // po labelu

          mode = ButtonMode.fromCode( DataUtils.readInt(stream, offset));
          offset += 4; //po mode
          size =  ButtonSize.fromCode(DataUtils.readInt(stream, offset));
          offset += 4; //po size
          // Any nonzero value shows the header, which makes markConfigured shift every row down by
          // labelHeight.
          showHeader = DataUtils.readInt(stream, offset) != 0;
          offset += 4; //po shownHeader
          int itemsCnt = DataUtils.readInt(stream, offset); // liczba elementów
          // Earlier rows are dropped first, so a parsed configuration replaces the list rather
          // than appending to it.
          rowItems.clear();
          offset += 4; //po liczbie elementow
          // Each item takes 20 bytes plus its label; a 5-byte label moves offset forward by 25.
          for (int n = 0; n < itemsCnt; ++n) {
            ButtonControl item = new ButtonControl();
            item.address = DataUtils.readInt(stream, offset);
            offset += 4; // po adresie
            int itemLabelLength = DataUtils.readInt(stream, offset); // dlugosc labela
            offset += 4; // po dlugosci labela
            tmp = ByteBuffer.wrap(stream, offset, itemLabelLength);
            tmp.order(ByteOrder.LITTLE_ENDIAN);
            item.label = decoder.decode(tmp).toString();
            offset += itemLabelLength; // po labelu
            item.color = Color2.fromCode(DataUtils.readInt(stream, offset));
            offset += 4; // po colorze
            // An unknown icon code stores null in the item's icon.
            item.icon = IconType.fromCode(DataUtils.readInt(stream, offset));
            offset += 4; // po icontype
            boolean b = DataUtils.readInt(stream, offset) != 0;
            offset += 4; // po enabled
            if (b) {
              item.enabled = true;
            } else {
              item.enabled = false;
            }
            rowItems.add(item);
          }
          Logger.debug("TButtonDevice", "Device ID=" + deviceId +" odebrano konfiguracje");
          // Runs only after every item has been read; it builds the controls and then completes
          // configuration in the base class.
          markConfigured();
          return true;
        }catch (Exception e){
          Logger.error("TButtonDevice", "parseConfiguration exception: " + e.getMessage());
          return false;
        }
      }
      return false;
    }

    @Override
    protected void initialize(GL10 gl) {
      super.initialize(gl);
    }

  @Override
  public boolean handleMessage(Message m) {
    // The base class takes order messages such as configure and the two error orders; anything it
    // leaves unhandled is treated as a state update from the server.
    if(super.handleMessage(m)){ //обработка в процессе конфигурации устройства
      return true;
    }
    else{ //дальше идет обработка принятого с сервера сообщения

      // Outside Bistable mode every leftover message is reported as handled without being
      // inspected.
      if (mode == ButtonMode.Bistable) {
        TypedValue v = m.getField("unique_id");
        if (v != null && v.getType() == DataType.dtInt) {
          int id = (Integer) v.getValue();

          v = m.getField("state");
          if (v != null && v.getType() == DataType.dtBoolean) {
            boolean value = (Boolean) v.getValue();

            // Every row with this address gets the value, so rows sharing an address stay in step.
            for (IndicatorState item : (List<IndicatorState>) rowItems) {
              if (id == item.address) {
                item.enabled = value;
              }
            }

            // to odnaleźć button i go zmienić
            for (Widget item : (List<Widget>) items) {
              // Only the first matching control is updated and redrawn before returning; when none
              // matches the method returns false, even though rows may already have been updated.
              if (item instanceof BistableControl) {
                BistableControl control = (BistableControl) item;

                if (id == control.getButtonId()) {
                  control.setActive(value);
                  requestRedraw();
                  return true;
                }
              }
            }
          }
        }
        return false;
      } else {
        return true;
      }
    }
  }

  @Override
  protected void markConfigured() {
    // Half the device height, subtracted from every row position below.
    float offset = getCenterY();
    int h = ButtonViewBase.getButtonHeight();

    // When the rows don't fit, no controls are built, but configuration still completes.
    if (!rowsFit()) {
      Logger.debug("TButtonDevice", "Za duzo buttonow. Nie miesza sie na widoku");
    } else {
      // Hides any status label so it is not drawn over the buttons.
      clearErrorLabel();
      int idx = 0;

      // idx advances for every row, including rows that are not ButtonControl, so such rows still
      // leave an empty slot.
      for (IndicatorState control : (List<IndicatorState>) rowItems) {
          if (control instanceof ButtonControl){
            // Example without header: top 400, bottom 0 (offset 200), h 80, idx 1 gives 400 - 40 -
            // 80 - 200 = 80. A shown header lowers each row by labelHeight, and h / 2 is integer
            // division.
            ButtonControl button = (ButtonControl) control;
            // pozycja wiersza liczona od gory, z pominieciem naglowka jesli jest widoczny
            float yPos = (showHeader
                ? bounds.top - labelHeight - h / 2 - h * idx
                : bounds.top - h / 2 - h * idx) - (bounds.bottom + offset);

            switch (mode) {
                case Monostable: {
                    // Each control shares the device bounds and uses the row's ButtonControl as
                    // its indicator before it is moved to its row.
                    MonostableControl item = new MonostableControl(bounds, getContext(), button);
                    item.setPosition(0f, yPos, 0f);
                    items.add(item);
                    break;
                }
                case Bistable: {
                    BistableControl item = new BistableControl(bounds, getContext(), button);
                    item.setPosition(0f, yPos, 0f);
                    items.add(item);
                    break;
                }
                default:
                    break;
            }
          }
          idx += 1;
      }
    }
    // Called last so the base class marks the device configured, cancels the retry timer and
    // requests a redraw after the items exist.
    super.markConfigured();
  }
}
