package pl.pelsanix.ClientCore;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {
	final TClientManager clientManager;

    DialogChoiceListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is passed on as is, together with the pending event's device type code and index.
        clientManager.handleDeviceResult(clientManager.deviceTypeCode,
                clientManager.deviceIndex, Integer.valueOf(whichButton));
    }
}
