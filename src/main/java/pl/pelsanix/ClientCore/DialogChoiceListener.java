package pl.pelsanix.ClientCore;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {
	final TClientManager clientManager;

    DialogChoiceListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is passed on as is, together with the pending event's status and sub id.
        clientManager.handleDeviceResult(clientManager.eventStatus,
                clientManager.eventSubId, Integer.valueOf(whichButton));
    }
}
