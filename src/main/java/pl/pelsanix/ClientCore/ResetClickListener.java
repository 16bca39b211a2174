package pl.pelsanix.ClientCore;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    ResetClickListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no event controller exists; otherwise it loads the newer page and scrolls
        // to the top.
        if (clientManager.eventController != null) {
            clientManager.eventController.loadNextPage();
            clientManager.eventList.setSelection(0);
        }
    }
}
