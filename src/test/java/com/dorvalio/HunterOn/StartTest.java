/*
 * Robolectric tests of the splash screen's timed hand-off to LoginActivity: one checks the
 * manifest's launcher and the 2 s delay and dumps the screen reached, the other checks that a
 * return restarts the wait and that back cancels it. Time moves only through idleFor on the main
 * looper's shadow, which runs the tasks that fall due within that span.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.HunterOn.ui.LoginActivity;
import com.dorvalio.HunterOn.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start job: the launcher activity, SplashActivity, reaches LoginActivity after its 2 s; prints that screen. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesLoginAfterTwoSeconds() throws Exception {
		// Limiting the intent to this app's package makes resolveActivity return this app's
		// launcher entry, not another app's.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();

		// 1900 ms and then 200 ms bracket the 2000 ms delay: nothing may be started at 1.9 s, and
		// the login screen must be started by 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		LoginActivity login = next(splash, LoginActivity.class);

		StringBuilder screen = new StringBuilder("Screen reached: " + login.getClass().getSimpleName() + "\n");
		describe(login.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	/**
	 * Depth-first walk that appends one line for each visible TextView with text, Button and
	 * EditText included; a view that is not VISIBLE is skipped along with its whole subtree.
	 */
	private static void describe(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  [").append(v.getClass().getSimpleName()).append("] ")
					.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void splashJumpsOnceAfterAReturnAndNotAfterBack() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		c.pause().stop().restart().resume(); // left and back before the jump: 2 s from the return
		// 1900 ms after the return is 2.9 s since creation, so a timer kept from the first start
		// would already have fired; the jump is due at 1 s + 2 s = 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(c.get()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		next(c.get(), LoginActivity.class);
		// Three more seconds with nothing new started shows that no second jump is pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(c.get()).peekNextStartedActivity());

		ActivityController<SplashActivity> back = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back, then teardown, must cancel the pending jump: 3 s later, well past 2 s, nothing is
		// started.
		back.get().onBackPressed();
		back.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(back.get()).peekNextStartedActivity());
	}
}
