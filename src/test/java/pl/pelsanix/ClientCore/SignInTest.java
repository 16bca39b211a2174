/*
 * Checks signing in against a SystemServer. On success it checks the progress messages, the
 * connected toast and the view list. It also checks the toast and the return to sign-in for each
 * refusal, the give-up time when nothing listens, and reconnection after the server drops. Each
 * test keeps its server in the field so stopServer can end it afterwards. toast gives the latest
 * toast text, and onSignIn tells whether the sign-in screen's root view is present.
 */
package pl.pelsanix.ClientCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.glview.DeviceListView;
import stubs.SystemServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private SystemServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean onSignIn(TClientManager app) {
		return app.findViewById(R.id.logSreeen) != null;
	}

	@Test
	public void signInShowsProgressThenConnectedAndTheViewList() throws Exception {
		server = App.server(App.DATA);
		TClientManager app = App.start();
		App.signedIn(app, server);

		List<CharSequence> progress = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog) progress.add(shadowOf((ProgressDialog) dialog).getMessage());
		// Exactly two progress dialogs were shown, connecting first and logging in second.
		assertEquals(List.of(app.getString(R.string.connectingToSerwer), app.getString(R.string.loginToSystem)), progress);
		assertEquals(app.getString(R.string.connected), toast());
		assertEquals("Main panel, Ground floor, Kitchen, Garden, Entrance, Heating, Strona 1/2", App.viewList(app));
		// The login message must carry the user and version 1, subversion 820; contains is used,
		// so the order of the keys does not matter.
		assertTrue(server.received().stream().anyMatch(m -> m.contains("order=login") && m.contains("user=admin")
				&& m.contains("version=1") && m.contains("subversion=820")));
	}

	/** Each refusal the server gives reaches its own toast and leaves the user on the sign-in screen. */
	@Test
	public void refusedSignInsReturnToTheSignInScreen() throws Exception {
		// The server data is read once and altered per case: a wrong password, a replaced version
		// line, and a limit line set to 0, each paired with the toast it must produce.
		String data = new String(Files.readAllBytes(App.DATA.toPath()), "UTF-8");
		Object[][] cases = {
				{data, "admin", "wrong", R.string.badLoginOrPassord},
				{data.replaceFirst("(?m)^version.*$", "version | 2 | 0"), "admin", "admin", R.string.badVersion},
				{data.replaceFirst("(?m)^limit.*$", "limit | 0"), "admin", "admin", R.string.connectionLimit}};
		for (Object[] c : cases) {
			// Each case gets its own temp file and server because the data differs; deleteOnExit
			// removes the file when the JVM ends.
			File file = File.createTempFile("server-data", ".txt");
			file.deleteOnExit();
			Files.write(file.toPath(), ((String) c[0]).getBytes("UTF-8"));
			server = App.server(file);
			TClientManager app = App.start();
			App.useServer(app, server.getPort(), false);
			App.signIn(app, (String) c[1], (String) c[2]);
			String expected = app.getString((Integer) c[3]);
			assertTrue(expected, App.runUntil(() -> expected.equals(toast()), 10000));
			assertTrue(onSignIn(app));
			server.stop();
		}
	}

	@Test
	public void nothingListeningGivesUpAfterAboutFifteenSeconds() throws Exception {
		server = App.server(App.DATA);
		int port = server.getPort();
		// The port comes from a started server that is then stopped, so nothing listens on it.
		server.stop();
		TClientManager app = App.start();
		App.useServer(app, port, false);
		App.signIn(app, "admin", "admin");
		String cannot = app.getString(R.string.cannotConnectToServer);
		App.run(14000);
		assertFalse(cannot.equals(toast()));
		// No failure toast in the first 14 s and one within the next 3 s puts the give-up between
		// 14 and 17 s.
		assertTrue(App.runUntil(() -> cannot.equals(toast()), 3000));
		assertTrue(onSignIn(app));
	}

	@Test
	public void brokenConnectionIsReportedAndAutoConnectReturnsToTheSameView() throws Exception {
		server = App.server(App.DATA);
		int port = server.getPort();
		TClientManager app = App.start();
		App.useServer(app, port, true);
		App.signIn(app, "admin", "admin");
		assertTrue(App.runUntil(() -> app.findViewById(R.id.planListPager) != null, 10000));
		App.openView(app, 2);
		assertTrue(App.screen(app) instanceof DeviceListView);

		// Stopping the server breaks the live connection, which the app must report with the
		// broken-connection toast.
		server.stop();
		String broken = app.getString(R.string.brokenConnection);
		assertTrue(App.runUntil(() -> broken.equals(toast()), 10000));
		// A new server on the same port with the same data is what the app's reconnection must
		// find.
		server = new SystemServer(port, App.DATA);
		server.start();
		assertTrue(App.runUntil(() -> server.received().stream().anyMatch(m -> m.contains("order=change_view")), 40000));
		// The change_view request must name view 2, the view that was open before the break.
		assertTrue(server.received().stream().anyMatch(m -> m.contains("order=change_view") && m.contains("view_id=2")));
		assertTrue(App.runUntil(() -> App.screen(app) instanceof DeviceListView, 2000));
		assertEquals(app.getString(R.string.connected), toast());
	}
}
