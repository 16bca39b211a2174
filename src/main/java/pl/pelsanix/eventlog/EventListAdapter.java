/*
 * Adapts a list of EventRecord objects for a list view. Each row comes from event_list_item and
 * shows the time, the description, a kind icon, a colour square, and extra device and area text
 * when the record is expanded. The expanded state lives in the records themselves: setItemChecked
 * collapses every record, sets the chosen one and calls notifyDataSetChanged, and getView then
 * redraws rows from those flags.
 */
package pl.pelsanix.eventlog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.pelsanix.Vision1820.R;

/**
 * Shows EventRecord rows. A record's expanded flag sets the expanded state of its row.
 */
public class EventListAdapter extends BaseAdapter {

    /**
     * Untyped list whose elements are all cast to EventRecord, so any other element type throws
     * ClassCastException when it is read.
     */
    private List events;
    private Context context;

    public EventListAdapter(Context context, List events) {
        this.events = events;
        this.context = context;
    }

    /**
     * Collapses every expanded record, so expansion done through setItemChecked never leaves more
     * than one record open.
     */
    private void clearSelection() {
        for (int n = 0; n < events.size(); n++) {
            EventRecord rec = (EventRecord) events.get(n);
            if (rec.isExpanded()) rec.setExpanded(false);
        }
    }
    /**
     * @param position Row, index in list
     * @param checked True gdy zaznaczony, false gdy odznaczony
     * @return True gdy poprawnie zmieniono, false gdy blad w zmianie
     */
    public boolean setItemChecked(int position, Boolean checked) {
        // A position at or past the list size returns false and changes no flag.
        boolean ok = false;
        if (position < events.size()) {
            // Clearing first means checked=false collapses every row, while checked=true leaves
            // exactly this row expanded.
            clearSelection();
            EventRecord rec = (EventRecord) events.get(position);
            rec.setExpanded(checked);
            // Makes the list call getView again for the visible rows so they redraw from the new
            // flags.
            this.notifyDataSetChanged();
            ok = true;
        }
        return ok;
    }

    public int getCount() {
        return events.size();
    }

    public Object getItem(int position) {
        Object obj = null;
        // Returns null instead of throwing for positions at or past the end.
        if (position < events.size()) obj = events.get(position);
        return obj;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        EventRecord rec = (EventRecord)events.get(position);
        // A recycled convertView is reused as is and searched for the same ids, so it must have
        // been inflated from the same layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = (LinearLayout) inflater.inflate(R.layout.event_list_item, parent, false);
        } else {
            row = (LinearLayout) convertView;
        }
        TextView textView = (TextView) row.findViewById(R.id.eventTime);
        textView.setText(rec.getDate());
        textView = (TextView) row.findViewById(R.id.eventText);
        textView.setText(rec.getDescription());
        ImageView icon = (ImageView) row.findViewById(R.id.eventIcon);
        // A kind code with no constant gives a null kind, shown without an icon.
        if (rec.getKind() == null) icon.setImageDrawable(null);
        else switch (rec.getKind()) {
            case alarm:
                icon.setImageResource(R.drawable.event_alarm_icon);
                break;
            case log:
                icon.setImageResource(R.drawable.event_log_icon);
                break;
            case alarmHist:
                icon.setImageResource(R.drawable.event_alarm_hist_icon);
                break;
        }
        ImageView image = (ImageView) row.findViewById(R.id.eventColor);
        Bitmap colorBitmap = Bitmap.createBitmap(18, 18, Bitmap.Config.RGB_565);
        Canvas colorCanvas = new Canvas(colorBitmap);
        Paint paint = new Paint();
        // The record id is used as a packed RGB colour with the red and blue bytes swapped. For
        // example, id 0x123456 paints red 0x56, green 0x34 and blue 0x12. The top byte is ignored,
        // and the RGB_565 bitmap drops the low bits of each channel.
        int color = rec.getRecordId();
        paint.setARGB(255, Color.blue(color), Color.green(color), Color.red(color));
        colorCanvas.drawRect(0.0f, 0.0f, 18.0f, 18.0f, paint );
        image.setImageBitmap(colorBitmap);
        TextView devicesView = (TextView) row.findViewById(R.id.eventDevices);
        TextView devicesLabel = (TextView) row.findViewById(R.id.eventDevicesLab);
        TextView areasView = (TextView) row.findViewById(R.id.eventAreas);
        TextView areasLabel = (TextView) row.findViewById(R.id.eventAreasLab);
        TextView textExtView = (TextView) row.findViewById(R.id.eventTextExt);
        // If the layout lacks any of these five views, the expand logic is skipped and the row
        // shows only time, text, icon and colour.
        if (devicesView != null && devicesLabel != null && areasView != null && areasLabel != null && textExtView !=  null) {
            // Both branches set every visibility and the background, because a recycled row may
            // still show the other state.
            if (rec.isExpanded()) {
                devicesLabel.setVisibility(View.VISIBLE);
                areasLabel.setVisibility(View.VISIBLE);
                devicesView.setText(rec.describe());
                devicesView.setVisibility(View.VISIBLE);
                areasView.setText(rec.getText());
                areasView.setVisibility(View.VISIBLE);
                // textView now holds eventText. While the row is expanded, the description moves to
                // eventTextExt.
                textView.setVisibility(View.GONE);
                textExtView.setVisibility(View.VISIBLE);
                textExtView.setText(rec.getDescription());
                row.setBackgroundColor(Color.rgb(65, 65, 65));
            } else {
                devicesLabel.setVisibility(View.GONE);
                areasLabel.setVisibility(View.GONE);
                devicesView.setVisibility(View.GONE);
                areasView.setVisibility(View.GONE);
                textExtView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                row.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return row;
    }
}
