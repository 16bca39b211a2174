package pl.pelsanix.ClientCore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.glview.DeviceGroup;
import stubs.SystemServer;

/** Test helper: starts the app as Android would and drives it as a user does. */
public final class App {
	public static final File DATA = new File("stubs/server-data.txt");

	private App() {}

	/** A fresh process: the profile store's singleton is dropped, so the first start runs again. */
	public static TClientManager start() throws Exception {
		Field instance = ProfileDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ActivityController<TClientManager> controller = Robolectric.buildActivity(TClientManager.class).setup();
		return controller.get();
	}

	/** A stand-in on the first free port of the range a profile accepts (4502..4534). */
	public static SystemServer server(File data) throws Exception {
		for (int port = 4502; ; port++) {
			SystemServer server = new SystemServer(port, data);
			try {
				server.start();
				return server;
			} catch (RuntimeException taken) {
				if (port == 4534) throw taken;
			}
		}
	}

	private static final long STEP = 20;

	/** One step of looper time, then real time for the socket threads to catch up. */
	private static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
		Thread.sleep(10);
	}

	/** Lets the main looper's clock run for ms while the app's socket threads work for real. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += STEP) step();
	}

	/** Runs the main looper until the condition holds; false when maxMs of looper time pass first. */
	public static boolean runUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
		for (long t = 0; t < maxMs; t += STEP) {
			if (condition.getAsBoolean()) return true;
			step();
		}
		return condition.getAsBoolean();
	}

	/** Adds a profile for 127.0.0.1:port through the profile screen and selects it. */
	public static void useServer(TClientManager app, int port, boolean autoConnect) {
		app.findViewById(R.id.btnConfig).performClick();
		addProfile(app, "local", "127.0.0.1", String.valueOf(port), autoConnect);
		android.widget.ListView list = app.findViewById(R.id.profileListView);
		layout(list);
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getChildAt(last), last, list.getAdapter().getItemId(last));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Add on the profile screen, then fills the dialog that opens. */
	public static void addProfile(TClientManager app, String name, String host, String port, boolean auto) {
		app.findViewById(R.id.btnAddProfile).performClick();
		fill(app, name, host, port, auto);
	}

	/** Types into the open profile dialog and presses its OK. */
	public static void fill(TClientManager app, String name, String host, String port, boolean auto) {
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) app.currentDialog.findViewById(R.id.edtProfileName)).setText(name);
		((EditText) app.currentDialog.findViewById(R.id.edtConfig_Ip)).setText(host);
		((EditText) app.currentDialog.findViewById(R.id.EdtPort)).setText(port);
		((CheckBox) app.currentDialog.findViewById(R.id.chkAutoRelogin)).setChecked(auto);
		app.currentDialog.findViewById(R.id.btnConfig_Ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the stand-in's profile, signs in as admin and waits for the view list. */
	public static void signedIn(TClientManager app, SystemServer server) throws InterruptedException {
		useServer(app, server.getPort(), false);
		signIn(app, "admin", "admin");
		org.junit.Assert.assertTrue(runUntil(() -> app.findViewById(R.id.planListPager) != null, 20000));
	}

	/** Types the login and password on the sign-in screen and presses OK. */
	public static void signIn(TClientManager app, String login, String password) {
		((EditText) app.findViewById(R.id.edtBoxLogin)).setText(login);
		((EditText) app.findViewById(R.id.edtBoxPasswd)).setText(password);
		app.findViewById(R.id.btnOk).performClick();
	}

	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** The view the activity shows as its content. */
	public static View screen(TClientManager app) {
		return ((android.view.ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the view list's cell for the view with this id, as a user picks a view. */
	public static void openView(TClientManager app, int viewId) {
		layout(app.planPager);
		for (int page = 0; app.planPager.findViewById(viewId) == null; page++) {
			app.planPager.setCurrentItem(page, false);
			layout(app.planPager);
		}
		app.planPager.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names on the view list's current page and its page counter, as the screen shows them. */
	public static String viewList(TClientManager app) {
		StringBuilder out = new StringBuilder();
		int page = app.planPager.getCurrentItem();
		java.util.List items = app.viewPagerAdapter.items;
		for (int i = page * 6; i < Math.min(items.size(), page * 6 + 6); i++)
			out.append(((DeviceGroup) items.get(i)).getName()).append(", ");
		return out.append(((TextView) app.findViewById(R.id.txtPage)).getText()).toString();
	}
}
