package pl.pelsanix.ClientCore;

import android.logging.util.Logger;
import android.content.Context;

import pl.pelsanix.Protocol.DataManager;
import pl.pelsanix.Protocol.Message;
import pl.pelsanix.Protocol.cMessageParcel;
import pl.pelsanix.Protocol.listeners.StateListener;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.core.ConnectionState;
import pl.pelsanix.core.LoginResult;

/**
 * Komponent zarządzający połączeniem z systemem
 * Realizowane żądania połączenia, odłączenia, wysyłania i odbierania wiadomości
 */
public class ConnectionManager {	
	
	/**
	 * Logiczna informacja o tym czy klient jest podłączony do systemu 
	 * true      podłączony
	 * false     brak połączenia
	 */
	boolean connected = false;
	
	/**
	 * Referencja do klienta zarządzającego komunikacją z systemem
	 */
	TClientManager clientManager = null;
	
	/**
	 * Menedżer komunikacji
	 */
	private DataManager messenger = null;
	
	/**
	 * Automat stanów komunikacji z serwerem
	 */
	ConnectionTask stateMachine = new ConnectionTask(this);
	
	/**
	 * Obiekt nasłuchujący zmian stanu w komunikacji z serwerem
	 */
	private StateListener dataListener = new ProtocolEventListener(this);
	
	private Context context;

	 /**
	  * Sent as resx and resy at login; these stay 0 until connect stores real values.
	  */
	 int screenWidth;
	 int screenHeight;

	/**
	 * Konstruktor
	 * @param clientManager menedżer klienta
	 * @param context kontekst komunikacji
	 */
	public ConnectionManager(TClientManager clientManager, Context context) {

		this.context = context;
		this.clientManager = clientManager;
		screenWidth=0;
		screenHeight=0;
		// Inicjacja komunikacji z serwerem		
		messenger = new DataManager(20, 20, dataListener, this.context);
	}
		
	/**
	 * Logowanie do systemu
	 * @param login login użytkownika
	 * @param password hasło użytkownia
	 * @return true informacja o wysłaniu żądania logowania
	 */
	final boolean loginToSystem(String login, String password) {
		
		// True means the login request was sent, not that the login succeeded.
		boolean result = true; 
		
		try{
			// Sends only when the link is up and no registration is pending; otherwise the method
			// returns false.
			if (messenger.isConnected() && !messenger.isWaitingForRegister()) {
				
				cMessageParcel parcel = new cMessageParcel();
				parcel.setOrigin(DeviceKind.oteSystem);
				parcel.setTarget(0);
				// Each login also reports the protocol version, the screen size and the client
				// type.
				parcel.putInt("version", 1);
				parcel.putInt("subversion", 820);
				parcel.putString("order", "login");
				parcel.putString("user",login); 
				parcel.putString("password",password);
				parcel.putInt("resx", screenWidth); 
				parcel.putInt("resy", screenHeight);
				parcel.putString("client type","android"); 
				
				Logger.debug("TConnectionManager", "Logowanie do systemu "+ stateMachine.login);
				messenger.sendMessage(parcel);
				
			} else {
				Logger.debug("TConnectionManager", "LogintoSystem - brak polaczenia z serwerem.");
				result = false;
			}
		}catch (Exception e){
			Logger.error("TConnectionManagerException", "LoginToSystem ->" +  e.getStackTrace());
			result = false;
		}
		
		return result;			
			
	}
	
	/**
	 * Przerywa połączenie z systemem
	 * @return true brak błędów / false  wystąpił błąd
	 */
	final boolean disconnectFromServer() {
		// False only when messenger.disconnect throws.
		boolean result = true;
		try{
			messenger.disconnect();			
		}catch (Exception e){
			Logger.error("TConnectionManagerException", "DisconnectFromServer ->" +  e.getStackTrace());
			result = false;
		}
		return result;
	}

	/**
	 * Zwraca aktualny stan komunikacji (połączeń)
	 * @return stan komunikacji
	 */
	public ConnectionState getState() {
		return stateMachine.state;
	}
	
	/**
	 * Żądanie zmiany widoku
	 * @param viewId identyfikator widoku
	 */
	public void changeView(int viewId)
	{
		cMessageParcel msg = new cMessageParcel();
		msg.setOrigin(DeviceKind.oteSystem); 
		msg.setTarget(0); 
		msg.putString("order","change_view"); 
		msg.putInt("view_id", viewId);
		// The send result is not returned; failures are only logged.
		sendMessage(msg);
	}
	
	/**
	 * Żądanie nawiązanienia połączenia
	 * @param host adres systemu
	 * @param port port TCP
	 * @param login nazwa użytkownika
	 * @param password hasło użytkownika
	 * @param screenWidth rozdzielczość szerokości ekranu komórki
	 * @param screenHeight rozdzielczość wysokości ekranu komórki
	 * @return informacja o zlecenie żądania połączenia
	 */
	public boolean connect(String host, int port, String login, String password, int screenWidth, int screenHeight) {
		// Wymagane wstępne parametry połączenia			
		boolean result = false;
		// Works only in the Disconnected state; in any other state it logs and returns false.
		if (stateMachine.state == ConnectionState.Disconnected) {
			stateMachine.host = host;
			stateMachine.port = port;
			stateMachine.login = login; 
			stateMachine.password = password;  stateMachine.retryCount = 0;
			
			this.screenWidth=screenWidth;
			this.screenHeight=screenHeight;
			
			Logger.debug("TConnectionManager", "Lacze z serwerem " 
												+ stateMachine.host + ":" 
												+ String.valueOf(stateMachine.port));			
			
			// The socket connect starts before the state machine runs, then the machine moves to
			// ConnectingToServer.
			messenger.connect(host,port);			
			
			// Odpalenie procesu połączenia 
			stateMachine.setInterval(500);
			stateMachine.setRunning(true);
			result = stateMachine.changeState(ConnectionState.ConnectingToServer, LoginResult.OK);
		} else {
			// inne stany, zmiana stanu nie będzie wywołana
			Logger.debug("TConnectionManager", "Connect - proba polaczenia, automat w stanie " +
					stateMachine.state.toString());
		}

		// This is the result of transitionTo, or false when the state was not Disconnected.
		return result; 
	}
		
	/**
	 * Wysłanie wiadomości do systemu
	 * @param msg wiadomość do wysłania
	 * @return informacja o zleceniu wysłania wiadomości
	 */
	public boolean sendMessage(cMessageParcel msg) {
		
		final String tag = "TConnectionManager";
		// True means the message was handed to the messenger without an exception.
		boolean result = true;
		
		try{
			messenger.sendMessage(msg);				
		}catch (Exception e){
			Logger.error(tag + "Exception", "SendMessage ->" + e.getStackTrace());
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Wysłanie wiadomości do systemu
	 * @param msg wiadomość do wysłania
	 * @return informacja o zleceniu wysłania wiadomości
	 */
	public boolean sendMessage(Message msg) {
		
		return sendMessage(new cMessageParcel(msg));
	}

	/**
	 * Informacja o stanie połączenia z systemem
	 * @return true pracuje / false brak połączenia
	 */
	public boolean isConnectedToServer() {
		
		final String tag = "TConnectionManager";
		boolean result = false;
		
		try{
			// Uses the same condition as loginToSystem; an exception gives false.
			result = messenger.isConnected() && !messenger.isWaitingForRegister() ? true : false;
		}catch (Exception e){
			Logger.error(tag + "Exception", "IsConnectedToServer ->" + e.getStackTrace());				
		}
		
		return result;
	}
	
	/**
	 * Odebranie wiadomości z systemu
	 * @param msg wiadomość
	 * @return informacja odebraniu wiadomości
	 */
	public boolean receiveMessage(cMessageParcel msg)
	{
		final String tag = "TConnectionManager";
		boolean result = false;
		
		if (messenger != null) {			
			
			// Checking the count first keeps takeReceived from being called on an empty queue. At
			// most one message is taken per call.
			if(messenger.receiveQueue.size() > 0){			
				Message info = messenger.takeReceived();
				if (info != null) {
					// msg is filled only when the method returns true.
					msg.copyFrom(info);
					result = true;
				}			
			}	       								
		} else
			Logger.error(tag, "GetMessage - serwis komunikacyjny nie jest dowiazany!");
			
		return result;
	}
	
	public boolean disconnect(){
		// The state is reset first, so connect is allowed again even if disconnectFromServer
		// fails.
		stateMachine.state = ConnectionState.Disconnected;
		return disconnectFromServer();
	}

}
