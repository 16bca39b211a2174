package pl.pelsanix.ClientCore;

import android.logging.util.Logger;

import pl.pelsanix.Protocol.listeners.StateListener;
import pl.pelsanix.Protocol.types.DeviceKind;

// Obiekt odbierający wiadomości od przetwarzającego warstwy niższej protokołu
class ProtocolEventListener implements StateListener {
	
	/**
	 * This listener's only effect on the connection is writing its connected flag.
	 */
	final ConnectionManager connection;

    ProtocolEventListener(ConnectionManager connection) {
        this.connection = connection;
    }

    /**
     * onStart clears the connected flag and onStop sets it.
     */
    @Override
    public void onStart() {
        Logger.debug("TConnectionManager", "DataManager.OnClientDisconnected"); 
        connection.connected = false;
    }

	/**
	 * The target callbacks only log; their arguments are ignored.
	 */
	@Override
	public void onStartTarget(int arg0, int arg1, DeviceKind arg2) {
		Logger.debug("TConnectionManager", "DataManager.OnMessageSendMessageDropped");
	}

	@Override
	public void onStop() {
        Logger.debug("TConnectionManager", "DataManager.OnClientConnected");
        connection.connected = true;
    }

	@Override
	public void onStopTarget(int arg0, int arg1, DeviceKind arg2) {
		Logger.debug("TConnectionManager", "DataManager.OnMessageReceiveMessageDropped");
	}
}
