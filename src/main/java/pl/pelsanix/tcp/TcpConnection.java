/*
 * Owns the socket and a worker thread that moves bytes both ways. connect hands the blocking
 * connect to a ConnectTask thread, which fills in the address, streams and connected flag and
 * starts the worker. writePacket XOR-encodes each frame with 0xA5 and appends it to outputBuffer;
 * the worker loop reads what is available, decodes it into a new array for
 * listener.onDataReceived, and writes the whole pending outputBuffer. disconnect clears connected
 * and running, closes the socket and reports onDisconnected.
 */
package pl.pelsanix.tcp;

import android.logging.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

public class TcpConnection implements Runnable {
	
	/**
	 * Defaults only; connect overwrites host and port before ConnectTask reads them.
	 */
	String host = "server.example";
	int port = 4502;
	/**
	 * Milliseconds allowed for socket.connect in ConnectTask.
	 */
	final int connectTimeout = 5000;

	TcpClientListener listener;

	private Thread thread;
	/**
	 * Size in bytes of the shared readBuffer, and so the most one readData call takes in.
	 */
	final int bufferSize = 512 * 1024;
	
	// key applied to every byte sent and received
	private final byte xorKey = (byte) 0xA5;
	
	/**
	 * Set true only by ConnectTask after a successful connect and stream setup; cleared by the
	 * constructor, createSocket and disconnect. The worker services the streams only while it is
	 * true.
	 */
	boolean connected;

	InetSocketAddress address = null;

	
	
	/**
	 * XORs length bytes from src into dest with key; applying it twice with the same key restores
	 * the input, so it serves both encoding and decoding. Both arrays must be byte[], else
	 * InvalidClassException is thrown.
	 */
	private void xorCopy(Object dest, int destOffset, Object src, int srcOffset, int length, byte key) throws InvalidClassException {
		if (!(src instanceof byte[]) || !(dest instanceof byte[])) {
			throw new InvalidClassException("podane argumenty nie sa typu byte[]!");
		}

		byte[] _src = (byte[]) src;
		byte[] _dest = (byte[]) dest;

		for (int i = 0; i < length; i++) {
			_dest[destOffset++] = (byte) (_src[srcOffset++] ^ key);
		}

	}

	/**
	 * Returns a new array with outBuffer unchanged followed by src XOR-encoded, so bytes already
	 * queued are not encoded twice. Example: 3 pending bytes plus a 6-byte frame give 9 bytes.
	 * Returns null if allocation or copying fails.
	 */
	private byte[] appendToBuffer(byte[] outBuffer, byte[] src) {
		byte[] newArray;
		try {
			newArray = new byte[outBuffer.length + src.length];
			System.arraycopy(outBuffer, 0, newArray, 0, outBuffer.length);
			try {
				xorCopy(newArray, outBuffer.length, src, 0, src.length, xorKey);

			} catch (Exception e) {
				Logger.error("APATcpConnection", "addDataToBuffer: XOR encode failed: " + e.getMessage());
			}

		} catch (Exception e) {
			newArray = null;
			Logger.debug("APATcpConnection", e.getMessage());
		}
		return newArray;
	}

	/**
	 * Bytes waiting to be sent, already XOR-encoded; replaced rather than modified on each append,
	 * and reset to an empty array by the worker after each write.
	 */
	volatile byte[] outputBuffer;
	/**
	 * Static, so it is shared by every TcpConnection; ConnectTask allocates it on first use.
	 */
	static byte[] readBuffer;
	
	BufferedOutputStream outStream;
	BufferedInputStream inStream;
	
	/**
	 * Reads what the stream reports available, decodes it into a fresh array and hands it to the
	 * listener on this worker thread. End of stream (-1) or an I/O error disconnects. The used
	 * part of readBuffer is zeroed after each read.
	 */
	private void readData() {
		try {
			if (this.inStream != null) {
				int bytesRead;

				try {

					synchronized (this.inStream) {
						
						// Example: with 600,000 bytes available and a 524,288-byte readBuffer, one
						// call reads at most 524,288 and the rest waits for the next pass.
						if( this.inStream.available() > readBuffer.length )
							bytesRead = this.inStream.read(readBuffer, 0, readBuffer.length);
						else
							bytesRead = this.inStream.read(readBuffer, 0, this.inStream.available());
					}

					if (bytesRead > 0) {

						byte[] data = new byte[bytesRead];

						try {
							xorCopy(data, 0, readBuffer, 0, bytesRead, xorKey);

							this.listener.onDataReceived(data);

						} catch (Exception e) {
							Logger.error("APATcpConnection", "readData exception! XOR Decode failed: " + e.getMessage() );
						}
					}

				} catch (IOException e) {
					Logger.debug("APATcpConnection", "read data, ioexception: " + e.getMessage());
					disconnect();

					Arrays.fill(readBuffer, 0, bufferSize, (byte) 0);
					return;
				}
				if (bytesRead == -1) {
					Logger.debug("APATcpConnection", "read data, numread = -1");
					disconnect();

					Arrays.fill(readBuffer, 0, bufferSize, (byte) 0);
				} else
					Arrays.fill(readBuffer, 0, bytesRead, (byte) 0);

			}
		} catch (Exception e) {
			Logger.error("APATcpConnection", "readData exception: " + e.getMessage());
			Throwable cause = e.getCause();
			Logger.error("APATcpConnection", "cause: " + (cause != null ? cause.getMessage() : null) );
			Logger.error("APATcpConnection", "exception class name: " + e.getClass().getName() );

			this.disconnect();
			Arrays.fill(readBuffer, 0, bufferSize, (byte) 0);
		}
	}

	/**
	 * Static and volatile: all TcpConnection instances share this one socket, and the worker and
	 * ConnectTask threads see each replacement.
	 */
	static volatile Socket socket;

	/**
	 * Loop condition for run; set by startThread, cleared by disconnect or by an interrupt during
	 * sleep.
	 */
	private Boolean running = false;

	/**
	 * Replaces the socket with a new unconnected one with Nagle's algorithm turned off and marks
	 * the connection down. On failure, address is rebuilt from its host name and port and the
	 * error is logged.
	 */
	final void createSocket() {
		try {

			socket = null;
			socket = new Socket();
			socket.setTcpNoDelay(true);
			connected = false;

		} catch (Exception e) {
			String ip = address.getHostName();

			int port = address.getPort();
			address = new InetSocketAddress(ip, port);

			Logger.debug("APATcpConnection", "ip: " + ip + " port: " + Integer.toString(port) + ", " + e.getMessage());
		}
	}

	/**
	 * The worker starts on the first call; a worker in WAITING state is woken with notify; in any
	 * other state only running is set.
	 */
	final void startThread() {
		running = true;

		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		} else if (thread.getState() == Thread.State.WAITING) {
			synchronized (thread) {
				thread.notify();
			}
		}
	}

	
	
	/**
	 * Synchronized like writePacket and the worker's write block, so it never runs in the middle
	 * of a write. Every call ends with listener.onDisconnected, even when the socket was already
	 * closed.
	 */
	public synchronized void disconnect() {
		try {
			Logger.debug("APATcpConnection", "disconnect()");
			
			connected = false;
			running = false;

			if (!socket.isClosed())
			{
				Logger.debug("APATcpConnection", "disconnecting...");

				// Streams are closed explicitly only when the socket is not connected; otherwise
				// socket.close below closes them, as closing a Socket closes its streams.
				if (!socket.isConnected()) {
					if (this.outStream != null) {
						this.outStream.close();
						this.outStream = null;
						Logger.debug("APATcpConnection", "outStream close");
					}

					if (this.inStream != null) {
						this.inStream.close();
						this.inStream = null;
						Logger.debug("APATcpConnection", "inStream close");
					}
				}

				socket.close();
			}

			listener.onDisconnected();
			
		} catch (Exception e) {
			Logger.error("APATcpConnection", "Disconnect exception: " + e.getMessage());
		}
	}

	/**
	 * Creates the worker thread without starting it, plus an initial socket; nothing connects
	 * until connect is called.
	 */
	public TcpConnection(TcpClientListener listener) {

		this.listener = listener;
		connected = false;

		thread = new Thread(this, "APATcpConnection");
		
		createSocket();
	}

	private Thread connectThread;

	/**
	 * Ignored while connected. Otherwise each call starts a new thread running ConnectTask and
	 * returns at once; the outcome arrives later as onConnected or onDisconnected.
	 */
	public synchronized void connect(String _ip, Integer _port) {
		if (!connected) {
			host = _ip;
			port = _port;
			connectThread = new Thread(new ConnectTask(this));
			connectThread.start();

		}

	}

	/**
	 * The worker writes the appended frame on its next pass. Holding this object's lock keeps the
	 * append from interleaving with the worker's write and reset of outputBuffer, so an appended
	 * frame is not lost. A null frame, or a null outputBuffer as before the first connect, is
	 * logged and dropped.
	 */
	public synchronized void writePacket(byte[] _data) {
		if ((_data != null) && (this.outputBuffer != null)) {
			synchronized (this.outputBuffer) {
				this.outputBuffer = this.appendToBuffer(this.outputBuffer, _data);

			}
		} else {
			Logger.error("APATcpConnection", "writing packet to outputBuffer FAIL!");
			if (_data == null) {
				Logger.error("APATcpConnection", "_data == null");
			}

			if (this.outputBuffer == null) {
				Logger.error("APATcpConnection", "outputBuffer==null");
			}
		}
	}

	public boolean isConnected() {
		return this.connected;
	}

	/**
	 * Interrupts the worker so its loop ends at the next check or sleep.
	 */
	@Override
	public void finalize() {
		Logger.debug("APATcpConnection", "finalize()");
		
		if(thread != null)
			this.thread.interrupt();
	}

	/**
	 * While connected the worker reads when data is available, writes any pending output and
	 * sleeps 10 ms only when neither happened; while disconnected it polls every 100 ms. It exits
	 * once running is false or the thread is interrupted.
	 */
	@Override
	public void run() {
		while (running && !Thread.interrupted()) {
			if (connected) {
				try {
					boolean idle = true;// bez pracy

					if ((this.inStream != null) && (this.inStream.available() > 0)) {
						readData();
						idle = false;
					}

					if ((this.outStream != null) && (this.outputBuffer.length > 0) ) {
						// Same lock as writePacket: the whole pending buffer is written and then
						// reset with no append in between.
						synchronized (this) {
							try {
								this.outStream.write(this.outputBuffer);

								try {
									this.outStream.flush();
								} catch (IOException e) {
									Logger.error("APATcpConnection", "flush IOEXcept " + e.getMessage());
								}

								idle = false;
							} catch (SocketException e) {
								Logger.error("APATcpConnection", "Thread write exception: " + e.getMessage());
								disconnect();
							} finally {
								// The reset also runs after a failed write, so unsent frames are
								// dropped rather than retried.
								this.outputBuffer = null;
								this.outputBuffer = new byte[0];
							}
						}
					}

					if (idle) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							Logger.debug("APATcpConnection", "Thread interrupted: " + e.getMessage());
							// An interrupt during sleep ends the loop by clearing running.
							running = false;
						}
					}

				} catch (Exception e) {
					// Other failures, such as an IOException from available() or a write error
					// that is not a SocketException, disconnect.
					Logger.error("APATcpConnection", "Thread exception: " + e.getMessage());
					Logger.error("APATcoConnection", "Thread exception, disconnecting");
					disconnect();

				}

			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Logger.debug("APATcpConnection", "Thread interrupted: " + e.getMessage());
					running = false;
				}
			}
		}

		Logger.debug("APATcpConnection", "Thread aborted, exiting");
	}
	

}
