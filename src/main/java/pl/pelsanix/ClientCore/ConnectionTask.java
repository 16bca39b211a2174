/*
 * Runs a periodic connection state machine that moves a client through Disconnected,
 * ConnectingToServer, LoginToServer and Connected. PeriodicTask calls doWork on each tick, and
 * each state chooses the next tick's interval with setInterval. doWork never leaves Disconnected
 * by itself, so a changeState(ConnectingToServer, ...) call from elsewhere is needed to start a
 * connection, with login and password set before it. Every move goes through changeState, which
 * allows only certain transitions and reports each accepted one to
 * clientManager.onConnectionStateChanged. retryCount is shared by the connecting and login states
 * and is reset on every state change.
 */
package pl.pelsanix.ClientCore;

import java.util.Enumeration;
import java.util.Hashtable;

import android.logging.util.Logger;
import pl.pelsanix.Protocol.TypedValue;
import pl.pelsanix.Protocol.cMessageParcel;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.core.ConnectionState;
import pl.pelsanix.core.LoginResult;
import pl.pelsanix.core.PeriodicTask;

class ConnectionTask extends PeriodicTask {
	final ConnectionManager connectionManager;		
	ConnectionState state = ConnectionState.Disconnected;
	
	/**
	 * Counts failed ticks in the current state; above 30 the attempt is dropped, so at the 500 ms
	 * interval the limit is 31 ticks, about 15.5 s.
	 */
	int retryCount = 0;
	String host = "";
	int port = 0;
	/**
	 * Sent with password by loginToSystem once the socket is up.
	 */
	String login = "";
	String password = "";
	
	ConnectionTask(ConnectionManager connManager)
	{
		connectionManager = connManager;
	}
	
	@Override
	protected void doWork(){
		// Set only when the received message is the system's login reply; it decides whether this
		// tick uses up a retry.
		boolean loginReplyHandled = false;
		Boolean versionIsGood = false;
		
		cMessageParcel message = new cMessageParcel();
		
		switch (state)
	    {
	      case Disconnected:
	        // Idle polling: the tick only keeps the counter clear until changeState starts a new
	        // attempt.
	        retryCount = 0;
	        setInterval(500);
	        break;
	        
	      case ConnectingToServer:
	        setInterval(500);
	        if(connectionManager.isConnectedToServer()){
	          // The login request goes out once, on the tick that first sees the link, and the
	          // state change stops it from being sent again.
	          connectionManager.loginToSystem(login,password);
	          retryCount = 0;
	          changeState(ConnectionState.LoginToServer, LoginResult.OK); 
	        }
	        else{
	          retryCount++;
	          if(retryCount > 30){
	            retryCount = 0;
	            connectionManager.disconnectFromServer();
	            changeState(ConnectionState.Disconnected, LoginResult.CannotConnectToServer);
	          }           
	        }
	        break;
	        
	      case LoginToServer:
	        setInterval(500); //ms
	        if(connectionManager.receiveMessage(message)){
	        	Logger.debug("TConnectionManager", "Odebrano wiadomosc!");
	          // Any exception in this block, such as a missing "order", "accepted" or "clients
	          // limit reached" field, lands in the catch below and counts as a failed tick.
	          try{
	          // true when the login response from the system has arrived
	          loginReplyHandled = (message.getOrigin() == DeviceKind.oteSystem && message.getString("order").equals("login"));
	          
	          if(loginReplyHandled){
	        	  Boolean accepted = false;
	        	  Logger.debug("TConnectionManager", "Odebrano order=login");
	            try{
	              versionIsGood = message.getBoolean("versionok");
	            }
	            catch (Exception e){
	              Logger.debug("TConnectionManager", "B\u0142ad kompatybilno\u015bci wersji");
	              retryCount = 0;
	              connectionManager.disconnectFromServer();
	              changeState(ConnectionState.Disconnected, LoginResult.badVersion);
	              // This break leaves the whole switch, skipping the retry check below;
	              // loginReplyHandled is already true so nothing is lost.
	              break; 
	            }
	            
	            if (versionIsGood){
	              accepted = message.getBoolean("accepted");
	              
	              if (accepted){
	            	// The login reply is parsed before the state change, so the client manager has
	            	// its data when it is told about Connected.
	            	connectionManager.clientManager.parseMessage(message);
	                Logger.debug("TConnectionManager", "Logowanie przyjete!");
	                // Connected polls every 5 ms to drain incoming messages quickly.
	                setInterval(5);
	                retryCount = 0;
	                changeState(ConnectionState.Connected, LoginResult.OK);
	              }
	              else if(message.getBoolean("clients limit reached")){
	            	  Logger.debug("TConnectionManager", "Osiagnieto limit polaczonych klientow.");
	                retryCount = 0;
	                connectionManager.disconnectFromServer();
	                changeState(ConnectionState.Disconnected,LoginResult.ClientsLimitReached);
	                
	              }
	              else{
	            	  	Logger.debug("TConnectionManager", "Logowanie odrzucone!");
	                retryCount = 0;
	                connectionManager.disconnectFromServer();
	                changeState(ConnectionState.Disconnected, LoginResult.WrongUserOrPassword);
	                
	              }
	            }
	            else{
	            	Logger.debug("TConnectionManager", "B\u0142ad kompatybilno\u015bci wersji");
	              retryCount = 0;
	              connectionManager.disconnectFromServer();
	              changeState(ConnectionState.Disconnected, LoginResult.badVersion);
	              
	            }
	          }
	          }catch(Exception e){
	        	  // Dumps every field of the unreadable message to the log for diagnosis.
	        	  Logger.debug("TConnectionManager", "timer execute, LoginToServer: " + e.getMessage());
	        	  Hashtable values = message.getFields(); 
	        	  Enumeration enumKey = values.keys();
	        	  while (enumKey.hasMoreElements()) {
	        		    String key = (String)enumKey.nextElement();
	        		String value = ((TypedValue)values.get(key)).value.toString();
	        		
	        		Logger.debug("TConnectionManager", "   MSG('"+ key + "' - '" + value + "')" );
	        	  }
	        	  loginReplyHandled = false;		
	          }		
	        }
	        // loginReplyHandled stays true after any handled login reply, so only a missing, unrelated or
	        // unreadable message uses up a retry.
	        if(!loginReplyHandled){
	          retryCount++;
	          if(retryCount > 30){
	            retryCount = 0;
	            connectionManager.disconnectFromServer();
	            changeState(ConnectionState.Disconnected , LoginResult.CannotConnectToServer);
	          }
	        }
	        break;
	        
	      case Connected:
	        // A working connection keeps the counter at zero so a later reconnect starts fresh.
	        retryCount = 0;
	        setInterval(5);
	        if(connectionManager.isConnectedToServer()){
	          if(connectionManager.receiveMessage(message)){
	        	  connectionManager.clientManager.parseMessage(message);
	          }
	        }
	        else{
	          connectionManager.disconnectFromServer();
	          changeState(ConnectionState.Disconnected, LoginResult.ConnectionFailed);
	          // Back to the slow idle rate used by Disconnected.
	          setInterval(500); //0,5s -- do podlaczenia ponownego
	        }
	        break;
	        
	      default: 
	        break;
	      }	
	}
	
	/**
	 * Applies newState only if it is an allowed move from the current state and returns whether it
	 * did. Allowed: Disconnected to ConnectingToServer; ConnectingToServer to Disconnected or
	 * LoginToServer; LoginToServer to Disconnected or Connected; Connected to Disconnected. A move
	 * to the same state, such as Disconnected to Disconnected, is refused. loginResult is only
	 * passed on to the listener. doWork ignores the return value.
	 */
	boolean changeState(ConnectionState newState , LoginResult loginResult){
		boolean isChanged = false;
		
		Logger.debug("TConnectionManager", "proba zmiany stanu...");
		
		switch (state){
		 case Disconnected:
		        if (newState == ConnectionState.ConnectingToServer){
		        	Logger.debug("TConnectionManager", "Zmiana stanu: " + state.toString() + " -> " + newState.toString() );
		          state = newState;
		          isChanged = true;

		        }
		        break;
		        
		      case ConnectingToServer:
		        if (newState == ConnectionState.Disconnected || newState == ConnectionState.LoginToServer){
		        	Logger.debug("TConnectionManager", "Zmiana stanu: " + state.toString() + " -> " + newState.toString() );
		          state = newState;
		          isChanged = true;
		 
		        }
		        break;
		        
		      case LoginToServer:
		        if (newState == ConnectionState.Disconnected || newState == ConnectionState.Connected){
		        	Logger.debug("TConnectionManager", "Zmiana stanu: " + state.toString() + " -> " + newState.toString() );
		          state = newState;
		          isChanged = true;
		        }
		        break;
		        
		      case Connected:
		        if (newState == ConnectionState.Disconnected){
		        	Logger.debug("TConnectionManager", "Zmiana stanu: " + state.toString() + " -> " + newState.toString() );
		          state = newState;
		          isChanged = true;
		    
		        }
		        break;
		        
		      default: 
		        break;
		      }
		
		
		// The listener hears only of accepted changes, so it never sees a refused one.
		if(isChanged){
			connectionManager.clientManager.onConnectionStateChanged(state,loginResult);
		    }
		else{
			Logger.debug("TConnectionManager", "nieudana zmiana stanu!");
		}
		
		
		return isChanged;
	}
}
