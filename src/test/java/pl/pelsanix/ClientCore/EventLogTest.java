package pl.pelsanix.ClientCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pl.pelsanix.Vision1820.R;
import stubs.SystemServer;

/** The event log view (job 14) through the activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
	private SystemServer server;
	private TClientManager app;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	/** Signs in as admin and taps the log's entry, the last one on the view list's second page. */
	private void openLog() throws Exception {
		signIn(App.DATA);
		assertEquals("Lighting, Hall plan (large), Dziennik zdarzeń i alarmów, Strona 2/2", App.viewList(app));
		app.planPager.findViewById(0).performClick();
	}

	/** Signs in as admin to a stand-in serving data and shows the view list's second page. */
	private void signIn(java.io.File data) throws Exception {
		server = App.server(data);
		app = App.start();
		App.signedIn(app, server);
		app.planPager.setCurrentItem(1);
		App.layout(app.planPager);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The stand-in's data with the first line matching regex replaced. */
	private static java.io.File data(String regex, String line) throws Exception {
		java.io.File data = java.io.File.createTempFile("data", ".txt");
		data.deleteOnExit();
		java.nio.file.Files.writeString(data.toPath(), java.nio.file.Files.readString(App.DATA.toPath()).replaceFirst(regex, line));
		return data;
	}

	@Test
	public void withoutLogAvailableTheViewListHasNoLogEntry() throws Exception {
		signIn(data("(?m)^eventlog \\| yes$", "eventlog | no"));
		assertEquals("Lighting, Hall plan (large), Strona 2/2", App.viewList(app));
	}

	/** Signs in, then draws the log's entry on the view list as the screen does; the text it shows. */
	private String logEntry() throws Exception {
		signIn(App.DATA);
		View entry = app.planPager.findViewById(0);
		entry.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
		return org.robolectric.util.ReflectionHelpers.getField(entry, "text");
	}

	@Test @Config(qualifiers = "xxhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onADenseScreenTheLogsEntryShowsItsWholeName() throws Exception {
		assertEquals("Dziennik zdarzeń i alarmów", logEntry());
	}

	@Test @Config(qualifiers = "w470dp-h320dp") @GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anEntryTooLowForOneLineShowsTheEllipsisAlone() throws Exception {
		assertEquals("...", logEntry());
	}

	private ListView list() {
		ListView list = app.findViewById(R.id.eventList);
		App.layout(list);
		return list;
	}

	/** Waits for the reply that ends the download (its progress dialog is dismissed). */
	private void awaitPage() throws Exception {
		assertTrue(App.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		list();
	}

	private String row(int position) {
		View row = list().getChildAt(position - list().getFirstVisiblePosition());
		int icon = shadowOf(((ImageView) row.findViewById(R.id.eventIcon)).getDrawable()).getCreatedFromResId();
		return ((TextView) row.findViewById(R.id.eventTime)).getText() + " "
				+ ((TextView) row.findViewById(R.id.eventText)).getText() + " "
				+ app.getResources().getResourceEntryName(icon);
	}

	/** A row's time as minutes before now, rounded, and the rest of its row text. */
	private String rowAgo(int position) throws Exception {
		String[] r = row(position).split(" ", 3);
		long at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r[0] + " " + r[1]).getTime();
		return Math.round((System.currentTimeMillis() - at) / 60000.0) + " " + r[2];
	}

	@Test
	public void openingTheLogDownloadsAndListsTheNewestEvents() throws Exception {
		openLog();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals("Pobieranie zdarzeń...", shadowOf((ProgressDialog) progress).getMessage().toString());
		awaitPage();
		ListView list = list();
		// today's logs and alarms: 60, of which the newest 49 are listed
		assertEquals(49, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.emptylistEvent).getVisibility());
		assertEquals("49 User operator signed in event_log_icon", rowAgo(0));
		assertEquals("161 Power failure event_alarm_icon", rowAgo(6));
	}

	@Test
	public void anEventOfAKindWithNoIconIsListedWithoutOne() throws Exception {
		signIn(data("(?m)^event \\| log \\| 49 \\|", "event | 3 | 49 |"));
		app.planPager.findViewById(0).performClick();
		awaitPage();
		press(R.id.btnNextEvent);
		press(R.id.btnPrevEvent);   // the first row is bound again, in a view that showed an older log event
		View row = list().getChildAt(0);
		assertEquals("User operator signed in", ((TextView) row.findViewById(R.id.eventText)).getText().toString());
		assertNull(((ImageView) row.findViewById(R.id.eventIcon)).getDrawable());
	}

	/** Presses a button of the log screen and waits for the page it asks for. */
	private void press(int button) throws Exception {
		app.findViewById(button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		awaitPage();
	}

	/** Rows, the first row, and which of previous / next are enabled. */
	private String page() throws Exception {
		return list().getAdapter().getCount() + " | " + rowAgo(0) + " | prev " + app.findViewById(R.id.btnPrevEvent).isEnabled()
				+ " next " + app.findViewById(R.id.btnNextEvent).isEnabled();
	}

	@Test
	public void nextGoesToOlderEventsPreviousBackToNewerAndRefreshToTheFirstPage() throws Exception {
		openLog();
		awaitPage();
		String first = "49 | 49 User operator signed in event_log_icon | prev false next true";
		assertEquals(first, page());
		press(R.id.btnNextEvent);   // the 11 older events of today's 60
		assertEquals("11 | 1186 Gate closed event_log_icon | prev true next false", page());
		press(R.id.btnPrevEvent);
		assertEquals(first, page());
		press(R.id.btnNextEvent);
		press(R.id.btnRefreshEvent);
		assertEquals(first, page());
		assertTrue(server.received().get(server.received().size() - 1).contains(" eventId=-1 "));
	}

	/** Opens the filter dialog, clicks the given checkboxes, then the given button. */
	private Dialog filter(int button, int... boxes) {
		app.findViewById(R.id.btnFiltrEvent).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		for (int box : boxes) dialog.findViewById(box).performClick();
		if (button != 0) dialog.findViewById(button).performClick();
		return dialog;
	}

	private static boolean checked(Dialog dialog, int box) {
		return ((android.widget.CheckBox) dialog.findViewById(box)).isChecked();
	}

	@Test
	public void filterOkAsksAgainWithTheNewKindsAndRangesCancelRestoresThem() throws Exception {
		openLog();
		awaitPage();
		// logs, alarms and today are preset; this picks alarm history of today and the previous month
		filter(R.id.btnOk_filterLog, R.id.checkBoxEvents, R.id.checkBoxAlarms, R.id.checkBoxAlarmsHist,
				R.id.checkBoxPrevMonth);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		awaitPage();
		String request = server.received().get(server.received().size() - 1);
		assertTrue(request, request.contains(" getAlarms=false getAlarmsHist=true getHistoryPage=false getLogs=false")
				&& request.contains(" timeRangeCount=2 timeRanges=<8 bytes>"));
		String histPage = "7 | 50 Flood sensor event_alarm_hist_icon | prev false next false";
		assertEquals(histPage, page());

		Dialog dialog = filter(R.id.btnCancel_logFilter, R.id.checkBoxAlarmsHist, R.id.checkBoxYesterday);
		awaitPage();
		assertEquals(histPage, page());
		filter(0);
		assertTrue(checked(dialog, R.id.checkBoxAlarmsHist) && checked(dialog, R.id.checkBoxToday) && checked(dialog, R.id.checkBoxPrevMonth)
				&& !checked(dialog, R.id.checkBoxYesterday) && !checked(dialog, R.id.checkBoxEvents));

		// no kind left: the list empties and shows its empty text
		dialog.findViewById(R.id.checkBoxAlarmsHist).performClick();
		dialog.findViewById(R.id.btnOk_filterLog).performClick();
		awaitPage();
		assertEquals(0, list().getAdapter().getCount());
		assertEquals(View.VISIBLE, app.findViewById(R.id.emptylistEvent).getVisibility());
		assertFalse(app.findViewById(R.id.btnPrevEvent).isEnabled() || app.findViewById(R.id.btnNextEvent).isEnabled());
	}

	/** Taps a row; gives each row's details as shown: its pairs and lines, or "-" when collapsed. */
	private String tap(int position) {
		ListView list = list();
		list.performItemClick(list.getChildAt(position), position, position);
		StringBuilder out = new StringBuilder();
		for (int i : new int[] {0, 6}) {
			View row = list().getChildAt(i);
			TextView pairs = row.findViewById(R.id.eventDevices), lines = row.findViewById(R.id.eventAreas);
			boolean open = pairs.getVisibility() == View.VISIBLE && lines.getVisibility() == View.VISIBLE
					&& row.findViewById(R.id.eventText).getVisibility() == View.GONE;
			out.append(open ? pairs.getText() + " / " + lines.getText() + " / "
					+ ((TextView) row.findViewById(R.id.eventTextExt)).getText() : "-").append(" | ");
		}
		return out.toString();
	}

	@Test
	public void aTapExpandsAnEventsDetailsASecondTapCollapsesIt() throws Exception {
		openLog();
		awaitPage();
		assertEquals("- | Line: L3\nBackup: battery / UPS running / Power failure | ", tap(6));
		assertEquals("User: operator\nClient: android /  / User operator signed in | - | ", tap(0));
		assertEquals("- | - | ", tap(0));
	}
}
