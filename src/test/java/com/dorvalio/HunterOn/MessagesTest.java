/*
 * Exercises the message and notice screens under Robolectric against the stub server's store. It
 * covers tab counts, paging on scroll, the read filters, search from home and from the header, and
 * the detail with delete and reply, plus the file loader and avatar handling in recycled rows.
 * Where a screen must refresh after a child closes, the test keeps its ActivityController, so
 * pause().resume() replays the lifecycle before the reloaded counts and rows are checked. List
 * helpers wait for an exact row count and build rows as fresh views, and line() flattens a row
 * into one comparable string.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.adapter.MessageInfoAdapter;
import com.dorvalio.HunterOn.asyncloader.AsyncFileLoader;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MessageBean;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.domain.RequestVo;
import com.dorvalio.HunterOn.parser.CountParser;
import com.dorvalio.HunterOn.ui.ExchangeActivity;
import com.dorvalio.HunterOn.ui.HouxuanrenDetailActivity;
import com.dorvalio.HunterOn.ui.LoginActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MessageActivity;
import com.dorvalio.HunterOn.ui.MessageDetailActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * Messages (msgType 1000, under "消息", lv_message_notice) and notices (msgType 0, under "通知",
 * lv_message_msg_1): lists, counts, read filter, search, detail, delete, reply.
 */
public class MessagesTest extends AppTestBase {

	/** like next(), but keeps the controller so the screen can be resumed when the one above it closes */
	/** login → home, kept as a controller */
	static ActivityController<MainActivity> home(String mail) {
		// setup() runs the login screen up to resumed. The home screen comes back as a controller
		// so it can be paused and resumed to refresh its unread count.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_mail, mail);
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.rl_login);
		return nextCtl(login, MainActivity.class);
	}

	/** the home 消息 tile */
	static ActivityController<MessageActivity> messages(MainActivity main) {
		click(main, R.id.ll_main_xiaoxi);
		return nextCtl(main, MessageActivity.class);
	}

	/** waits for the list to show n rows */
	static ListView list(Activity a, int listId, int n) {
		ListView l = a.findViewById(listId);
		// Waits for exactly n rows, so when n is the count after a page load or filter, the same
		// call also waits for that load.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	static View row(ListView l, int i) {
		// A null convertView makes the adapter inflate and bind a new row on each call.
		return l.getAdapter().getView(i, null, l);
	}

	/** "subject | row text" of row i, plus " 未读" when the row is marked unread */
	static String line(ListView l, int i) {
		// A row counts as unread only when tv_messageinfo_isread is VISIBLE; GONE and INVISIBLE
		// both read as read.
		View v = row(l, i);
		return text(v, R.id.tv_messageinfo_subject) + " | " + text(v, R.id.tv_messageinfo_content)
				+ (v.findViewById(R.id.tv_messageinfo_isread).getVisibility() == View.VISIBLE ? " 未读" : "");
	}

	/** taps row i and returns the detail screen it opens, once filled */
	static ActivityController<MessageDetailActivity> open(Activity list, ListView l, int i) {
		l.performItemClick(row(l, i), i, i);
		ActivityController<MessageDetailActivity> d = nextCtl(list, MessageDetailActivity.class);
		// A non-empty subject shows the detail has been filled from the server.
		waitFor(() -> ((TextView) d.get().findViewById(R.id.tv_msgdetail_subject)).length() > 0);
		return d;
	}

	static void waitForText(Activity a, int id, String text) {
		waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
	}

	static View popup() {
		// Meaningful only right after the click that opened a popup, since it takes the latest
		// popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static JSONObject message(Object id) {
		return server.store.find("message", id);
	}

	/** adds 11 read notices 旧通知0-10 about the position, older than the seed's */
	static void addNotices(int to, int from, String position) {
		// Minutes run from 10 to 20: i = 0 gives "05/01/2025 10:10:00" and i = 10 gives
		// "10:20:00", so notice 0 is the oldest and sorts last. All are read, so the unread counts
		// don't change.
		for (int i = 0; i < 11; i++) {
			JSONObject m = new JSONObject();
			m.put("toUserId", to);
			m.put("fromUserId", from);
			m.put("msgType", 0);
			m.put("subject", "旧通知" + i);
			m.put("relatedInfor", "职位：" + position);
			m.put("readStatus", "1");
			m.put("mailStatus", "0");
			m.put("createTime", "05/01/2025 10:" + (10 + i) + ":00");
			server.store.insert("message", m);
		}
	}

	@Test
	public void tabsListPagesCountsAvatarsAndReadFilter() {
		// The 11 added notices join the headhunter's 2 seeded ones, 13 in all.
		addNotices(2, 1, "产品经理");
		MessageActivity a = messages(login("hunter@example.com", "123456")).get();
		// Each tab label carries its unread count, one of each here.
		waitForText(a, R.id.btn_message_msg, "消息(1)");
		waitForText(a, R.id.btn_message_notice, "通知(1)");

		// 通知 (shown first): newest first, 10 a page; scrolling to the end loads the rest
		ListView notices = list(a, R.id.lv_message_msg_1, 10);
		assertEquals("成单通知 | 候选人：周婷", line(notices, 0));
		assertEquals("面试邀请 | 候选人：刘洋 未读", line(notices, 1));
		// First 0, visible 10 and total 10 put the last row on screen, and the IDLE state change
		// then loads the next page: 10 + 3 = 13 rows, with the oldest at index 12.
		a.onScroll(notices, 0, 10, 10);
		a.onScrollStateChanged(notices, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("旧通知0 | 职位：产品经理", line(list(a, R.id.lv_message_msg_1, 13), 12));

		// 消息: the headhunter's one message, from 王丽 with her avatar
		click(a, R.id.btn_message_msg);
		ListView msgs = list(a, R.id.lv_message_notice, 1);
		assertEquals("回复：关于Java高级工程师的提问 | 职位：Java高级工程师 未读", line(msgs, 0));
		ImageView avatar = row(msgs, 0).findViewById(R.id.iv_msginfo_item_headimg);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 16); // avatar/1.png is 16 px

		// the filter acts on the visible list: 已读, then 未读
		click(a, R.id.btn_message_notice);
		click(a, R.id.btn_message_head_right);
		// tv_pop_1 keeps read rows only. The 12 read notices show as a first page of 10, headed by
		// the newest read one.
		popup().findViewById(R.id.tv_pop_1).performClick();
		assertEquals("成单通知 | 候选人：周婷", line(list(a, R.id.lv_message_msg_1, 10), 0));
		click(a, R.id.btn_message_head_right);
		// tv_pop_2 keeps unread rows only, which leaves the single unread notice.
		popup().findViewById(R.id.tv_pop_2).performClick();
		assertEquals("面试邀请 | 候选人：刘洋 未读", line(list(a, R.id.lv_message_msg_1, 1), 0));
	}

	@Test
	public void homeAndHeaderSearchListMatchingMessages() {
		MainActivity main = login("hr@example.com", "123456");
		// Typing in the home search field raises a popup; its message entry opens the message
		// screen filtered by the term in both tabs.
		type(main, R.id.et_search, "Java");
		popup().findViewById(R.id.ll_search_message).performClick();
		MessageActivity a = next(main, MessageActivity.class);
		assertEquals("新的候选人推荐 | 候选人：吴磊 未读", line(list(a, R.id.lv_message_msg_1, 1), 0));
		click(a, R.id.btn_message_msg);
		assertEquals("关于Java高级工程师的提问 | 职位：Java高级工程师 未读", line(list(a, R.id.lv_message_notice, 1), 0));

		// The header search opens a new MessageActivity with the new term instead of refiltering
		// the current one.
		click(a, R.id.btn_head_search_1);
		((TextView) popup().findViewById(R.id.et_search)).setText("产品");
		popup().findViewById(R.id.ll_search_message).performClick();
		MessageActivity b = next(a, MessageActivity.class);
		assertEquals("职位合作申请 | 职位：产品经理", line(list(b, R.id.lv_message_msg_1, 1), 0));
	}

	@Test
	public void openingANoticeMarksItReadAndOffersItsCandidate() {
		ActivityController<MainActivity> home = home("hr@example.com");
		// HR starts with one unread notice and one unread message, shown on home as 2.
		waitForText(home.get(), R.id.tv_msg_count, "2");
		ActivityController<MessageActivity> list = messages(home.get());
		MessageActivity a = list.get();
		ListView notices = list(a, R.id.lv_message_msg_1, 2);
		assertEquals("新的候选人推荐 | 候选人：吴磊 未读", line(notices, 1));

		MessageDetailActivity d = open(a, notices, 1).get();
		assertEquals("通知详情", text(d.getWindow().getDecorView(), R.id.tv_head_title));
		assertEquals("06/06/2025 09:30:00", text(d.getWindow().getDecorView(), R.id.tv_msgdetail_time));
		assertEquals("李强向职位Java高级工程师推荐了候选人吴磊", text(d.getWindow().getDecorView(), R.id.tv_msgdetail_nihao));
		// Opening the notice marks the stored record read, before any list reload.
		assertEquals("1", message(1).getString("readStatus"));
		click(d, R.id.bt_view_houxuanren_1);
		// The candidate button passes the candidate id as a string extra.
		assertEquals("4", next(d, HouxuanrenDetailActivity.class).getIntent().getStringExtra("id"));

		// Replaying pause and resume makes the list reload its counts and rows, so the unread mark
		// disappears and the home count drops to 1.
		list.pause().resume();
		waitForText(a, R.id.btn_message_notice, "通知(0)");
		assertEquals("新的候选人推荐 | 候选人：吴磊", line(list(a, R.id.lv_message_msg_1, 2), 1));
		home.pause().resume();
		waitForText(home.get(), R.id.tv_msg_count, "1");
	}

	@Test
	public void deletingAfterConfirmRemovesTheMessage() {
		ActivityController<MessageActivity> list = messages(login("hr@example.com", "123456"));
		MessageActivity a = list.get();
		MessageDetailActivity d = open(a, list(a, R.id.lv_message_msg_1, 2), 0).get();
		assertEquals(View.GONE, d.findViewById(R.id.bt_view_houxuanren_1).getVisibility()); // no candidate named
		assertEquals(View.GONE, d.findViewById(R.id.iv_hf).getVisibility()); // notices take no reply

		// iv_sc asks for confirmation in an AlertDialog; the negative button leaves the record in
		// place.
		click(d, R.id.iv_sc);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(message(2) != null);
		click(d, R.id.iv_sc);
		// The positive button deletes the record, shows the toast and finishes the detail.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertTrue(d.isFinishing());
		assertNull(message(2));

		// After the resume only one notice is left in the reloaded list.
		list.pause().resume();
		assertEquals("新的候选人推荐 | 候选人：吴磊 未读", line(list(a, R.id.lv_message_msg_1, 1), 0));
	}

	@Test
	public void replyGoesToTheSenderAndEmptyReplyIsRefused() {
		MessageActivity a = messages(login("hr@example.com", "123456")).get();
		click(a, R.id.btn_message_msg);
		ListView msgs = list(a, R.id.lv_message_notice, 2);
		assertEquals("关于Java高级工程师的提问 | 职位：Java高级工程师 未读", line(msgs, 1));
		MessageDetailActivity d = open(a, msgs, 1).get();
		assertEquals("消息详情", text(d.getWindow().getDecorView(), R.id.tv_head_title));
		click(d, R.id.iv_hf);
		ExchangeActivity x = next(d, ExchangeActivity.class);

		// The table size is taken first, to prove that the refused empty reply stored nothing.
		int before = server.store.table("message").size();
		click(x, R.id.btn_head_right);
		waitForToast("请输入回复内容");
		assertEquals(before, server.store.table("message").size());

		type(x, R.id.text_big_tv, "可以，每周两天。");
		click(x, R.id.btn_head_right);
		waitForToast("回复成功");
		assertTrue(x.isFinishing());
		// A sent reply sets the original message's mailStatus to "1".
		assertEquals("1", message(3).getString("mailStatus"));

		MessageActivity h = messages(login("hunter@example.com", "123456")).get();
		click(h, R.id.btn_message_msg);
		ListView got = list(h, R.id.lv_message_notice, 2);
		// For the headhunter the reply is the newest message, with its subject prefixed, and it is
		// unread.
		assertEquals("回复：关于Java高级工程师的提问 | 职位：Java高级工程师 未读", line(got, 0));
		// The row shows only the date part of createTime, which for the reply is the store's
		// current time.
		assertEquals(Store.now().split(" ")[0], text(row(got, 0), R.id.tv_messageinfo_time));
		assertEquals("2 可以，每周两天。", message(9).getString("toUserId") + " " + message(9).getString("content"));
	}

	@Test
	public void aMessageGoneFromTheServerShowsItsRefusal() {
		MessageActivity a = messages(login("hr@example.com", "123456")).get();
		ListView notices = list(a, R.id.lv_message_msg_1, 2);
		// Removing the record between listing and opening makes the server refuse the detail, so
		// the screen shows the toast and leaves its fields empty.
		server.store.table("message").remove(message(2)); // deleted elsewhere meanwhile
		notices.performItemClick(row(notices, 0), 0, 0);
		MessageDetailActivity d = next(a, MessageDetailActivity.class);
		waitForToast("消息不存在");
		assertEquals("", text(d.getWindow().getDecorView(), R.id.tv_msgdetail_subject));
	}

	@Test
	public void aRefusedCountReadsAsZero() {
		Context app = RuntimeEnvironment.getApplication();
		CommonResponse<?> r = (CommonResponse<?>) NetUtil.jsonPost(app, // not logged in: "请先登录"
				new RequestVo(app, JsonUtil.xuanshangJSON("countMessage", null), new CountParser()));
		assertFalse(r.getState());
		// The refusal arrives as state false with "0" as its error, not with the server's text.
		assertEquals("0", r.getError());
	}

	/** whether this process still holds the file open */
	static boolean isOpen(File f) throws Exception {
		// Each entry in /proc/self/fd is a link to a file this process holds open, and its
		// canonical path resolves to that file; this relies on Linux procfs.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().equals(f.getCanonicalPath())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void fileLoaderReportsACachedFileOnceClosesItAndGivesNoFileOnFailure() throws Exception {
		// The nanoTime query makes the URL new on each run, so the first load has to download.
		String url = "http://localhost:8089/files/avatar/1.png?" + System.nanoTime();
		List<File> got = new ArrayList<>();
		AsyncFileLoader loader = new AsyncFileLoader();
		// The progress bar and view are null; only the file handed to the callback matters.
		loader.loadFile(null, null, url, (pb, v, f) -> got.add(f));
		waitFor(() -> got.size() == 1);
		// The downloaded length matches the stored bytes, and the file is no longer open, so the
		// loader closed its stream.
		assertEquals(server.store.files.get("avatar/1.png").length, got.get(0).length());
		assertFalse(isOpen(got.get(0)));

		loader.loadFile(null, null, url, (pb, v, f) -> got.add(f)); // now cached: reported once
		// Running the main looper delivers any posted callbacks; a total of 2 shows the cached
		// load called back exactly once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());

		// A missing file still gets a callback, carrying a null file.
		loader.loadFile(null, null, "http://localhost:8089/files/avatar/none.png?" + System.nanoTime(),
				(pb, v, f) -> got.add(f));
		waitFor(() -> got.size() == 3);
		assertNull(got.get(2));
		// Removes the downloaded copy from disk once the checks are done.
		got.get(0).delete();
	}

	static MessageDetail item(String avatar) {
		MessageDetail d = new MessageDetail();
		d.message = new MessageBean();
		d.message.avatar = avatar;
		return d;
	}

	/** waits until a download has posted its result to the main thread, without running it */
	static void awaitPosted() throws InterruptedException {
		// Polls every 10 ms while the main looper has nothing queued and fails after 30 seconds.
		// It returns once a result is posted and leaves it unrun, so the test can rebind the row
		// first.
		long end = System.currentTimeMillis() + 30000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void aRecycledRowKeepsTheAvatarOfTheMessageItNowShows() throws Exception {
		String avatar = "avatar/1.png?" + System.nanoTime();
		// Items 0 and 3 share one avatar, item 2 has another and item 1 has none; the unique query
		// keeps the first load from hitting a cache.
		List<MessageDetail> items = List.of(item(avatar), item(null), item(avatar + "2"), item(avatar));
		MessageInfoAdapter adapter = new MessageInfoAdapter(RuntimeEnvironment.getApplication(), items, "message");
		shadowOf(Looper.getMainLooper()).idle();
		View row = adapter.getView(0, null, null); // its avatar starts loading
		ImageView img = row.findViewById(R.id.iv_msginfo_item_headimg);
		awaitPosted();
		// The row is rebound to item 1 while item 0's result is still queued. After idle the
		// drawable is the same object, so the late result was not applied to the reused row.
		adapter.getView(1, row, null); // the row now shows a message without an avatar
		Drawable shown = img.getDrawable();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, img.getDrawable());

		adapter.getView(2, row, null);
		awaitPosted();
		// Item 2's load is still queued when the row is rebound to item 3. Its avatar, loaded
		// earlier for item 0, shows at once as a bitmap, and running the queue afterwards leaves
		// it in place.
		adapter.getView(3, row, null); // the row now shows the first avatar, loaded by now
		shown = img.getDrawable();
		assertTrue(shown instanceof BitmapDrawable);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, img.getDrawable());
	}

	@Test
	public void searchedNoticesPageWithTheTermAndAgainAfterReturn() throws Exception {
		// The 11 added notices match "Java" along with one seeded HR notice: 12 matches, split
		// into pages of 10 and 2.
		addNotices(1, 2, "Java高级工程师");
		MainActivity main = login("hr@example.com", "123456");
		type(main, R.id.et_search, "Java");
		popup().findViewById(R.id.ll_search_message).performClick();
		ActivityController<MessageActivity> list = nextCtl(main, MessageActivity.class);
		MessageActivity a = list.get();

		// the second page is the search's: 12 matches, the unsearched 职位合作申请 not among them
		ListView notices = list(a, R.id.lv_message_msg_1, 10);
		scrollToEnd(notices);
		waitFor(() -> notices.getAdapter().getCount() > 10);
		assertEquals(12, notices.getAdapter().getCount());
		assertEquals("旧通知0 | 职位：Java高级工程师", line(notices, 11));

		// once all are shown the list has no more; back from a detail it pages again
		scrollToEnd(notices);
		// A scroll with every match shown loads nothing more; the test waits for the latest dialog
		// to close before resuming.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The resume reloads only the first page of 10. The next scroll still uses the search term
		// and reaches the same 12.
		list.pause().resume();
		scrollToEnd(list(a, R.id.lv_message_msg_1, 10));
		assertEquals("旧通知0 | 职位：Java高级工程师", line(list(a, R.id.lv_message_msg_1, 12), 11));
	}

	@Test
	public void anEmptyListTakesAScroll() {
		MessageActivity a = messages(login("hunter2@example.com", "123456")).get();
		list(a, R.id.lv_message_msg_1, 1); // 陈晨 has one notice and no message
		click(a, R.id.btn_message_msg);
		ListView msgs = a.findViewById(R.id.lv_message_notice);
		// Scroll callbacks with a total of 0 on a tab whose list has no adapter. The label still
		// updates to zero and the adapter stays null.
		a.onScroll(msgs, 0, 0, 0);
		a.onScrollStateChanged(msgs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForText(a, R.id.btn_message_msg, "消息(0)");
		assertNull(msgs.getAdapter());
	}
}
