package pl.pelsanix.ClientCore;

import android.view.View;

class ShowDialogTwoListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    ShowDialogTwoListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // After opening dialog 2, the event list scrolls back to its first row.
        clientManager.showDialog(2);
        clientManager.eventList.setSelection(0);
    }
}
