/*
 * Handles a button in the PIN dialog by reading the text typed into its editPin field and passing
 * it to handleDeviceResult for the pending device. The pressed button is not checked.
 */
package pl.pelsanix.ClientCore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import pl.pelsanix.Vision1820.R;

class PinDialogListener implements DialogInterface.OnClickListener {
	final TClientManager clientManager;
	
    PinDialogListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        EditText input = (EditText) ((Dialog) dialog)
                .findViewById(R.id.editPin);
        String pin = input.getText().toString();
        clientManager.handleDeviceResult(clientManager.deviceTypeCode,
                clientManager.deviceIndex, pin);
    }
}
