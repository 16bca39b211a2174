/*
 * Drives device screens end to end: each test signs in to a SystemServer that serves a data file,
 * opens a view from the view list, feeds the resulting DeviceListView a fake GL10 and touch
 * events, and checks both the lines the server received and private device fields read by
 * reflection. The server, app and screen fields are set by open and tapView and shared by the
 * helpers; stop closes the server after each test. All waiting goes through App.run and
 * App.runUntil, which advance looper time in 20 ms steps while the socket threads run in real
 * time.
 */
package pl.pelsanix.ClientCore;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.glview.DeviceListView;
import stubs.SystemServer;

/** The device screen (issue 4): a view's devices against the server stand-in, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
	/**
	 * Set by open; null when a test never opened one, which stop checks.
	 */
	SystemServer server;
	TClientManager app;
	DeviceListView screen;
	/**
	 * One instance per test, so texture ids keep counting across every frame a test draws.
	 */
	final GL10 gl = gl();

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/** A GL10 stand-in: hands out texture ids, returns 0 / defaults otherwise. */
	static GL10 gl() {
		// Starting at 1 keeps clear of texture name 0, which OpenGL reserves.
		AtomicInteger ids = new AtomicInteger(1);
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
			if (m.getName().equals("glGenTextures"))
				for (int i = 0; i < (Integer) a[0]; i++) ((int[]) a[1])[(Integer) a[2] + i] = ids.getAndIncrement();
			Class<?> r = m.getReturnType();
			// A proxy must return boxed, non-null values for primitive return types or the call
			// fails on unboxing; void and object returns get null.
			if (r == int.class) return 0;
			if (r == boolean.class) return false;
			return r == float.class ? (Object) 0f : null;
		});
	}

	/** Signs in as admin to a stand-in serving data, then opens the view as tapView does. */
	DeviceListView open(java.io.File data, int viewId) throws Exception {
		// App.server takes the first free port in 4502..4534.
		server = App.server(data);
		app = App.start();
		App.signedIn(app, server);
		return tapView(viewId);
	}

	/** Taps the view on the view list and gives its screen a 480 x 740 surface. */
	DeviceListView tapView(int viewId) {
		App.openView(app, viewId);
		View v = App.screen(app);
		assertTrue(v instanceof DeviceListView);
		screen = (DeviceListView) v;
		// Tap coordinates below are pixels of this 480 x 740 surface; a smaller layout is centred,
		// so view 4 at 320 x 256 gets margins (480 - 320) / 2 = 80 and (740 - 256) / 2 = 242.
		screen.onSurfaceChanged(gl, 480, 740);
		screen.onDrawFrame(gl);
		return screen;
	}

	/** Opens a view of the data file and waits until every slot is configured, then draws a frame. */
	void show(int viewId) throws Exception {
		open(App.DATA, viewId);
		configured();
	}

	/**
	 * Polls each slot's device for its configured flag for up to 5000 ms of looper time, then
	 * draws a frame so the configured state is rendered.
	 */
	void configured() throws Exception {
		assertTrue(App.runUntil(() -> {
			for (Object slot : (List<?>) ReflectionHelpers.getField(screen, "devices"))
				if (!(Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(slot, "device"), "configured")) return false;
			return true;
		}, 5000));
		screen.onDrawFrame(gl);
	}

	/** The device of the given type code and index on the open screen. */
	<T> T device(int type, int index) {
		// A slot matches when both its DeviceItem's type code and its index match; when none
		// matches, an AssertionError names the pair.
		for (Object slot : (List<?>) ReflectionHelpers.getField(screen, "devices")) {
			pl.pelsanix.glview.DeviceItem item = ReflectionHelpers.getField(slot, "info");
			if (item.getDeviceType().getCode() == type && item.getIndex() == index) return ReflectionHelpers.getField(slot, "device");
		}
		throw new AssertionError("no device " + type + "/" + index);
	}

	/** A finger's tap at screen pixel (x, y), y down from the top, as the GL thread gets it. */
	void tap(float x, float y) throws InterruptedException {
		// Down and up at the same point form a tap; the 100 ms that follow let the resulting send
		// reach the server.
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		App.run(100);
	}

	long count(String line) {
		// Counts exact line matches, so a test can prove that a request went out once and only
		// once.
		return server.received().stream().filter(s -> s.equals(line)).count();
	}

	boolean got(String line) {
		return server.received().contains(line);
	}

	Button button(String text) {
		// Fails with NullPointerException when the current dialog holds no button with that text.
		return Objects.requireNonNull(find(app.currentDialog.getWindow().getDecorView(), text));
	}

	static Button find(View v, String text) {
		// Depth-first search in child order; the first button whose text matches wins, and null
		// means none.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = find(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	void await(BooleanSupplier condition) throws InterruptedException {
		// Fails the test when the condition does not hold within 5000 ms of looper time.
		assertTrue(App.runUntil(condition, 5000));
	}

	static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	@Test
	public void openingAViewSendsChangeViewAndConfiguresEverySlot() throws Exception {
		show(1);
		assertTrue(got("origin=0 channel=-1 target=0 order=change_view view_id=1"));
		// Each of view 1's ten slots is configured exactly once.
		for (String slot : new String[] {"38 target=1", "38 target=2", "22 target=1", "22 target=2", "51 target=1",
				"47 target=1", "47 target=2", "58 target=1", "2 target=1", "63 target=1"})
			assertEquals(slot, 1, count("origin=1 channel=" + slot + " order=configure"));
		assertFalse((Boolean) field(device(47, 1), "errorShown"));   // the initializing label drawn first is gone
		// 6000 ms outlasts the five-second retry that an unconfigured slot uses, so a second
		// configure here would show up.
		App.run(6000);   // configured slots ask no more
		assertEquals(1, count("origin=1 channel=38 target=1 order=configure"));
	}

	@Test
	public void unavailableAndTooSmallSlotsShowTheirStatusAndAskNoMore() throws Exception {
		// Uses open rather than show, and waits only for the slider's status to leave the
		// initializing text.
		open(App.DATA, 2);
		Object camera = device(2, 2), slider = device(51, 2);
		await(() -> !app.getString(R.string.deviceInitialize).equals(field(slider, "statusText")));
		screen.onDrawFrame(gl);
		assertEquals(app.getString(R.string.deviceNotAvailable), field(camera, "statusText"));
		assertEquals(app.getString(R.string.deviceTooSmall), field(slider, "statusText"));
		App.run(6000);
		// One configure each, even after 6000 ms, so these statuses stop the retries.
		assertEquals(1, count("origin=1 channel=2 target=2 order=configure"));
		assertEquals(1, count("origin=1 channel=51 target=2 order=configure"));
	}

	@Test
	public void aSlotLeftUnconfiguredAsksAgainEveryFiveSeconds() throws Exception {
		// The stand-in answers with an indicator kind (3) this client does not know.
		java.io.File data = java.io.File.createTempFile("odd-kind", ".txt");
		data.deleteOnExit();
		// A single view whose only slot is channel 22, target 9.
		java.nio.file.Files.writeString(data.toPath(), "version | 1 | 820\nlimit | 2\neventlog | yes\nuser | admin | admin\n"
				+ "view | 1 | Odd | 240 | 160\nslot | 22 | 9 | 0 0 240 160 | Odd | Kind | type=3 header=1\nrow | 900 | A | x |\n");
		open(data, 1);
		// Retries are timed from the first request: one at 4500 ms, two at 5500 ms, three at 10500
		// ms.
		App.run(4500);
		assertEquals(1, count("origin=1 channel=22 target=9 order=configure"));
		App.run(1000);
		assertEquals(2, count("origin=1 channel=22 target=9 order=configure"));
		App.run(5000);
		assertEquals(3, count("origin=1 channel=22 target=9 order=configure"));
	}

	@Test
	public void buttonPressesReachTheStandInAndItsStatesComeBack() throws Exception {
		show(1);
		List<pl.pelsanix.render.Widget> lights = field(device(38, 2), "items"), states = field(device(22, 1), "items");
		tap(120, 64);                                  // Gate, monostable
		await(() -> got("origin=1 channel=38 target=1 unique_id=100"));
		await(() -> states.get(1).getActive());         // "Gate open" follows address 100
		// The monostable Gate on device 38/1 does not stay active after its press.
		assertFalse(((List<pl.pelsanix.render.Widget>) field(device(38, 1), "items")).get(0).getActive());
		tap(120, 160);                                 // Hall light, bistable: off -> on
		await(() -> got("origin=1 channel=38 target=2 state=true unique_id=101"));
		await(() -> states.get(0).getActive());
		assertTrue(lights.get(0).getActive());
		screen.onDrawFrame(gl);
		tap(120, 224);                                 // Garden light: on -> off
		await(() -> got("origin=1 channel=38 target=2 state=false unique_id=102"));
		assertFalse(lights.get(1).getActive());
		assertTrue(lights.get(0).getActive());
	}

	@Test
	public void aSliderTapOpensItsDialogWhoseButtonsSendValues() throws Exception {
		show(1);
		tap(120, 640);                                 // Hall dimmer, 40 in 0..100
		await(() -> app.currentDialog instanceof pl.pelsanix.c.slider.SliderDialog && app.currentDialog.isShowing());
		app.currentDialog.findViewById(R.id.slider_btnPlus).performClick();
		// Plus and minus each send the new value without signal_slope_id; only OK adds it.
		await(() -> got("origin=1 channel=51 target=1 unique_id=200 value=41.0"));
		app.currentDialog.findViewById(R.id.slider_btnMinus).performClick();
		await(() -> got("origin=1 channel=51 target=1 unique_id=200 value=40.0"));
		app.currentDialog.findViewById(R.id.slider_btnPlus).performClick();
		app.currentDialog.findViewById(R.id.slider_btnOk).performClick();
		await(() -> got("origin=1 channel=51 target=1 signal_slope_id=201 unique_id=200 value=41.0"));
		assertFalse(app.currentDialog.isShowing());
		pl.pelsanix.render.IndicatorState dimmer = ((List<pl.pelsanix.render.IndicatorState>) field(device(22, 2), "rowItems")).get(0);
		await(() -> "41".equals(dimmer.text));          // the stand-in's value, pushed to every row of address 200
		pl.pelsanix.c.slider.SliderItem row = ((List<pl.pelsanix.c.slider.SliderItem>) field(device(51, 1), "rowItems")).get(0);
		await(() -> row.value == 41.0);
		// Back returns to the view list so that tapView can open another view.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapView(4);                                    // Garden, 320 x 256: centred with margins 80, 242
		configured();
		// Calling it again with the same size must not move the layout, because the tap below
		// counts on those margins.
		screen.onSurfaceChanged(gl, 480, 740);         // the same surface again keeps those margins
		// Point (160, 64) of the layout, shifted by the margins.
		tap(80 + 160, 242 + 64);                       // Lawn, 16 in 0..60: not a whole percent
		android.app.Dialog slider = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(slider.isShowing());
		// The label shows the row's raw value 16, and OK sends 16.0 unchanged.
		assertEquals("16", ((android.widget.TextView) slider.findViewById(R.id.slider_labValue)).getText().toString());
		slider.findViewById(R.id.slider_btnOk).performClick();
		await(() -> got("origin=1 channel=51 target=3 signal_slope_id=211 unique_id=210 value=16.0"));
	}

	@Test
	public void anRgbTapOpensTheColourPickerWhosePickAndOkSendTheColour() throws Exception {
		show(1);
		tap(360, 456);                                 // LED strip, Living room
		await(() -> app.currentDialog instanceof pl.pelsanix.colorpicker.ColorPickerDialog && app.currentDialog.isShowing());
		View wheel = field(app.currentDialog, "wheel");
		// Measured 400 wide before the touch so that (250, 100) lands on the disc; an unmeasured
		// view has no size to hit.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));   // on the disc
		int c = field(app.currentDialog, "currentColor");
		// Packs red into the low byte, green shifted by 8 and blue by 16: white (255, 255, 255)
		// becomes 16777215, as the Kitchen test expects.
		String wire = "color=" + (android.graphics.Color.red(c) | android.graphics.Color.green(c) << 8 | android.graphics.Color.blue(c) << 16);
		// Picking alone sends the colour; OK resends it with signal_slope_id=403.
		await(() -> got("origin=1 channel=58 target=1 " + wire + " red_id=400"));
		button("Ok").performClick();
		await(() -> got("origin=1 channel=58 target=1 " + wire + " red_id=400 signal_slope_id=403"));
		assertFalse(app.currentDialog.isShowing());
	}

	/** Types on the Alarm keypad (slot 240,0 240x392): digits, 'd' delete, 'k' OK. */
	void type(String keys) throws InterruptedException {
		for (char k : keys.toCharArray()) {
			// Digits '1' to '9' map to keys 0 to 8, 'k' to 9, '0' to 10 and 'd' to 11, laid out in
			// three columns of 73 px; '5' is key 4, tapped at (359, 205).
			int key = k == 'k' ? 9 : k == '0' ? 10 : k == 'd' ? 11 : k - '1';
			tap(250 + 36 + 73 * (key % 3), 96 + 36 + 73 * (key / 3));
		}
	}

	@Test
	public void theFullKeypadSendsPinsAndShowsTheStandInsVerdict() throws Exception {
		show(1);
		Object display = field(field(device(47, 1), "fullLayout"), "pinDisplay");
		type("1235k");
		// faildCount counts the failures so far: 0, then 1 after the wrong pin, and back to 0 once
		// a correct pin is accepted.
		await(() -> got("origin=1 channel=47 target=1 faildCount=0 pin=1235"));
		await(() -> app.getString(R.string.messagePinError).equals(field(display, "text")));
		type("1234k");
		await(() -> got("origin=1 channel=47 target=1 faildCount=1 pin=1234"));
		await(() -> app.getString(R.string.messagePinOk).equals(field(display, "text")));
		// 9, 0, delete drops the 0, then 1234 and OK, which sends 91234.
		type("90d1234k");
		await(() -> got("origin=1 channel=47 target=1 faildCount=0 pin=91234"));
	}

	/** Taps the Door lock toggle, enters pin in its PIN dialog, presses OK; the title of the dialog that follows. */
	String doorPin(String pin) throws InterruptedException {
		tap(120, 704);
		await(() -> app.currentDialog != null && app.currentDialog.isShowing() && app.currentDialog.findViewById(R.id.editPin) != null);
		android.app.AlertDialog dialog = (android.app.AlertDialog) app.currentDialog;
		((android.widget.EditText) dialog.findViewById(R.id.editPin)).setText(pin);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// The verdict is a newer AlertDialog than the PIN dialog, so this waits until the latest
		// dialog changes.
		await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != dialog);
		return org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void theSmallToggleAsksForAPinAndShowsTheVerdictDialog() throws Exception {
		open(App.DATA, 1);
		// A tap that arrives before configuration must not disturb the PIN flow that follows.
		tap(120, 704);                                 // Door lock before its configuration arrives
		configured();
		assertEquals(app.getString(R.string.pinError), doorPin("1111"));
		assertTrue(got("origin=1 channel=47 target=2 faildCount=0 pin=1111"));
		assertEquals(app.getString(R.string.pinOK), doorPin("1234"));
		assertTrue(got("origin=1 channel=47 target=2 faildCount=1 pin=1234"));
	}

	/** Frame requests the camera (type 2) or still frame (63) of view 1 sent so far. */
	long requests(int type) {
		// Matches by prefix, because the rest of a frame request varies.
		return server.received().stream().filter(l -> l.startsWith("origin=1 channel=" + type + " target=1 height=")).count();
	}

	/** Taps a frame device and picks the refresh dialog's item. */
	void refresh(float x, float y, int item) throws InterruptedException {
		tap(x, y);
		await(() -> app.currentDialog != null && app.currentDialog.isShowing());
		// The item index picks the pace: 0 means now and then only on request, 1 means every
		// second.
		org.robolectric.Shadows.shadowOf((android.app.AlertDialog) app.currentDialog).clickOnItem(item);
	}

	@Test
	public void cameraAndStillFramesAreShownAndTheRefreshDialogSetsTheirPace() throws Exception {
		show(1);
		Object camera = device(2, 1), still = device(63, 1);
		// Waits until the camera shows an image and the still frame asks to be redrawn; the draw
		// that follows must consume the camera's new frame.
		await(() -> "Image".equals(String.valueOf((Object) field(camera, "displayState"))) && (Boolean) field(still, "needsRedraw"));
		screen.onDrawFrame(gl);
		assertFalse((Boolean) field(camera, "hasNewFrame"));
		assertEquals("Image", String.valueOf((Object) field(still, "frameSource")));
		refresh(360, 551, 1);                          // camera: every second
		long cameraBefore = requests(2);
		App.run(3100);
		// At least 3, not exactly 3, in 3100 ms at one per second, since the socket threads keep
		// real time.
		assertTrue(requests(2) - cameraBefore >= 3);
		refresh(360, 677, 0);                          // still frame: now, then only on request
		long stillBefore = requests(63);
		App.run(200);
		assertEquals(stillBefore + 1, requests(63));
		App.run(11000);
		// One request right after the choice, and none in the next 11000 ms.
		assertEquals(stillBefore + 1, requests(63));
	}

	@Test
	public void aLayoutLargerThanTheScreenShowsItsMessage() throws Exception {
		// The layout is larger than the 480 x 740 surface.
		open(App.DATA, 8);                             // 1280 x 1600 on 480 x 740
		assertFalse((Boolean) field(screen, "fitsScreen"));
		assertNotNull(field(screen, "errorSprite"));
		int[] texture = field(field(screen, "errorSprite"), "textureIds");
		screen.onDrawFrame(gl);                        // later frames reuse the message's texture
		// The same textureIds array after another frame shows that the message texture is not
		// rebuilt on each draw.
		assertSame(texture, field(field(screen, "errorSprite"), "textureIds"));
	}

	@Test
	public void backFromTheDeviceScreenReturnsToTheViewList() throws Exception {
		show(1);
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.run(100);
		assertNotNull(app.findViewById(R.id.planListPager));
		// The first page's six names, then its page counter.
		assertEquals("Main panel, Ground floor, Kitchen, Garden, Entrance, Heating, Strona 1/2", App.viewList(app));
		long asked = requests(2);
		// Counts view 1's camera requests; the left screen must send none in 11000 ms.
		App.run(11000);                                // the left screen's devices ask for nothing more
		assertEquals(asked, requests(2));
	}

	@Test
	public void thePickerReopenedForAnotherRowStartsFromThatRowsColour() throws Exception {
		show(1);
		tap(360, 456);                                 // LED strip: pick, OK
		await(() -> app.currentDialog instanceof pl.pelsanix.colorpicker.ColorPickerDialog && app.currentDialog.isShowing());
		View wheel = field(app.currentDialog, "wheel");
		wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
		// Matched by suffix, because the colour depends on the wheel.
		await(() -> server.received().stream().anyMatch(l -> l.endsWith("red_id=400")));
		button("Ok").performClick();
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapView(3);                                    // Kitchen, 320 x 288: centred with margins 80, 226
		configured();
		screen.onDrawFrame(gl);
		// OK without a pick sends white, so the reopened picker holds this row's colour rather
		// than the previous pick.
		tap(80 + 160, 226 + 64);                       // Cabinets, white: OK unchanged
		android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		find(picker.getWindow().getDecorView(), "Ok").performClick();
		await(() -> got("origin=1 channel=58 target=2 color=16777215 red_id=410 signal_slope_id=413"));
		tap(80 + 160, 226 + 64);                       // shown again, then the connection drops
		// The same Dialog object is shown again, and dropping the connection dismisses it.
		assertTrue(picker.isShowing());
		server.stop();
		await(() -> !picker.isShowing());
	}

	@Test
	public void cancellingTheSliderDialogSendsTheValueItOpenedWith() throws Exception {
		show(1);
		tap(120, 640);
		await(() -> app.currentDialog instanceof pl.pelsanix.c.slider.SliderDialog && app.currentDialog.isShowing());
		app.currentDialog.findViewById(R.id.slider_btnPlus).performClick();
		await(() -> got("origin=1 channel=51 target=1 unique_id=200 value=41.0"));
		// Cancel sends back 40.0, the value the dialog opened with, and never the OK line carrying
		// signal_slope_id=201.
		app.currentDialog.findViewById(R.id.slider_btnCancel).performClick();
		await(() -> got("origin=1 channel=51 target=1 unique_id=200 value=40.0"));
		assertFalse(server.received().stream().anyMatch(l -> l.contains("signal_slope_id=201")));
	}
}
