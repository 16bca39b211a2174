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
     * onClientDisconnected clears the connected flag and onClientConnected sets it.
     */
    @Override
    public void onClientDisconnected() {
        Logger.debug("TConnectionManager", "DataManager.OnClientDisconnected"); 
        connection.connected = false;
    }

	/**
	 * The drop callbacks only log; their arguments are ignored.
	 */
	@Override
	public void onSendMessageDropped(int target, int channel, DeviceKind origin) {
		Logger.debug("TConnectionManager", "DataManager.OnMessageSendMessageDropped");
	}

	@Override
	public void onClientConnected() {
        Logger.debug("TConnectionManager", "DataManager.OnClientConnected");
        connection.connected = true;
    }

	@Override
	public void onReceiveMessageDropped(int target, int channel, DeviceKind origin) {
		Logger.debug("TConnectionManager", "DataManager.OnMessageReceiveMessageDropped");
	}
}
