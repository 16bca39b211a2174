/*
 * Background job that opens the owner's TCP connection: it turns host and port into a socket
 * address, resets the owner's buffers, makes a fresh socket and connects with the owner's timeout,
 * then wires up buffered streams, marks the owner connected, starts its worker thread and notifies
 * the listener. A failed or timed-out connect is reported through listener.onDisconnected, while
 * other exceptions are only logged. It works directly on TcpConnection's package-private fields,
 * so TcpConnection.connect must set host and port before starting it.
 */
package pl.pelsanix.tcp;

import android.logging.util.Logger;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ConnectTask  implements Runnable {
	
	final TcpConnection owner;
	public ConnectTask(TcpConnection owner)
	{
		this.owner = owner;
	}
	 @Override
	 public void run()
	 {
		 // An owner that is already connected is left untouched and no callback is made.
		 if( !this.owner.connected ) //if not connected
		 {
			 Logger.debug("APATcpConnection", "Connect start");

			 byte[] ipAddr = new byte[4]; 
			 Boolean parsed = false;

			 
			 if( this.owner.host != null )
			 {
				 // A dotted literal of four one-digit parts is exactly 7 characters, so anything
				 // shorter goes straight to name resolution.
				 if(this.owner.host.length() >= 7 )
				 {
					String[] ipOctets = this.owner.host.split("\\.");
					if( ipOctets.length == 4 )
					{
						
						// Each of the four parts may have at most three characters; longer parts
						// skip to name resolution.
						if( (ipOctets[0].length() <= 3) &&
							(ipOctets[1].length() <= 3) &&
							(ipOctets[2].length() <= 3) &&
							(ipOctets[3].length() <= 3)
							)
						{

							
							try
							{
								
								ipAddr[0] = (byte)Integer.parseInt(ipOctets[0]);
								ipAddr[1] = (byte)Integer.parseInt(ipOctets[1]);
								ipAddr[2] = (byte)Integer.parseInt(ipOctets[2]);
								ipAddr[3] = (byte)Integer.parseInt(ipOctets[3]);
								
								Log.d("APATcpConnection", "Create InetAddress");
								
								// Building the address from raw bytes avoids a DNS lookup for
								// literal addresses.
								InetAddress inet = InetAddress.getByAddress(null, ipAddr);
								
								
								
								Log.d("APATcpConnection", "Create InetSocketAddress" );
								
								this.owner.address = new InetSocketAddress(inet, this.owner.port);
								
								Log.d("APATcpConnection", "After CreateInetSocketAddress");
								
								parsed = true;
								
							}
							catch(UnknownHostException e)
							{
								
								Logger.debug("APATcpConnection", "Nie powiodlo sie parsowanie adresu serwera Vision na adres ip" );
							}
							catch(java.lang.NumberFormatException e)
							{
								Logger.debug("APATcpConnection", "Nie powiodlo sie parsowanie stringa adresu serwera na byte" );

							}
						}
					}				
				 }
			 }
			 
			 // Reached for host names, malformed literals and parse failures alike, since both
			 // catch blocks leave parsed false; this InetSocketAddress constructor tries to
			 // resolve the name.
			 if( !parsed )
			 {
				 Log.d("APATcpConnection", "Create InetSocketAddres by DNS"); 
				 this.owner.address = new InetSocketAddress(this.owner.host, this.owner.port);

			 }

			 // Discards anything queued before this connection and gives TcpConnection.writePacket
			 // an empty, non-null array to append to.
			 this.owner.outputBuffer = new byte[0];
			 
			 // readBuffer is static, so it is allocated once with bufferSize bytes and reused by
			 // later connections.
			 if(TcpConnection.readBuffer == null)
				 TcpConnection.readBuffer = new byte[this.owner.bufferSize];
			 		 
			 
			 try {
				
				 Logger.debug("APATcpConnection", "create socket");
				 
								 
				 // Each attempt gets a new socket; createSocket also resets connected to false.
				 this.owner.createSocket();

				 try
				 {
					 Logger.debug("APATcpConnection", "SocketConnect");
					 // Blocks this task's thread for at most connectTimeout, 5000 ms.
					 this.owner.socket.connect(this.owner.address, this.owner.connectTimeout);
					 Logger.debug("APATcpConnection", "Sockect.connected");
				 }
				 catch(SocketTimeoutException e)
				 {
					 Logger.debug("APATcpConnection", "socket.connect timeout");
					
					 // Both failure paths report a disconnect and return, so streams, the
					 // connected flag and the worker thread stay untouched.
					 this.owner.listener.onDisconnected();
					
					 return;
				 }
				 catch(Exception e)
				 {
					 Logger.debug("APATcpConnection", "socket.connect failed: " + e.getMessage() );
					 this.owner.listener.onDisconnected();
					 return;
				}

				if (this.owner.socket.isConnected()) {
					
					
					// Streams are assigned before connected is set, because the worker loop reads
					// and writes them only while connected is true.
					this.owner.inStream = new BufferedInputStream(
							this.owner.socket.getInputStream());
					
					this.owner.outStream = new BufferedOutputStream(
							this.owner.socket.getOutputStream());

					Logger.debug("APATcpConnection",
							"connected to :"
									+ this.owner.socket
											.getRemoteSocketAddress()
											.toString()
									+ "(from: "
									+ this.owner.socket.getLocalPort()
									+ ")");

					// connected must be true before onConnected: TcpClient.onConnected schedules
					// the live timer, and LiveTimerTask sends only while isConnected returns true.
					this.owner.connected = true;

					this.owner.startThread();
					this.owner.listener.onConnected();
					

				} else {
					Logger.debug("APATcpConnection",
							"Cannot connect to server");
				}

			} catch (Exception ie) {
				// Failures in socket creation, stream setup or the listener land here and are only
				// logged, with no listener callback.
				Logger.error("ApaTcpConnection",
						"connect() exception: " + ie.getMessage());
			}
		 
		 }
	 }
}
