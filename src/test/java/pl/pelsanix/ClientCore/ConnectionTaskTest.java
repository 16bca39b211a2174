/*
 * Checks the connection state machine's transition table: every ordered pair of ConnectionState
 * values is forced onto a ConnectionTask, and changeState either moves the state or leaves it
 * untouched.
 */
package pl.pelsanix.ClientCore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.pelsanix.core.ConnectionState;
import pl.pelsanix.core.LoginResult;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTaskTest {
	/** Every move from every state: only the connection's own path is allowed. */
	@Test
	public void changeStateAllowsOnlyTheConnectionPath() throws Exception {
		TClientManager app = App.start();
		// Pairs run in ConnectionState.values() order, so this string also fixes that order; no
		// self-move is listed, so changeState must refuse staying put.
		String allowed = "Disconnected>ConnectingToServer ConnectingToServer>Disconnected ConnectingToServer>LoginToServer "
				+ "LoginToServer>Disconnected LoginToServer>Connected Connected>Disconnected";
		ConnectionTask task = new ConnectionManager(app, app).stateMachine;
		StringBuilder moves = new StringBuilder();
		for (ConnectionState from : ConnectionState.values())
			for (ConnectionState to : ConnectionState.values()) {
				// Set directly so each pair starts from a known state.
				task.state = from;
				if (task.changeState(to, LoginResult.OK)) {
					assertEquals(to, task.state);
					moves.append(moves.length() > 0 ? " " : "").append(from).append('>').append(to);
				} else {
					assertEquals(from, task.state);
				}
			}
		assertEquals(allowed, moves.toString());
	}
}
