package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorvalio.HunterOn.ui.LoginActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.util.SpOperationUtil;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on the port app_host names and reset to its
 * seed before each test. Seed accounts: see stubs/server/seed.json.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	@Before
	public void resetServer() throws Exception {
		if (server == null) {
			server = StubServer.start(8089);
		}
		server.reset();
		AppManager.loginOut();
		SpOperationUtil.clear(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds (server replies arrive from pool threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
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

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that `from` starts next, checks its class and starts it the way Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return start(expected, started[0]);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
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
