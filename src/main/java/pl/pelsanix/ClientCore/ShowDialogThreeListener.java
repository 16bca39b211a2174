package pl.pelsanix.ClientCore;

import android.view.View;

class ShowDialogThreeListener implements View.OnClickListener {
	final TClientManager clientManager;
	
    ShowDialogThreeListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(View v) {
        // Opens dialog 3 with no other side effect.
        clientManager.showDialog(3);
    }
}
