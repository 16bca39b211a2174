/*
 * Toggles the empty-events text as rows enter and leave the event list. Any added child hides it,
 * and a removed child shows it once the list's adapter reports no items.
 */
package pl.pelsanix.ClientCore;

import android.logging.util.Logger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class EmptyEventViewListener implements ViewGroup.OnHierarchyChangeListener {
	final TClientManager clientManager;
	
    EmptyEventViewListener(TClientManager parent) {
        this.clientManager = parent;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // INVISIBLE rather than GONE keeps the text's place in the layout.
        clientManager.emptyEventText.setVisibility(View.INVISIBLE);
        Logger.debug("TClientManager", "EmptyEventView INVISIBLE");
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // This listener only works when attached to a ListView.
        if (((ListView) parent).getAdapter().getCount() == 0) {
            clientManager.emptyEventText.setVisibility(View.VISIBLE);
            Logger.debug("TClientManager", "EmptyEventView VISIBLE");
        }
    }
}
