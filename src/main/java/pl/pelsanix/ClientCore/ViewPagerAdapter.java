/*
 * Splits the device group list into pages of six and builds each page as a grid, forwarding clicks
 * from any page to one value listener. setItems must run before the pager asks for pages, since it
 * creates both lists. Each page fills a shared scratch list with its slice and hands it to a new
 * ViewGridAdapter, which copies it. startUpdate reports every pager update to the page listener.
 */
package pl.pelsanix.ClientCore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.core.ChangeListener;
import pl.pelsanix.core.ValueEvent;
import pl.pelsanix.core.ValueListener;

class ViewPagerAdapter extends PagerAdapter implements ValueListener {
	final TClientManager clientManager;
	
	List items;
	List pageItems;
	Context context;
	
	private ValueListener listener;
	ViewGridAdapter gridAdapter;
	private ChangeListener pageListener;
	
	public ViewPagerAdapter(TClientManager clientManager, Context context) {
        super();
        this.clientManager = clientManager;
        this.context = context;
    }

    private int toItemIndex(int position){
        return position;
    }

    @Override
    public int getCount() {
    	// Rounds up: 13 groups make ceil(13 / 6.0) = 3 pages, and 0 groups make 0.
    	return (int)Math.ceil(items.size()/6.0);
    }

    @Override
    public Object instantiateItem(View collection, int position) {  	
    	LayoutInflater inflater = clientManager.getLayoutInflater();
    	View pageLayout = inflater.inflate(R.layout.view_list_layout, null);
    	
    	//przepisanie danych do tablicy na konkretnej stronie
    	pageItems.clear();
    	
    	// Page 2 takes indexes 12 to 17, keeping only those below the list size; with 13 groups it
    	// holds just index 12.
    	for(int i=position*6; i<position*6+6; i++)
    		if(i<items.size()) pageItems.add(items.get(i));	
    	
    	GridView grid = (GridView)pageLayout.findViewById(R.id.viewListGridView);
    	
    	DisplayMetrics metrics = new DisplayMetrics();
        clientManager.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
        // Each cell is half the screen width minus 20 px by a third of the screen height minus 70
        // px, with text size 15; a 720 by 1280 screen gives 340 by 356.
        gridAdapter = new ViewGridAdapter(context, toItemIndex((metrics.widthPixels/2)-20), 
           toItemIndex((metrics.heightPixels/3)-70), toItemIndex(15));
        // The gridAdapter field is replaced on each page built, so it holds only the most recent
        // page's adapter.
        gridAdapter.setListener(this);
        // The grid adapter copies pageItems, so clearing the list for the next page leaves this
        // page unchanged.
        gridAdapter.setItems(pageItems);
        grid.setAdapter(gridAdapter);
       
        ((ViewPager) collection).addView(pageLayout, 0);
        return pageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
       // Pages are identified by their root view, which instantiateItem both adds to the pager and
       // returns.
       return view==object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
       ((ViewPager) container).removeView((View) object);
    }

	/**
	 * Copies the list and makes a new empty scratch list; until this runs, getCount and
	 * instantiateItem have no lists to use.
	 */
	public void setItems(List items) {
		this.items = new ArrayList();
		this.items.addAll(items);		
		this.pageItems = new ArrayList();
	}

	public void setPageListener(ChangeListener listener) {
		this.pageListener = listener;	
	}
	
	// zdarzenie zmiany strony
	@Override
	public void startUpdate(View container){
		// Runs at the start of each pager update, so the page label refreshes on page changes; a
		// page listener must be set before then.
		pageListener.notifyChanged();
	}

	@Override
	public void onValueChanged(ValueEvent event) {
		// Passes each grid click on unchanged to the listener set with setListener.
		listener.onValueChanged(event);
	}

	public void setListener(ValueListener listener) {
		this.listener = listener;
	}

}
