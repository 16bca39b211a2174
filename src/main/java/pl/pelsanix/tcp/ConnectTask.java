package pl.pelsanix.tcp;

import android.logging.util.a_2;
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
		 if( !this.owner.connected ) //if not connected
		 {
			 a_2.c("APATcpConnection", "Connect start");

			 byte[] ipAddr = new byte[4]; 
			 Boolean parsed = false;

			 
			 if( this.owner.host != null )
			 {
				 if(this.owner.host.length() >= 7 )
				 {
					String[] ipSplited = this.owner.host.split("\\.");
					if( ipSplited.length == 4 )
					{
						
						if( (ipSplited[0].length() <= 3) &&
							(ipSplited[1].length() <= 3) &&
							(ipSplited[2].length() <= 3) &&
							(ipSplited[3].length() <= 3)
							)
						{

							
							try
							{
								
								ipAddr[0] = (byte)Integer.parseInt(ipSplited[0]);
								ipAddr[1] = (byte)Integer.parseInt(ipSplited[1]);
								ipAddr[2] = (byte)Integer.parseInt(ipSplited[2]);
								ipAddr[3] = (byte)Integer.parseInt(ipSplited[3]);
								
								Log.d("APATcpConnection", "Create InetAddress");
								
								InetAddress inet = InetAddress.getByAddress(null, ipAddr);
								
								
								
								Log.d("APATcpConnection", "Create InetSocketAddress" );
								
								this.owner.address = new InetSocketAddress(inet, this.owner.port);
								
								Log.d("APATcpConnection", "After CreateInetSocketAddress");
								
								parsed = true;
								
							}
							catch(UnknownHostException e)
							{
								
								a_2.c("APATcpConnection", "Nie powiodlo sie parsowanie adresu serwera Vision na adres ip" );
							}
							catch(java.lang.NumberFormatException e)
							{
								a_2.c("APATcpConnection", "Nie powiodlo sie parsowanie stringa adresu serwera na byte" );

							}
						}
					}				
				 }
			 }
			 
			 if( !parsed )
			 {
				 Log.d("APATcpConnection", "Create InetSocketAddres by DNS"); 
				 this.owner.address = new InetSocketAddress(this.owner.host, this.owner.port);

			 }

			 this.owner.outputBuffer = new byte[0];
			 
			 if(TcpConnection.readBuffer == null)
				 TcpConnection.readBuffer = new byte[524288];
			 		 
			 
			 try {
				
				 a_2.c("APATcpConnection", "create socket");
				 
								 
				 this.owner.createSocket();

				 try
				 {
					 a_2.c("APATcpConnection", "SocketConnect");
					 this.owner.socket.connect(this.owner.address, 5000);
					 a_2.c("APATcpConnection", "Sockect.connected");
				 }
				 catch(SocketTimeoutException e)
				 {
					 a_2.c("APATcpConnection", "socket.connect timeout");
					
					 this.owner.listener.onDisconnected();
					
					 return;
				 }
				 catch(Exception e)
				 {
					 a_2.c("APATcpConnection", "socket.connect failed: " + e.getMessage() );
					 this.owner.listener.onDisconnected();
					 return;
				}

				if (this.owner.socket.isConnected()) {
					
					
					this.owner.inStream = new BufferedInputStream(
							this.owner.socket.getInputStream());
					
					this.owner.outStream = new BufferedOutputStream(
							this.owner.socket.getOutputStream());

					a_2.c("APATcpConnection",
							"connected to :"
									+ this.owner.socket
											.getRemoteSocketAddress()
											.toString()
									+ "(from: "
									+ this.owner.socket.getLocalPort()
									+ ")");

					this.owner.connected = true;

					this.owner.startThread();
					this.owner.listener.onConnected();
					

				} else {
					a_2.c("APATcpConnection",
							"Cannot connect to server");
				}

			} catch (Exception ie) {
				a_2.d("ApaTcpConnection",
						"connect() exception: " + ie.getMessage());
			}
		 
		 }
	 }
}
