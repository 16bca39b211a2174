/*
 * Runs a framed send-and-acknowledge protocol on top of TcpConnection, acting as that connection's
 * listener and forwarding events to its own listener. Only one ptSendData frame may be
 * outstanding: send moves the client from idle to waiting until a ptAckData frame arrives or the
 * 10 s ack timeout fires. Incoming bytes are collected in a shared buffer, split into frames at
 * 0x0D, unescaped and dispatched by type, and each received data frame is acknowledged at once. A
 * heartbeat on a main-looper Handler sends ptSendLife one second after connecting and after each
 * life ack; no ack within 2 s disconnects.
 */
package pl.pelsanix.tcp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class TcpClient implements TcpClientListener {
	/**
	 * Idle means a new send is allowed; waiting means a data frame is out and its ack is pending.
	 */
	private final int idleState, waitingState;
	private int state;
	/**
	 * buffer and bufferLength are static, so every TcpClient instance shares one 1 MB receive
	 * buffer and its fill level.
	 */
	private static int bufferLength;
	private static byte[] buffer;

	TcpConnection connection;

	TcpClientListener listener;

	public TcpClient(TcpClientListener _listener) {

		this.idleState = 0;
		this.waitingState = 1;

		this.state = idleState;

		liveTimer = new LiveTimerTask(this);
		liveTimeout = new LiveTimeoutTask(this);
		ackTimeout = new AckTimeoutTask(this);

		this.listener = _listener;

		// A buffer left by an earlier instance is zeroed and reused instead of reallocated.
		if (buffer != null) {
			Arrays.fill(buffer, 0, 1024 * 1024, (byte) 0); // 1MB
		} else
			buffer = new byte[1024 * 1024]; // 1MB

		Log.v("APATcpClient", "Uruchamiam garbage collector");

		bufferLength = 0;
		// Runnables posted here run on the main thread, whichever thread posts them.
		handler = new Handler(Looper.getMainLooper());

		connection = new TcpConnection(this);
	}

	/**
	 * A life ack cancels the 2 s live timeout and schedules the next heartbeat 1 s later; a data
	 * frame is acknowledged before its payload is passed on; a data ack counts only while waiting.
	 * An ack in idle state, ptSendLife and ptError frames are all logged as unhandled.
	 */
	private void handlePacket(Packet p) {
		boolean handled = false;
		if (p.getType() == PacketType.ptAckLife) {
			Log.d("APATcpClient", "parsed life ack");
			handled = true;
			handler.removeCallbacks(liveTimeout);
			handler.removeCallbacks(liveTimer);
			handler.postDelayed(liveTimer, 1000);
		} else if (p.getType() == PacketType.ptSendData) {
			handled = true;
			connection.writePacket(new Packet(PacketType.ptAckData).encode());
			this.listener.onDataReceived(p.getData());
		} else if (p.getType() == PacketType.ptAckData && this.state == this.waitingState) {
			handled = true;
			this.state = this.idleState;
			this.handler.removeCallbacks(ackTimeout);
			this.listener.onSendResult(SendResult.srSuccess);
		}

		if (!handled)
			Log.e("APATcpClient", "Nie sparsowano wiadomosci type=" + p.getType() + ", state=" + this.state);

	}

	// 0xAA marks an escaped byte: the following byte is XOR-ed with 0xAA
	private byte[] unescape(int start, int end) {
		int i = 0, j = 0;
		byte[] rawPacket = new byte[end - start + 1];
		int xorKey = 0xAA;

		// start and end are inclusive. Example: frame 40 01 41 AA A7 0D unescapes to 40 01 41 0D
		// 0D, keeping both start and end bytes; an 0xAA in the last position is copied as is.
		for (i = start; i <= end; i++) {
			if ((this.buffer[i] == (byte) xorKey) && (i < end)) {
				rawPacket[j++] = (byte) (this.buffer[i] ^ this.buffer[i + 1]);
				i++;
			} else
				rawPacket[j++] = this.buffer[i];
		}
		// Each escape pair shrinks the output by one, so the array is trimmed to the j bytes
		// filled.
		if (rawPacket.length != j) {
			byte[] tmp = new byte[j];
			System.arraycopy(rawPacket, 0, tmp, 0, j);
			rawPacket = tmp;
		}

		return rawPacket;
	}

	/**
	 * Returns the first complete frame, start and end bytes included, and removes it from the
	 * front of the buffer; returns null when the buffer is empty or does not begin with 0x40.
	 */
	private byte[] getFirstFrame() {
		int i = 0;
		try {
			if ((this.buffer[0] != 64) || (this.bufferLength <= 0))
				return null;

			// get first frame
			for (i = 0; i < this.bufferLength; i++) {
				// Because encode escapes every payload 0x0D, the first 0x0D in the buffer ends the
				// first frame.
				if (this.buffer[i] == 13)
					break;
			}
			byte[] rawPacket = null;

			if (this.buffer[i] == 13) {
				rawPacket = unescape(0, i);

				if ((rawPacket == null) || (rawPacket.length <= 0)) {
					return null;
				}
				// Example: with 10 bytes buffered and the end byte at index 5, the 4 bytes after
				// it move to the front, indexes 4 to 9 are zeroed and bufferLength becomes 4.
				System.arraycopy(this.buffer, i + 1, this.buffer, 0, this.bufferLength - (i + 1));

				Arrays.fill(this.buffer, this.bufferLength - (i + 1), this.bufferLength, (byte) 0);

				this.bufferLength = this.bufferLength - i - 1;

				// Remaining bytes that don't begin with 0x40 can't start a frame, so all of them
				// are discarded.
				if ((this.bufferLength < 0) || (this.buffer[0] != 64)) {
					this.bufferLength = 0;
				} else {
					this.buffer[this.bufferLength] = 0;
				}

				return rawPacket;
			}

		} catch (Exception e) {
			Log.d("APATcpClient", "getFirstFrame exception: " + e.getMessage());
		}
		// An incomplete frame ends up here and stays buffered until more bytes arrive.
		return null;
	}

	/**
	 * rawPacket still holds the start byte at 0 and the end byte last, so the type sits at index 1
	 * and the payload is the length - 3 bytes from index 2. Exceptions from handlePacket,
	 * including those from the outer listener, are logged so processBuffer goes on to the next
	 * frame.
	 */
	private void analyzePacket(byte[] rawPacket) {
		Packet packet = new Packet();

		packet.setType(Packet.byteToType(rawPacket[1]));
		packet.setData(rawPacket, 2, rawPacket.length - 3);
		try {
			handlePacket(packet);
		} catch (Exception e) {
			Log.e("APATcpClient", "AnalyzePacket failed! exception: " + e.getMessage());
		}
	}

	private void processBuffer() {
		byte[] frame;
		// Keeps extracting while a frame start is at the front, stopping at the first incomplete
		// frame.
		while ((bufferLength > 0) && (buffer[0] == 64)) {
			frame = getFirstFrame();
			if ((frame == null) || (frame.length <= 0)) {
				break;
			}
			analyzePacket(frame);
		}
	}

	/**
	 * Called by ConnectTask on its own thread. Resets the send state and receive buffer, starts
	 * the heartbeat one second later and clears timeouts left from a previous connection.
	 */
	@Override
	public void onConnected() {
		state = idleState;

		bufferLength = 0;

		listener.onConnected();

		handler.postDelayed(liveTimer, 1000);

		handler.removeCallbacks(liveTimeout);
		handler.removeCallbacks(ackTimeout);
	}

	public void connect(String _ip, Integer _port) {
		connection.connect(_ip, _port);
	}

	@Override
	public void onSendResult(SendResult result) {

	}

	/**
	 * A second send while waiting reports srBusy. The frame is only queued here and
	 * TcpConnection's worker thread writes it; srSuccess or srFailure comes later from
	 * handlePacket or AckTimeoutTask.
	 */
	public void send(byte[] _data) {

		if (state != idleState) {
			this.listener.onSendResult(SendResult.srBusy);
		} else if (!connection.isConnected()) {
			this.listener.onSendResult(SendResult.srNotConnected);
		} else {
			Packet packet = new Packet();

			{
				packet.setType(PacketType.ptSendData);
				packet.setData(_data);
				connection.writePacket(packet.encode());

				state = waitingState;
				// If no ptAckData arrives within 10 s, AckTimeoutTask reports srFailure and
				// disconnects.
				handler.postDelayed(ackTimeout, 10 * 1000);

			}
		}
	}

	Handler handler;
	Runnable liveTimer;
	Runnable liveTimeout;
	
	/**
	 * Cancels all three timer tasks first so none fires after the link closes; the connection then
	 * reports onDisconnected back to this object.
	 */
	public void disconnect() {
		handler.removeCallbacks(liveTimer);
		handler.removeCallbacks(liveTimeout);
		handler.removeCallbacks(ackTimeout);
		connection.disconnect();

	}

	@Override
	public void onDataReceived(byte[] _data) {
		// The strict less-than keeps a spare byte at bufferLength, which getFirstFrame reads and
		// clears. On overflow the whole buffer, new chunk included, is dropped: 1,048,570 buffered
		// plus 10 new is 1,048,580, not below 1,048,576, so bufferLength resets to 0.
		if (bufferLength + _data.length < buffer.length) {
			System.arraycopy(_data, 0, buffer, bufferLength, _data.length);
			bufferLength += _data.length;
			// Called from TcpConnection.readData, so frames are parsed and handled on the
			// connection's worker thread.
			processBuffer();
		} else {
			Log.e("APATcpClient", "Buffer overflow!");
			bufferLength = 0;
		}
	}

	@Override
	public void onDisconnected() {
		// The state returns to idle so sending works after a reconnect; pending timers are not
		// cancelled here.
		listener.onDisconnected();
		state = idleState;
		
	}

	private Runnable ackTimeout;

	@Override
	public void finalize() {
		Log.d("APATcpClient", "ApaTCPClient.finalize()");

		if (connection != null) {
			connection.finalize();
			connection = null;
		}
		onDisconnected();
	}
}
