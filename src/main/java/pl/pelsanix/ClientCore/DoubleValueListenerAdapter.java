/*
 * Bridges slider callbacks to the client manager for the device named by its deviceTypeCode and
 * deviceIndex fields. Live values go to handleDeviceResult, and committed values go with their
 * done flag to onItemEvent.
 */
package pl.pelsanix.ClientCore;

import pl.pelsanix.c.slider.ValueListener;

class DoubleValueListenerAdapter implements ValueListener {
	final TClientManager clientManager;

    DoubleValueListenerAdapter(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onValue(double value) {
        clientManager.handleDeviceResult(clientManager.deviceTypeCode,
                clientManager.deviceIndex, Double.valueOf(value));
    }

    @Override
    public void onValueCommitted(double value, boolean done) {
        clientManager.onItemEvent(clientManager.deviceTypeCode,
                clientManager.deviceIndex, Double.valueOf(value), done);
    }
}
