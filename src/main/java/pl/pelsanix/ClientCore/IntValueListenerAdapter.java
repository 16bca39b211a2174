/*
 * Bridges color picker callbacks to the client manager for the device named by its deviceTypeCode
 * and deviceIndex fields. Each changed color goes to handleDeviceResult, and a selected color goes
 * with its done flag to onItemEvent, boxed as Integer.
 */
package pl.pelsanix.ClientCore;

import pl.pelsanix.colorpicker.ColorListener;

class IntValueListenerAdapter implements ColorListener {
	final TClientManager clientManager;

    IntValueListenerAdapter(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void colorChanged(int value) {
        clientManager.handleDeviceResult(clientManager.deviceTypeCode,
                clientManager.deviceIndex, Integer.valueOf(value));
    }

    @Override
    public void colorSelected(int value, boolean done) {
        clientManager.onItemEvent(clientManager.deviceTypeCode,
                clientManager.deviceIndex, Integer.valueOf(value), done);
    }
}
