/*
 * Drives TClientManager through Robolectric to check navigation. It checks which screen the Views
 * and Settings menu items lead to before and after sign-in. It checks how the Back key walks from
 * a view to the view list, then to sign-in, then out of the activity. It also checks whether the
 * remember-me box keeps or clears the login across a fresh activity. Each test keeps its
 * SystemServer in the server field so stopServer can shut it after the test, even a failed one.
 */
package pl.pelsanix.ClientCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.core.ConnectionState;
import stubs.SystemServer;

/** The options menu, the Back key and "remember me", through the activity. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Stays null if a test fails before starting a server, which is why stopServer checks it.
	 */
	private SystemServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void optionsMenuOnSignInAndViewList() throws Exception {
		server = App.server(App.DATA);
		TClientManager app = App.start();
		ProfileTest.menu(app, R.id.Views);
		// Before sign-in, picking Views leaves the login field on screen, so the app stays on
		// sign-in.
		assertNotNull("not connected: Views stays on sign-in", app.findViewById(R.id.edtBoxLogin));
		ProfileTest.menu(app, R.id.Settings);
		assertNotNull(app.findViewById(R.id.edtBoxLogin));
		assertFalse("an item of no menu of the app goes to Android's own handling", app.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		App.signedIn(app, server);
		ProfileTest.menu(app, R.id.Views);
		assertNotNull(app.findViewById(R.id.planListPager));
		ProfileTest.menu(app, R.id.Settings);
		assertNotNull(app.findViewById(R.id.edtBoxLogin));
		// After sign-in, Settings goes back to the sign-in screen and the connection manager
		// reports Disconnected, so leaving for settings ends the session.
		assertEquals(ConnectionState.Disconnected, connection(app).getState());
	}

	@Test
	public void backWalksTheScreenStackAndLeavesFromSignIn() throws Exception {
		server = App.server(App.DATA);
		TClientManager app = App.start();
		// btnConfig opens a screen off sign-in, and one Back press must bring the login field
		// back.
		app.findViewById(R.id.btnConfig).performClick();
		back(app);
		assertNotNull(app.findViewById(R.id.edtBoxLogin));
		App.signedIn(app, server);
		App.openView(app, 1);
		// Once view 1 is open, the content root exists but the view list pager is gone, so another
		// screen has replaced it.
		assertTrue(app.findViewById(android.R.id.content) != null && app.findViewById(R.id.planListPager) == null);
		back(app);
		assertNotNull(app.findViewById(R.id.planListPager));
		back(app);
		assertNotNull(app.findViewById(R.id.edtBoxLogin));
		// Back from a view, then from the view list, keeps the activity alive; only the next Back,
		// pressed on sign-in, finishes it.
		assertFalse(app.isFinishing());
		back(app);
		assertTrue(app.isFinishing());
	}

	@Test
	public void rememberMeKeepsOrClearsTheLoginAcrossARestart() throws Exception {
		server = App.server(App.DATA);
		TClientManager app = App.start();
		App.useServer(app, server.getPort(), false);
		// The first restart ticks remember-me, so the new activity must come back with the box
		// ticked and both fields filled.
		app = restart(app, "admin", "secret", true);
		assertTrue(((CheckBox) app.findViewById(R.id.chkBoxRememberMe)).isChecked());
		assertEquals("admin", text(app, R.id.edtBoxLogin));
		assertEquals("secret", text(app, R.id.edtBoxPasswd));
		// The second restart unticks it, and the fields come back empty, so unticking clears the
		// stored login rather than leaving it unused.
		app = restart(app, "admin", "secret", false);
		assertFalse(((CheckBox) app.findViewById(R.id.chkBoxRememberMe)).isChecked());
		assertEquals("", text(app, R.id.edtBoxLogin));
		assertEquals("", text(app, R.id.edtBoxPasswd));
	}

	/** Signs in with the given login and remember-me, then the activity is left and started again in the same process. */
	private static TClientManager restart(TClientManager app, String login, String password, boolean remember) throws Exception {
		((CheckBox) app.findViewById(R.id.chkBoxRememberMe)).setChecked(remember);
		App.signIn(app, login, password);
		App.run(100);
		Instrumentation host = ReflectionHelpers.getField(app, "mInstrumentation"); // the host's, as it leaves an activity
		// Pause, stop and destroy run in the order Android uses when an activity is left, so the
		// next instance can only get the login from what was stored.
		host.callActivityOnPause(app);
		host.callActivityOnStop(app);
		host.callActivityOnDestroy(app);
		// setup() takes the new activity through create, start and resume as a launch would, in
		// the same process as the old one.
		return Robolectric.buildActivity(TClientManager.class).setup().get();
	}

	/** The Back key, pressed and released. */
	static void back(TClientManager app) throws Exception {
		// Both the down and the up event are sent, as a real key press delivers them, so a handler
		// acting on either one sees it.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.run(100);
	}

	/**
	 * Reads TClientManager's private connection field by reflection; getDeclaredField throws
	 * NoSuchFieldException if that field is renamed.
	 */
	private static ConnectionManager connection(TClientManager app) throws Exception {
		java.lang.reflect.Field f = TClientManager.class.getDeclaredField("connection");
		f.setAccessible(true);
		return (ConnectionManager) f.get(app);
	}

	/**
	 * The id must name an EditText on the current screen, or the cast or getText call fails.
	 */
	private static String text(TClientManager app, int id) {
		return ((EditText) app.findViewById(id)).getText().toString();
	}
}
