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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        // The clicked item is stored on the client manager even when no adapter is available to
        // toggle it.
        clientManager.deviceService = clientManager.eventController.getEvent(arg2);

        if (clientManager.deviceService != null) {
            EventListAdapter eventListAdapter = clientManager.eventController.getAdapter();

            if (eventListAdapter != null) {
                // przełączenie zaznaczenia elementu
                if (clientManager.deviceService.isAcknowledged()) {
                    eventListAdapter.setItemChecked(arg2, false);
                } else {
                    eventListAdapter.setItemChecked(arg2, true);
                }
            }
        }

    }
}
