package pl.pelsanix.ClientCore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Switches between the list and its empty-text view as rows are added and removed.
 */
class ListEmptyToggleListener implements ViewGroup.OnHierarchyChangeListener {
	final TClientManager clientManager;
	
    final ListView listView;
    final TextView emptyView;

    ListEmptyToggleListener(TClientManager clientManager, ListView listView, TextView emptyView) {
        super();
        this.clientManager = clientManager;
        this.listView = listView;
        this.emptyView = emptyView;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // INVISIBLE keeps each view's space, so the layout does not shift when they swap.
        emptyView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Shows the empty text only when the adapter reports exactly one item at the moment of
        // removal: setAdapter drops the rows while the old adapter is still set, so one item there
        // means the last row is going.
        if (listView.getAdapter().getCount() == 1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

}
