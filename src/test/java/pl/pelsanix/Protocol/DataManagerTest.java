/*
 * Plays the server on a raw socket to check DataManager. After connect, it sends a register frame,
 * and it sends it again when the reply only acks it. After disconnect and finalize, its sender
 * thread ends.
 */
package pl.pelsanix.Protocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pl.pelsanix.tcp.TcpClientTest;

/** The sender over a raw peer: registration after connect, asked again when no reply comes, and its end. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	private static boolean register(byte[] frame) {
		// A register frame has 1 as its second byte and the text register in it; ISO_8859_1 maps
		// each byte to one char, so the search works on any bytes.
		return frame[1] == 1 && new String(frame, StandardCharsets.ISO_8859_1).contains("register");
	}

	@Test
	public void aLostRegisterReplyIsAskedForAgainAndFinalizeEndsTheSender() throws Exception {
		DataManager manager = new DataManager(20, 20, null, null);
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			manager.connect("127.0.0.1", listener.getLocalPort());
			try (Socket socket = listener.accept()) {
				// The 8 s timeout makes a missing second register fail the read instead of hanging
				// the test.
				socket.setSoTimeout(8000);
				InputStream in = socket.getInputStream();
				assertTrue(register(TcpClientTest.readFrames(in, 1)));
				socket.getOutputStream().write(TcpClientTest.xor(new byte[] {0x40, 2, 0x0D})); // acked, never answered
				assertTrue(register(TcpClientTest.readFrames(in, 1)));
			}
		}
		manager.disconnect();
		manager.finalize();
		Thread sender = ReflectionHelpers.getField(manager, "senderThread");
		// join waits up to 3 s, so a sender still running after that fails the assertion below.
		sender.join(3000);
		assertFalse(sender.isAlive());
	}
}
