package pl.pelsanix.ClientCore;

import android.view.View;

class ShowDialogTwoListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    ShowDialogTwoListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // After opening the filter dialog, the event list scrolls back to its first row.
        clientManager.showDialog(TClientManager.FILTER_DIALOG_ID);
        clientManager.eventList.setSelection(0);
    }
}
