package pl.pelsanix.ClientCore;

class DialogShowRunnable implements Runnable {
	final TClientManager clientManager;
	
    DialogShowRunnable(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void run() {
        // dialogId is read when the runnable runs, not when it is created.
        clientManager.showDialog(clientManager.dialogId);
    }
}
