/*
 * Click handler that dismisses the client manager's current dialog when one is set, and otherwise
 * does nothing.
 */
package pl.pelsanix.ClientCore;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    DismissDialogListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        if (clientManager.currentDialog != null) {
            clientManager.currentDialog.dismiss();
        }
    }
}
