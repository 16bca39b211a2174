/*
 * Exercises the server-profile screen as a user would. The tests add profiles from the button and
 * the options menu, and check that each invalid entry shows its refusal and saves nothing. They
 * also show details, edit, select and delete through the long-press context menu. The static
 * helpers are how the tests reach the screen and its dialogs: profileScreen opens it, and menu and
 * context pick an item and then idle the main looper so posted work has run. list lays the
 * ListView out so its rows exist before names, backgrounds and id read them. NavigationTest and
 * SignInTest reuse menu and back.
 */
package pl.pelsanix.ClientCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import pl.pelsanix.Vision1820.R;

/** Server profiles: the profile list, its dialogs and context menu, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void addFromTheButtonAndFromTheOptionsMenu() throws Exception {
		TClientManager app = profileScreen();
		App.addProfile(app, "Office", "office.example", "4502", false);
		menu(app, R.id.create_profile);
		App.fill(app, "Home", "home.example", "4534", true);
		// The preset DemoShowroom row stays first, and new profiles follow in the order they were
		// added.
		assertEquals(List.of("DemoShowroom", "Office", "Home"), names(app));
		// loadProfile gives host, port and name as strings, then the last argument of addProfile
		// or fill as 0 or 1: Office passed false and stores 0, Home passed true and stores 1.
		assertEquals(List.of("office.example", "4502", "Office", 0), app.settings.loadProfile(id(app, 1)));
		assertEquals(List.of("home.example", "4534", "Home", 1), app.settings.loadProfile(id(app, 2)));
	}

	@Test
	public void eachRefusalShowsItsMessageAndSavesNothing() throws Exception {
		TClientManager app = profileScreen();
		// Each case holds a name, host, port and the name of the string resource the refusal must
		// show. 4501 and 4535 lie one below 4502 and one above 4534, the ports the other tests
		// accept.
		String[][] cases = {{" ", "h", "4502", "emptyProfileName"}, {"n", "", "4502", "emptyHostName"},
				{"n", "h", "", "emptyPort"}, {"n", "h", "4501", "validatePortFail"}, {"n", "h", "4535", "validatePortFail"}};
		for (String[] c : cases) {
			App.addProfile(app, c[0], c[1], c[2], true);
			// The message is looked up by resource name at run time; a renamed string makes
			// getIdentifier return 0 and getString then throws.
			int message = app.getResources().getIdentifier(c[3], "string", app.getPackageName());
			AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(refusal.isShowing());
			assertEquals(app.getString(message), shadowOf(refusal).getMessage().toString());
			refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the dismissal queued on the main looper before isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(refusal.isShowing());
			// Confirming the refusal closes only it: the profile dialog stays open, and Cancel
			// then drops the entry.
			assertTrue(app.currentDialog.isShowing());
			app.currentDialog.findViewById(R.id.btnConfig_Cancel).performClick();
		}
		// Leaving and reopening the screen rebuilds the list, so finding only DemoShowroom shows
		// that no refused case was saved.
		NavigationTest.back(app);
		app.findViewById(R.id.btnConfig).performClick();
		assertEquals(List.of("DemoShowroom"), names(app));
	}

	@Test
	public void detailsShowTheSavedValues() throws Exception {
		TClientManager app = profileScreen();
		App.addProfile(app, "Office", "office.example", "4510", false);
		// Row 1 is Office, since DemoShowroom holds row 0.
		context(app, 1, R.id.profileShowDetail);
		assertEquals("Office", text(app, R.id.detailProfileName));
		assertEquals("office.example", text(app, R.id.detailHost));
		assertEquals("4510", text(app, R.id.detailPort));
		assertFalse(((CheckBox) app.currentDialog.findViewById(R.id.profileDetailAutoconnect)).isChecked());
		app.currentDialog.findViewById(R.id.btnClose).performClick();
		assertFalse(app.currentDialog.isShowing());
	}

	@Test
	public void editChangesTheSameRow() throws Exception {
		TClientManager app = profileScreen();
		// Row 0 is the preset DemoShowroom, whose stored host, port and ticked box prefill the
		// edit dialog.
		context(app, 0, R.id.profileEdit);
		assertEquals("DemoShowroom", text(app, R.id.edtProfileName));
		assertEquals("show.example", text(app, R.id.edtConfig_Ip));
		assertEquals("4502", text(app, R.id.EdtPort));
		assertTrue(((CheckBox) app.currentDialog.findViewById(R.id.chkAutoRelogin)).isChecked());
		// The id is taken before the edit, and loading it afterwards must give the new values, so
		// the same stored row changed rather than a new one being added.
		long id = id(app, 0);
		App.fill(app, "Lab", "lab.example", "4520", false);
		assertEquals(List.of("Lab"), names(app));
		assertEquals(List.of("lab.example", "4520", "Lab", 0), app.settings.loadProfile(id));
	}

	@Test
	public void selectHighlightsTheRowAndSignInConnectsToIt() throws Exception {
		stubs.SystemServer server = App.server(App.DATA);
		try {
			TClientManager app = profileScreen();
			App.addProfile(app, "Local", "127.0.0.1", String.valueOf(server.getPort()), false);
			App.addProfile(app, "Other", "other.example", "4502", false);
			context(app, 1, R.id.profileSelectProfile);
			assertNotNull(app.findViewById(R.id.edtBoxLogin));
			app.findViewById(R.id.btnConfig).performClick();
			// Only the selected row is painted rgb(100, 100, 100) and the others stay transparent;
			// each row background must be a ColorDrawable for backgrounds to read it.
			assertEquals(List.of(Color.TRANSPARENT, Color.rgb(100, 100, 100), Color.TRANSPARENT), backgrounds(app));
			NavigationTest.back(app);
			App.signIn(app, "admin", "admin");
			assertTrue(App.runUntil(() -> app.findViewById(R.id.planListPager) != null, 20000));
			// Reaching the view list and finding messages at the test server show that sign-in
			// used the selected profile's host and port.
			assertFalse(server.received().isEmpty());
		} finally {
			// Stopped here because this server is a local variable, not a field with an After
			// method.
			server.stop();
		}
	}

	@Test
	public void deleteAsksCancelKeepsAndOkRemovesTheRow() throws Exception {
		TClientManager app = profileScreen();
		App.addProfile(app, "Office", "office.example", "4510", false);
		long id = id(app, 1);
		context(app, 1, R.id.profileDelete);
		// The same dialog object is used for the later delete prompts below, so the test relies on
		// it being created once and shown again.
		AlertDialog ask = (AlertDialog) app.currentDialog;
		assertEquals(app.getString(R.string.confirmDeleteProfile), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.run(100);
		assertEquals(List.of("DemoShowroom", "Office"), names(app));
		context(app, 1, R.id.profileDelete);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.run(100);
		assertEquals(List.of("DemoShowroom"), names(app));
		// With one row left, the list stays visible.
		assertEquals(View.VISIBLE, app.findViewById(R.id.profileListView).getVisibility());
		assertTrue(app.settings.loadProfile(id).isEmpty());
		// a later profile gets an id of its own: a selection still naming the deleted one stays unmatched
		App.addProfile(app, "Lab", "lab.example", "4520", false);
		assertTrue(id(app, 1) != id);
		// Rows are deleted from the last down, so each index still exists after the previous
		// deletion.
		for (int row = 1; row >= 0; row--) {
			context(app, row, R.id.profileDelete);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.run(100);
		}
		assertEquals(View.VISIBLE, app.findViewById(R.id.profileEmptylist).getVisibility());
		// With no profile left, the empty-list view shows and the list becomes INVISIBLE rather
		// than GONE.
		assertEquals(View.INVISIBLE, app.findViewById(R.id.profileListView).getVisibility());
	}

	// --- how a user reaches the dialogs ---

	/** Starts the app and opens its profile screen. */
	static TClientManager profileScreen() throws Exception {
		TClientManager app = App.start();
		app.findViewById(R.id.btnConfig).performClick();
		return app;
	}

	/** Opens the options menu the app builds for the current screen and picks an item of it. */
	static void menu(TClientManager app, int item) {
		// performPanelIdentifierAction returns false when the item is not on the menu built for
		// the current screen, which fails with this message.
		assertTrue("no such item on this screen's menu",
				app.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
		// Idling runs what the item queued, so the next screen or dialog is in place when menu
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a profile row and picks an item of the context menu that opens. */
	static void context(TClientManager app, int row, int item) {
		ListView list = list(app);
		// getChildAt counts visible children, and list() has laid the rows out, so row 0 is the
		// first row shown.
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		shadowOf(Looper.getMainLooper()).idle();
		// The context menu is shown as an AlertDialog whose list adapter holds the MenuItems.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int i = 0;
		while (((MenuItem) items.getAdapter().getItem(i)).getItemId() != item) i++;
		// The item is clicked by position with a null view, and i is passed as both position and
		// id.
		items.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(TClientManager app) {
		ListView list = app.findViewById(R.id.profileListView);
		// A ListView has no child rows until it is laid out, so the row readers all go through
		// here.
		App.layout(list);
		return list;
	}

	static List<String> names(TClientManager app) {
		List<String> out = new ArrayList<>();
		ListView list = list(app);
		// Each row must be a TextView whose text is the profile name.
		for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i)).getText().toString());
		return out;
	}

	static List<Integer> backgrounds(TClientManager app) {
		List<Integer> out = new ArrayList<>();
		ListView list = list(app);
		for (int i = 0; i < list.getChildCount(); i++) out.add(((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
		return out;
	}

	static long id(TClientManager app, int row) {
		// The adapter's row id is what loadProfile takes as the profile id.
		return list(app).getAdapter().getItemId(row);
	}

	static String text(TClientManager app, int id) {
		// Reads from currentDialog, so the dialog holding the given id must be the one open.
		return ((TextView) app.currentDialog.findViewById(id)).getText().toString();
	}
}
