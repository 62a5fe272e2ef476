/*
 * Robolectric tests that drive the account screens against the local server that AppTestBase
 * resets before each test. Each test builds real activities, types into fields and clicks views.
 * It then waits on the main looper for the toast, badge or started activity that the server's
 * reply produces. Afterwards it checks the server's store, AppManager or the session preferences.
 * badge reads a count only while its layout is visible, and sessionKept treats any entry in the
 * session file as a live session. logInAgain chains logins so that a fresh login screen can show
 * what was remembered.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.RequestVo;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.parser.LoginParser;
import com.dorvalio.HunterOn.polling.service.PollingService;
import com.dorvalio.HunterOn.ui.ForgetPwdActivity;
import com.dorvalio.HunterOn.ui.LoginActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MessageActivity;
import com.dorvalio.HunterOn.ui.MyHouxuanActivity;
import com.dorvalio.HunterOn.ui.MyPosititonActivity;
import com.dorvalio.HunterOn.ui.RegisterActivity;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.NetUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in, remember password, home badges and search, log out, sign up, forgotten password. */
public class AccountTest extends AppTestBase {

	/** the badge's number, "" while hidden */
	static String badge(Activity a, int layout, int count) {
		// A hidden badge gives "" instead of its text, so a stale count left in an invisible
		// TextView never matches. Visibility is read from the layout view, and the number from a
		// separate view.
		return a.findViewById(layout).getVisibility() == View.VISIBLE ? text(a, count) : "";
	}

	static boolean sessionKept(Context c) {
		// Any key in the session file counts, so this is true after a login stores a cookie and
		// false after SpOperationUtil.clear.
		return !c.getSharedPreferences("session", Context.MODE_PRIVATE).getAll().isEmpty();
	}

	@Test
	public void logInAsHrAndAsHeadhunter() {
		// Both logins run in one test, because login builds a fresh LoginActivity each time and
		// AppManager.user holds whoever logged in last.
		MainActivity hr = login("hr@example.com", "123456");
		assertTrue(AppManager.user.isHR());
		assertEquals("猎头", text(hr, R.id.tv_main_lietou));
		assertEquals("王丽", text(hr, R.id.tv_lietou_name));
		assertTrue(sessionKept(hr));

		MainActivity hh = login("hunter@example.com", "123456");
		assertFalse(AppManager.user.isHR());
		assertEquals("人才库", text(hh, R.id.tv_main_lietou));
		// The name view that HR's home fills is gone on the other account type's home.
		assertEquals(View.GONE, hh.findViewById(R.id.tv_lietou_name).getVisibility());
	}

	@Test
	public void logInRefusals() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the account check must refuse first; with the password still
		// empty, the password check refuses next.
		click(a, R.id.rl_login);
		waitForToast("请输入账号");
		type(a, R.id.et_login_mail, "hr@example.com");
		click(a, R.id.rl_login);
		waitForToast("请输入密码");
		// nothing sent: every request shows the progress dialog first
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(AppManager.username);

		// A wrong password is sent and refused: no screen starts, no user is set and no cookie is
		// saved.
		type(a, R.id.et_login_password, "654321");
		click(a, R.id.rl_login);
		waitForToast("邮箱或密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(AppManager.user);
		assertFalse(sessionKept(a));
	}

	/** logs in from a fresh LoginActivity, ticking or unticking 记住密码; returns the next LoginActivity */
	static LoginActivity logInAgain(LoginActivity a, boolean remember) {
		((CheckBox) a.findViewById(R.id.cb_login_remember_password)).setChecked(remember);
		click(a, R.id.rl_login);
		// The remembered fields are read back from the fresh LoginActivity built after
		// MainActivity has started.
		next(a, MainActivity.class);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void rememberPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_login_mail, "hunter@example.com");
		type(a, R.id.et_login_password, "123456");
		// With the box ticked, the next login screen is filled with both mail and password and
		// keeps the tick.
		LoginActivity b = logInAgain(a, true);
		assertEquals("hunter@example.com", text(b, R.id.et_login_mail));
		assertEquals("123456", text(b, R.id.et_login_password));
		assertTrue(((CheckBox) b.findViewById(R.id.cb_login_remember_password)).isChecked());

		// With the box unticked, only the mail survives: the password comes back empty and the box
		// unchecked.
		LoginActivity c = logInAgain(b, false);
		assertEquals("hunter@example.com", text(c, R.id.et_login_mail));
		assertEquals("", text(c, R.id.et_login_password));
		assertFalse(((CheckBox) c.findViewById(R.id.cb_login_remember_password)).isChecked());
	}

	@Test
	public void homeBadges() {
		login("hr@example.com", "123456");
		// A second home screen is built through a controller so the test can pause and resume it.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity hr = home.get();
		// HR: unread messages 1 and 3; positions: unseen candidates 4 and 6 plus pending request 2
		waitFor(() -> badge(hr, R.id.ll_badge, R.id.tv_msg_count).equals("2")
				&& badge(hr, R.id.ll_badge_zhiwei, R.id.tv_msg_count_zhiwei).equals("3"));

		// The store is edited directly. Reading message 1 leaves 2-1=1 unread. Clearing request 2
		// and candidates 4 and 6 takes the positions badge from 3 to 0, which hides it.
		server.store.find("message", 1).put("readStatus", "1");
		server.store.find("positionRequest", 2).put("status", 1);
		server.store.find("candidate", 4).put("seenByHr", true);
		server.store.find("candidate", 6).put("seenByHr", true);
		// The pause and resume cycle is what makes the screen load the counts again from the
		// changed store.
		home.pause().resume();
		waitFor(() -> badge(hr, R.id.ll_badge, R.id.tv_msg_count).equals("1")
				&& badge(hr, R.id.ll_badge_zhiwei, R.id.tv_msg_count_zhiwei).isEmpty());

		MainActivity hh = login("hunter@example.com", "123456");
		waitFor(() -> badge(hh, R.id.ll_badge, R.id.tv_msg_count).equals("2"));
		// The headhunter's positions badge is INVISIBLE rather than GONE, so its layout keeps its
		// space.
		assertEquals(View.INVISIBLE, hh.findViewById(R.id.ll_badge_zhiwei).getVisibility());
	}

	@Test
	public void homeSearchOpensTheThreeLists() {
		MainActivity main = login("hr@example.com", "123456");
		// rows[i] and lists[i] pair each search choice with the list screen it must open.
		int[] rows = { R.id.ll_search_post, R.id.ll_search_message, R.id.ll_search_houxuan };
		Class<?>[] lists = { MyPosititonActivity.class, MessageActivity.class, MyHouxuanActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// Typing opens the popup each round. Choosing a row starts the list with the key in
			// the "search" extra, closes the popup and empties the box, and the next round relies
			// on that empty box.
			type(main, R.id.et_search, "Java");
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			assertEquals("Java", ((TextView) pop.getContentView().findViewById(R.id.tv_search_message)).getText().toString());
			pop.getContentView().findViewById(rows[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(lists[i].getName(), started.getComponent().getClassName());
			assertEquals("Java", started.getStringExtra("search"));
			assertFalse(pop.isShowing());
			assertEquals("", text(main, R.id.et_search));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void logOut() {
		MainActivity main = login("hr@example.com", "123456");
		// A shown badge proves that a request made with the session has come back before logout is
		// tested.
		waitFor(() -> !badge(main, R.id.ll_badge, R.id.tv_msg_count).isEmpty());
		// The head-left button stops PollingService, clears the user and the session file,
		// finishes home and opens LoginActivity.
		click(main, R.id.btn_main_head_left);
		assertEquals(PollingService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertNull(AppManager.user);
		assertFalse(sessionKept(main));
		assertTrue(main.isFinishing());
		LoginActivity login = next(main, LoginActivity.class);

		// With the cookie gone, a direct request is refused with status "0". The raw reply is read
		// from backMsg and parsed here.
		CommonResponse<String> r = (CommonResponse<String>) NetUtil.jsonPost(login,
				new RequestVo(login, JsonUtil.xuanshangJSON("countMessage", null), new DefaultParser()));
		JSONObject reply = JSON.parseObject(r.backMsg);
		assertEquals("0", reply.getString("status"));
		assertEquals("请先登录", reply.getString("message"));
	}

	/** GET the sign-up page, or POST the form when given */
	static String regist(String form) throws Exception {
		// Talks to the server's sign-up page directly, not through the app; calling setDoOutput
		// before writing makes this a POST.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/regist").openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void signUp() throws Exception {
		String page = regist(null);
		// The page must offer every form field that the POST below sends.
		for (String field : new String[] { "mail", "password", "name", "userType", "companyName" }) {
			assertTrue(field, page.contains("name=\"" + field + "\""));
		}
		// The values are URL-encoded as UTF-8, and the mail's @ is already written as %40.
		String form = "mail=new%40example.com&password=abc123&name=" + URLEncoder.encode("张伟", "UTF-8")
				+ "&userType=2&companyName=" + URLEncoder.encode("新锐猎头", "UTF-8");
		// The same form is posted twice: the first registers and the second is refused as a
		// duplicate, leaving exactly one such user in the store.
		assertTrue(regist(form).contains("注册成功"));
		assertTrue(regist(form).contains("该邮箱已注册"));
		assertEquals(1, server.store.where("user", u -> "new@example.com".equals(u.getString("email"))).size());

		// The new account can log in at once and gets the same home tile label as the headhunter
		// account.
		MainActivity main = login("new@example.com", "abc123");
		assertEquals("张伟", AppManager.user.trueName);
		assertEquals("人才库", text(main, R.id.tv_main_lietou));

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register link opens RegisterActivity, whose WebView loads the same sign-up page the
		// test posted to.
		click(a, R.id.tv_login_register);
		RegisterActivity reg = next(a, RegisterActivity.class);
		assertEquals("注册", text(reg, R.id.tv_head_title));
		assertEquals("http://localhost:8089/regist", shadowOf((WebView) reg.findViewById(R.id.wv_to_regist)).getLastLoadedUrl());
	}

	@Test
	public void forgottenPassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.tv_login_forget_password);
		ForgetPwdActivity f = next(a, ForgetPwdActivity.class);
		// An empty address is refused first, then an unknown one, and both leave the screen open.
		click(f, R.id.bt_confirm);
		waitForToast("请输入您的邮箱");
		type(f, R.id.et_input_email, "nobody@example.com");
		click(f, R.id.bt_confirm);
		waitForToast("该邮箱未注册");
		assertFalse(f.isFinishing());
		// A registered address gets the confirmation toast and closes the screen.
		type(f, R.id.et_input_email, "hr@example.com");
		click(f, R.id.bt_confirm);
		waitForToast("重置密码的邮件已发送至 hr@example.com");
		assertTrue(f.isFinishing());

		click(a, R.id.tv_login_forget_password);
		ForgetPwdActivity back = next(a, ForgetPwdActivity.class);
		// The back button alone finishes the screen.
		click(back, R.id.bt_back);
		assertTrue(back.isFinishing());
	}

	@Test
	public void noReplyTextGivesAFailedLogin() throws Exception {
		// A null reply text must give a failed response with an error message instead of throwing.
		CommonResponse<?> r = new LoginParser().parseJSON(null);
		assertFalse(r.getState());
		assertEquals("获取数据失败", r.getError());
	}
}
