package pl.pelsanix.ClientCore;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    StartClickListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no event controller exists; otherwise it loads the older page and scrolls
        // to the top.
        if (clientManager.eventController != null) {
            clientManager.eventController.loadPreviousPage();
            clientManager.eventList.setSelection(0);
        }
    }
}
