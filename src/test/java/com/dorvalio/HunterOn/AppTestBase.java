package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalio.HunterOn.ui.LoginActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.util.SpOperationUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on the port app_host names and reset to its
 * seed before each test. Seed accounts: see stubs/server/seed.json.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static because JUnit creates a new test instance per method; an instance field would try to
	 * start a second server on the same port.
	 */
	protected static StubServer server;

	@Before
	public void resetServer() throws Exception {
		// Only the first test starts the server. Later tests reuse it, and reset() returns the
		// store to its seed so no test sees another's writes.
		if (server == null) {
			server = StubServer.start(8089);
		}
		server.reset();
		// Logs out and clears saved preferences, so each test starts logged out whatever the
		// previous test did.
		AppManager.loginOut();
		SpOperationUtil.clear(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds (server replies arrive from pool threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Upper bound of 30 s, so a condition that never holds fails the test instead of hanging
		// it.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Replies are posted to the main looper from other threads; idling runs what has been
			// posted so far before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the toast with this text shows. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the dialog a screen shows (not the progress dialog every request shows). */
	protected static AlertDialog dialog() {
		// A ProgressDialog is itself an AlertDialog, so without the instanceof check this would
		// return the request spinner.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that `from` starts next, checks its class and starts it the way Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		return nextCtl(from, expected).get();
	}

	/** As next, returning the controller, for tests that pause or resume the screen. */
	protected static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is kept for use after the wait. A
		// lambda cannot assign a local, hence the one-element array.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Scrolls a list to its end the way its screen's own scroll listener sees it, which loads the next page. */
	protected static void scrollToEnd(ListView l) throws Exception {
		// AbsListView does not expose its scroll listener, so the private field is read by
		// reflection.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener s = (AbsListView.OnScrollListener) f.get(l);
		int n = l.getAdapter().getCount();
		// Reports the first row as 0 and all n rows as both visible and total, which is how an
		// end-of-list check sees the bottom.
		s.onScroll(l, 0, n, n);
		s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails with the id's resource name rather than a NullPointerException when the screen
		// lacks that view.
		assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	/** Logs in from LoginActivity and returns the MainActivity it opens. */
	protected static MainActivity login(String mail, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_mail, mail);
		type(login, R.id.et_login_password, password);
		click(login, R.id.rl_login);
		return next(login, MainActivity.class);
	}
}
