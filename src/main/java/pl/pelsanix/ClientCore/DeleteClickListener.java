package pl.pelsanix.ClientCore;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    DeleteClickListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no event controller exists; otherwise it reloads the first page and scrolls
        // to the top.
        if (clientManager.eventController != null) {
            clientManager.eventController.resetAndReload();
            clientManager.eventList.setSelection(0);
        }
    }
}
