package pl.pelsanix.ClientCore;

import android.view.View;

class ShowDialogThreeListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    ShowDialogThreeListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // Opens the profile dialog with no other side effect.
        clientManager.showDialog(TClientManager.IP_CONFIG_DIALOG_ID);
    }
}
