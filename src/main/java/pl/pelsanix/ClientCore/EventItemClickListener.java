/*
 * On a tap in the event list, stores the tapped event as the client manager's selected event and
 * flips that row's checked state in the adapter. An expanded event is unchecked, and a collapsed
 * one is checked.
 */
package pl.pelsanix.ClientCore;

import android.view.View;
import android.widget.AdapterView;

import pl.pelsanix.eventlog.EventListAdapter;

class EventItemClickListener implements AdapterView.OnItemClickListener {
	final TClientManager clientManager;

    EventItemClickListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The selection is overwritten on every tap and becomes null when the controller has no
        // event at the position, in which case nothing else happens.
        clientManager.selectedEvent = clientManager.eventController.getEvent(position);

        if (clientManager.selectedEvent != null) {
            EventListAdapter eventListAdapter = clientManager.eventController.getAdapter();

            if (eventListAdapter != null) {
                // przełączenie zaznaczenia elementu
                if (clientManager.selectedEvent.isExpanded()) {
                    eventListAdapter.setItemChecked(position, false);
                } else {
                    eventListAdapter.setItemChecked(position, true);
                }
            }
        }

    }
}
