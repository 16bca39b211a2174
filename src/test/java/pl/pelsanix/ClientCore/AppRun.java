package pl.pelsanix.ClientCore;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.pelsanix.Vision1820.R;

/**
 * Starts the app in its host, Robolectric, and prints what the screens show. Run by the README's
 * start command (mvn -q test -Dtest=AppRun); with -Dvision.port=PORT it signs in to the server
 * stand-in on 127.0.0.1 as -Dvision.user / -Dvision.password (default admin / admin).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		TClientManager app = App.start();
		System.out.println("Sign-in screen: login=" + text(app, R.id.edtBoxLogin)
				+ " password=" + text(app, R.id.edtBoxPasswd).replaceAll(".", "*")
				+ " rememberMe=" + ((CheckBox) app.findViewById(R.id.chkBoxRememberMe)).isChecked()
				+ " [" + text(app, R.id.btnOk) + "] [" + text(app, R.id.btnConfig) + "]");
		String port = System.getProperty("vision.port");
		if (port == null) return;
		App.useServer(app, Integer.parseInt(port), false);
		App.signIn(app, System.getProperty("vision.user", "admin"), System.getProperty("vision.password", "admin"));
		boolean listed = App.runUntil(() -> app.findViewById(R.id.planListPager) != null, 20000);
		System.out.println(listed ? "View list: " + App.viewList(app)
				: "Not signed in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static String text(TClientManager app, int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}
}
