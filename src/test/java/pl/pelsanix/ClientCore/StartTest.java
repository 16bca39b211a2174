/*
 * Checks the first launch: the launcher intent starts TClientManager, and a fresh start opens
 * sign-in with remember-me ticked, the demo login filled in and DemoShowroom as the current
 * profile.
 */
package pl.pelsanix.ClientCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.pelsanix.Vision1820.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsSignInWithTheRememberedDemoLogin() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(TClientManager.class.getName(), launch.getComponent().getClassName());

		TClientManager app = App.start();
		assertTrue(((CheckBox) app.findViewById(R.id.chkBoxRememberMe)).isChecked());
		assertEquals("demo", ((EditText) app.findViewById(R.id.edtBoxLogin)).getText().toString());
		assertEquals("CHANGE_ME", ((EditText) app.findViewById(R.id.edtBoxPasswd)).getText().toString());
		// Index 2 of a stored profile is its name, in the order ProfileTest checks: host, port,
		// name, flag.
		assertEquals("DemoShowroom", app.settings.loadProfile(app.settings.getProfileId()).get(2));
	}
}
