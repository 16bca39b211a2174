/*
 * Runs TcpClient against a ServerSocket on the loopback address. The server side writes two
 * encoded frames, XOR-ed and cut into four writes, then checks that both payloads arrive whole. It
 * checks that one ack comes back for each frame and that a sent payload arrives as the same frame.
 * It also checks that the connection's thread ends at disconnect. xor and readFrames are public so
 * DataManagerTest can read and write the same wire.
 */
package pl.pelsanix.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The wire: frames escaped and XOR-ed both ways, whole again across split reads, every data frame acked; its thread ends at disconnect. */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {
	/**
	 * The payload includes 0x0D, the byte readFrames treats as a frame end, so encoding must
	 * escape it.
	 */
	private static final byte[] PAYLOAD = {1, 0x40, 2, 0x0D, (byte) 0xAA, (byte) 0xA5, 3};

	public static byte[] xor(byte[] bytes) {
		byte[] out = bytes.clone();
		// XOR with 0xA5 undoes itself, so the same method both encodes and decodes.
		for (int i = 0; i < out.length; i++) out[i] ^= (byte) 0xA5;
		return out;
	}

	/** Reads XOR-ed bytes until n frame ends (0x0D) have come, and returns them un-XOR-ed. */
	public static byte[] readFrames(InputStream in, int n) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (n > 0) {
			int b = in.read() ^ 0xA5;
			out.write(b);
			if (b == 0x0D) n--;
		}
		return out.toByteArray();
	}

	@Test
	public void framesSurviveEscapingXorAndSplitReadsBothWays() throws Exception {
		List<byte[]> received = new CopyOnWriteArrayList<>();
		List<Boolean> connected = new CopyOnWriteArrayList<>();
		TcpClient client = new TcpClient(new TcpClientListener() {
			public void onConnected() { connected.add(true); }
			public void onSendResult(SendResult result) {}
			public void onDataReceived(byte[] data) { received.add(data); }
			public void onDisconnected() {}
		});
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			client.connect("127.0.0.1", listener.getLocalPort());
			try (Socket socket = listener.accept()) {
				while (connected.isEmpty()) Thread.sleep(10);
				Packet packet = new Packet(PacketType.ptSendData);
				packet.setData(PAYLOAD);
				byte[] frame = packet.encode();
				// The expected frame has a single 0x0D, at its end, so the 0x0D inside the payload
				// was escaped.
				assertArrayEquals(new byte[] {0x40, 1, 1, (byte) 0xAA, (byte) 0xEA, 2, (byte) 0xAA, (byte) 0xA7,
						(byte) 0xAA, 0, (byte) 0xA5, 3, 0x0D}, frame);
				ByteArrayOutputStream two = new ByteArrayOutputStream();
				two.write(frame);
				two.write(frame);
				byte[] wire = xor(two.toByteArray());
				OutputStream out = socket.getOutputStream();
				int from = 0;
				// Each frame is 13 bytes, so cuts at 4, 9 and 17 split both frames, with 17
				// falling inside the second; the 60 ms pauses let the client read each piece
				// apart.
				for (int cut : new int[] {4, 9, 17, wire.length}) {
					out.write(wire, from, cut - from);
					out.flush();
					Thread.sleep(60);
					from = cut;
				}
				// Waits up to about 2 s (100 times 20 ms) for both payloads.
				for (int i = 0; i < 100 && received.size() < 2; i++) Thread.sleep(20);
				assertEquals(2, received.size());
				assertArrayEquals(PAYLOAD, received.get(0));
				assertArrayEquals(PAYLOAD, received.get(1));
				InputStream in = socket.getInputStream();
				// One ack frame comes back for each of the two data frames.
				assertArrayEquals(new byte[] {0x40, 2, 0x0D, 0x40, 2, 0x0D}, readFrames(in, 2));

				client.send(PAYLOAD);
				assertArrayEquals(frame, readFrames(in, 1));

				// The thread is taken before disconnect so it can still be joined afterwards.
				Thread io = ReflectionHelpers.getField(client.connection, "thread");
				client.disconnect();
				io.join(2000);
				assertFalse("the connection's thread ends with it", io.isAlive());
			}
		} finally {
			// Disconnecting again in finally keeps a failed assertion from leaving the connection
			// open, and idling runs anything still queued on the main looper.
			client.disconnect();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
