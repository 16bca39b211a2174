/*
 * Feeds a grid with one EllipsisButton per device group, each sized to the fixed cell width and
 * height given at construction and labeled with the group's name. Each button's view id is its
 * group id. Every button shares this adapter as its click handler, which turns a click into a
 * ValueEvent carrying that id and sends it to the single listener set with setListener.
 */
package pl.pelsanix.ClientCore;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.widget.EllipsisButton;
import pl.pelsanix.Vision1820.R;
import pl.pelsanix.glview.DeviceGroup;
import pl.pelsanix.core.ValueEvent;
import pl.pelsanix.core.ValueListener;

public class ViewGridAdapter extends BaseAdapter implements View.OnClickListener {
	
	List items;
	private int itemHeight;
	private int itemWidth;
	private int textSize;
	
	private Context context;

	private TextPaint textPaint;
	private ValueListener listener;
	
	public ViewGridAdapter(Context context, int width, int height, int textSize) {
		this.context = context;
		this.itemWidth = width;
		this.itemHeight = height;
		this.textSize = textSize;
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(14);
		textPaint.setColor(Color.WHITE);
	}
	
	/**
	 * Copies the given list, so the caller may clear or refill its own list afterwards without
	 * changing this grid.
	 */
	public void setItems(List items){
		this.items = new ArrayList();
		this.items.addAll(items);
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		EllipsisButton button;
		
		// A recycled view is taken to be an EllipsisButton. Its content and id are still reset
		// below, since it may have shown another group.
		if(view==null){
			//nowy element - przeliczenia itd.
			button = new EllipsisButton(context);
			button.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			button.setPadding(8, 8, 8, 8);
		} else {
			button = (EllipsisButton)view;
		}
		
		// Passes the cell size so the button can trim the name with an ellipsis to fit.
		button.setContent(((DeviceGroup)items.get(index)).getName(), itemWidth, itemHeight);
		button.setId(((DeviceGroup)items.get(index)).getId());
		button.setTextColor(Color.WHITE);
		button.setTextSize(textSize);
		button.setBackgroundResource(R.drawable.selector_widok_oko);
		button.setOnClickListener(this);
		button.setGravity(Gravity.CENTER);
		
		return button;
	}

	@Override
	public void onClick(View view) {
		ValueEvent event = new ValueEvent(this);
		// The clicked view's id is the device group id set in getView, so the event value
		// identifies the group.
		event.value = view.getId();
		listener.onValueChanged(event);
	}

}
