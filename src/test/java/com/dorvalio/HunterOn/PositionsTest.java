/*
 * Robolectric tests that drive the position list, the position screen and its pause, close, apply
 * and assign sub-screens, checking both what the screens show and the records left in the stub
 * server's store. Helpers read the list through its adapter and build rows on demand, so checks
 * never depend on layout. Popup menus are reached through the latest popup window that the header
 * button opened. Tab pages are started by hand from their TabSpec intents. Tests often edit store
 * records directly and then force a reload (a menu filter, a resume or `details` again), so each
 * check reads data the app fetched after the change.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MyPosititonActivity;
import com.dorvalio.HunterOn.ui.PositionDetailsActivity;
import com.dorvalio.HunterOn.ui.PositionGuanbiActivity;
import com.dorvalio.HunterOn.ui.PositionZantingActivity;
import com.dorvalio.HunterOn.ui.ShenqingActivity;
import com.dorvalio.HunterOn.ui.TuiJianHouXuan;
import com.dorvalio.HunterOn.ui.ZhiweiDiaoyanActivity;
import com.dorvalio.HunterOn.ui.ZhiweixiangqingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Positions (browse, filter, search, follow, refresh), the position screen, pause/close, voice, assign, apply. */
public class PositionsTest extends AppTestBase {

	/**
	 * Returns the store's record for a position id. Tests put fields on it to set up server state,
	 * such as resetting status to 0 before each close.
	 */
	static JSONObject position(long id) {
		return server.store.find("position", id);
	}

	/**
	 * Counts through the adapter rather than the laid-out children, so the result is the number of
	 * loaded rows. A list whose adapter is not set yet counts as 0, which lets `waitFor` poll
	 * before the first load ends.
	 */
	static int count(Activity a) {
		ListView l = a.findViewById(R.id.post_listView);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** row i as the list draws it */
	static View row(Activity a, int i) {
		// `getView` with no recycled view builds a fresh row from the adapter's current data, so a
		// row fetched before a reload is stale and must be fetched again.
		ListView l = a.findViewById(R.id.post_listView);
		return l.getAdapter().getView(i, null, l);
	}

	/**
	 * Linear scan by the title each row shows: the first match wins and -1 means none. With rows
	 * [Java高级工程师, 测试工程师], rowOf("测试工程师") is 1.
	 */
	static int rowOf(Activity a, String title) {
		for (int i = 0; i < count(a); i++) {
			if (text(row(a, i), R.id.tv_mypost_item_post).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	static MyPosititonActivity positions(MainActivity main) {
		click(main, R.id.ll_main_zhiwei);
		MyPosititonActivity a = next(main, MyPosititonActivity.class);
		// Waits for at least one row, so callers must land on a list that is not empty by default.
		waitFor(() -> count(a) > 0);
		return a;
	}

	/** the header button's popup item (filter of the list, menu of the position screen) */
	static void menu(Activity a, int item) {
		click(a, R.id.btn_head_right);
		// Clicks the item view inside the popup that the header tap just opened, which must be the
		// latest popup window the application shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** whether the header popup shows this item (the popup is then closed, as by a tap outside it) */
	static int menuItemVisibility(Activity a, int item) {
		click(a, R.id.btn_head_right);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		int v = pop.getContentView().findViewById(item).getVisibility();
		pop.dismiss();
		return v;
	}

	static PositionDetailsActivity open(MyPosititonActivity a, String title) {
		// The title must be listed: a -1 from `rowOf` would make `row` fail before any click.
		int i = rowOf(a, title);
		((ListView) a.findViewById(R.id.post_listView)).performItemClick(row(a, i), i, i);
		return next(a, PositionDetailsActivity.class);
	}

	/** the tab page, started with the intent its TabSpec holds (Robolectric's TabHost does not start tab activities) */
	static <T extends Activity> T tab(PositionDetailsActivity d, String tag, Class<T> cls) {
		TabHost th = d.findViewById(R.id.tab_my_position);
		Intent i = shadowOf(shadowOf(th).getSpecByTag(tag)).getContentAsIntent();
		// Checks the tag's intent names the expected screen before starting it, so a tag that maps
		// elsewhere fails here.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/** the first tab: loads positionDetail and broadcasts it to the position screen */
	static ZhiweixiangqingActivity details(PositionDetailsActivity d) {
		ZhiweixiangqingActivity x = tab(d, "xiangqing", ZhiweixiangqingActivity.class);
		// A non-empty position name means the detail load finished. Idling the main looper then
		// delivers pending work, so the position screen's badges and buttons are set before
		// returning.
		waitFor(() -> text(x, R.id.tv_zhiweimingcheng).length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return x;
	}

	static String startedClass(Activity from) {
		// Pops the next started intent. Null means the tap started nothing, which tests use to
		// prove a button was inert.
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void hrBrowsesFiltersPagesAndRefreshes() {
		// Clones position 4 eight times as open positions. The default list then fills its first
		// page of 10 and holds one more row for the next page.
		for (int n = 0; n < 8; n++) {
			JSONObject p = (JSONObject) position(4).clone();
			p.put("title", "岗位" + n);
			p.put("status", 0);
			server.store.insert("position", p);
		}
		MyPosititonActivity a = positions(login("hr@example.com", "123456"));
		assertEquals("开放职位", text(a, R.id.tv_head_title));
		assertEquals(10, count(a));

		// `r` is taken before the refresh. The wait below reuses it, which holds only because the
		// reloaded list keeps the same 10 rows in the same order.
		int r = rowOf(a, "测试工程师");
		row(a, r).findViewById(R.id.btn_state).performClick();
		waitForToast("操作成功");
		waitFor(() -> count(a) == 10 && row(a, r).findViewById(R.id.btn_state).getVisibility() == View.GONE);
		// After a refresh the row's date shows today in MM/dd/yyyy and its refresh button is gone,
		// while position 6's stored hasRefresh is false. A position not refreshed (Java高级工程师)
		// keeps its button.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(row(a, r), R.id.tv_time));
		assertFalse(position(6).getBooleanValue("hasRefresh"));
		assertEquals(View.VISIBLE, row(a, rowOf(a, "Java高级工程师")).findViewById(R.id.btn_state).getVisibility());

		ListView l = a.findViewById(R.id.post_listView);
		// Calls the scroll callbacks directly: first visible 0 plus 10 visible equals the total of
		// 10, so the end of the list is reached. The idle state that follows loads the next page,
		// taking the count from 10 to 11.
		a.onScroll(l, 0, 10, 10);
		a.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> count(a) == 11);
		// Resuming reloads from the first page, so the count drops back from 11 to 10.
		ReflectionHelpers.callInstanceMethod(a, "onResume");
		waitFor(() -> count(a) == 10);

		// Each filter item reloads the list and retitles the header. tv_pop_6 shows the single
		// paused position with its lock icon, and tv_pop_1 returns to all 10 rows.
		menu(a, R.id.tv_pop_6);
		waitFor(() -> count(a) == 1);
		assertEquals("暂停职位", text(a, R.id.tv_head_title));
		assertEquals("销售总监", text(row(a, 0), R.id.tv_mypost_item_post));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.iv_suo).getVisibility());
		menu(a, R.id.tv_pop_4);
		waitFor(() -> count(a) == 1 && rowOf(a, "财务主管") == 0);
		menu(a, R.id.tv_pop_5);
		waitFor(() -> count(a) == 1 && rowOf(a, "UI设计师") == 0);
		menu(a, R.id.tv_pop_1);
		waitFor(() -> count(a) == 10);
		assertEquals("全部职位", text(a, R.id.tv_head_title));
	}

	@Test
	public void hhBrowsesFollowsAndUnfollows() {
		// The headhunter's default list shows only the followed position, whose button offers
		// 移除关注.
		MyPosititonActivity a = positions(login("hunter@example.com", "123456"));
		assertEquals(1, count(a));
		assertEquals("Java高级工程师", text(row(a, 0), R.id.tv_mypost_item_post));
		assertEquals("移除关注", text(row(a, 0), R.id.btn_state));

		menu(a, R.id.tv_pop_1);
		waitFor(() -> count(a) == 3);
		// Keeps the button view itself: the click handlers rewrite its text in place, so it can be
		// read again without fetching the row.
		TextView six = row(a, rowOf(a, "测试工程师")).findViewById(R.id.btn_state);
		assertEquals("移除关注", six.getText().toString());
		six.performClick();
		waitForToast("已移除关注");
		assertEquals("关注", six.getText().toString());
		// The follow records belong to user 2, the headhunter logged in here.
		assertTrue(server.store.where("collection", c -> follows(c, 2, 6)).isEmpty());
		six.performClick();
		waitForToast("关注成功");
		assertEquals("移除关注", six.getText().toString());
		assertEquals(1, server.store.where("collection", c -> follows(c, 2, 6)).size());
		waitFor(() -> count(a) == 3); // reloaded: the row holds the new follow's id, so it can be undone at once
		row(a, rowOf(a, "测试工程师")).findViewById(R.id.btn_state).performClick();
		waitForToast("已移除关注");
		assertTrue(server.store.where("collection", c -> follows(c, 2, 6)).isEmpty());

		TextView two = row(a, rowOf(a, "产品经理")).findViewById(R.id.btn_state);
		assertEquals("关注", two.getText().toString());
		// A follow record inserted behind the app's back makes its follow request meet a
		// duplicate. The app then reports 该职位已经收藏 but still marks the row as followed.
		JSONObject elsewhere = new JSONObject();
		elsewhere.put("userId", 2);
		elsewhere.put("positionId", 2);
		server.store.insert("collection", elsewhere);
		two.performClick();
		waitForToast("该职位已经收藏");
		assertEquals("移除关注", two.getText().toString());
		waitFor(() -> count(a) == 3);

		// tv_pop_3 lists followed positions: 2 remain (Java高级工程师 and 产品经理) after 测试工程师 was
		// unfollowed. tv_pop_2 lists 1.
		menu(a, R.id.tv_pop_3);
		waitFor(() -> count(a) == 2);
		assertEquals("关注职位", text(a, R.id.tv_head_title));
		menu(a, R.id.tv_pop_2);
		waitFor(() -> count(a) == 1);
	}

	static boolean follows(JSONObject c, long user, long pos) {
		// A follow matches only when both the user id and the position id of the collection record
		// agree.
		return stubserver.Store.eq(c.get("userId"), user) && stubserver.Store.eq(c.get("positionId"), pos);
	}

	@Test
	public void homeSearchListsMatchingPositions() {
		MainActivity main = login("hr@example.com", "123456");
		// Typing into the home search box opens a popup whose ll_search_post item opens the
		// position list filtered by the text.
		type(main, R.id.et_search, "工程师");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_search_post).performClick();
		MyPosititonActivity a = next(main, MyPosititonActivity.class);
		// Two titles contain 工程师, and they are listed in the order Java高级工程师, then 测试工程师.
		waitFor(() -> count(a) == 2);
		assertEquals(0, rowOf(a, "Java高级工程师"));
		assertEquals(1, rowOf(a, "测试工程师"));
	}

	@Test
	public void positionScreenShowsDetailBadgesAndSecondTab() {
		PositionDetailsActivity d = open(positions(login("hr@example.com", "123456")), "Java高级工程师");
		ZhiweixiangqingActivity x = details(d);
		assertEquals("Java高级工程师", text(x, R.id.tv_zhiweimingcheng));
		assertEquals("30-40万", text(x, R.id.tv_yijinianxin));
		assertEquals("开放", text(x, R.id.tv_status));
		// HR sees a candidate badge of 1 and no headhunter badge, and the dongtai tab names the
		// sales and service managers.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_badge_houxuanren).getVisibility());
		assertEquals("1", text(d, R.id.tv_msg_houxuanren));
		assertEquals(View.GONE, d.findViewById(R.id.ll_badge_lietou).getVisibility());
		ZhiweiDiaoyanActivity info = tab(d, "dongtai", ZhiweiDiaoyanActivity.class);
		waitFor(() -> text(info, R.id.tv_kehu_jingli_dddd).startsWith("赵销售"));
		assertTrue(text(info, R.id.tv_kefu_jingli).startsWith("钱客服"));

		// The same position seen by the headhunter: the diaoyan tab shows the stored
		// researchPrompt, the status reads 合作中, and iv_tuijian opens the candidate recommendation
		// screen.
		PositionDetailsActivity h = open(positions(login("hunter@example.com", "123456")), "Java高级工程师");
		ZhiweiDiaoyanActivity research = tab(h, "diaoyan", ZhiweiDiaoyanActivity.class);
		waitFor(() -> text(research, R.id.tv_diaoyan).equals(position(1).getString("researchPrompt")));
		assertEquals("合作中", text(details(h), R.id.tv_status));
		click(h, R.id.iv_tuijian);
		assertEquals(TuiJianHouXuan.class.getName(), startedClass(h));
	}

	@Test
	public void hrPausesAndResumesPosition() {
		MyPosititonActivity a = positions(login("hr@example.com", "123456"));
		PositionDetailsActivity d = open(a, "Java高级工程师");
		// tv_pop_1 of the position screen opens the pause screen. Its reason is stored as
		// terminatedReason and status becomes 4.
		menu(d, R.id.tv_pop_1);
		PositionZantingActivity z = next(d, PositionZantingActivity.class);
		assertEquals("暂停该职位", text(z, R.id.tv_head_title));
		type(z, R.id.et_zanting_yuanyin, "预算冻结");
		click(z, R.id.btn_head_right);
		waitForToast("职位已暂停");
		assertTrue(z.isFinishing());
		assertEquals(4, position(1).getIntValue("status"));
		assertEquals("预算冻结", position(1).getString("terminatedReason"));

		// The list screen `a` stays alive under the position screen, so it can be filtered again.
		// Paused positions now number 2 and carry the lock icon.
		menu(a, R.id.tv_pop_6);
		waitFor(() -> count(a) == 2);
		assertEquals(View.VISIBLE, row(a, rowOf(a, "Java高级工程师")).findViewById(R.id.iv_suo).getVisibility());
		d = open(a, "Java高级工程师");
		// A paused position hides the pause item. tv_pop_3 opens the same screen in resume mode,
		// which sets status back to 0.
		assertEquals(View.GONE, menuItemVisibility(d, R.id.tv_pop_1));
		menu(d, R.id.tv_pop_3);
		z = next(d, PositionZantingActivity.class);
		assertEquals("恢复该职位", text(z, R.id.tv_head_title));
		type(z, R.id.et_zanting_yuanyin, "预算已批");
		click(z, R.id.btn_head_right);
		waitForToast("职位已恢复");
		assertEquals(0, position(1).getIntValue("status"));
		menu(a, R.id.tv_pop_2);
		waitFor(() -> count(a) == 3);
		// On an open row the lock is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, row(a, rowOf(a, "Java高级工程师")).findViewById(R.id.iv_suo).getVisibility());
	}

	@Test
	public void hrClosesPositionWithOtherReason() {
		MyPosititonActivity a = positions(login("hr@example.com", "123456"));
		PositionDetailsActivity d = open(a, "Java高级工程师");
		menu(d, R.id.tv_pop_2);
		PositionGuanbiActivity g = next(d, PositionGuanbiActivity.class);
		// rb_guanbi_7 is the choice that needs typed text. That text becomes terminatedReason and
		// status becomes 2.
		click(g, R.id.rb_guanbi_7);
		type(g, R.id.et_guanbizhiwei, "岗位取消");
		click(g, R.id.btn_head_right);
		waitForToast("职位已关闭");
		assertTrue(g.isFinishing());
		assertEquals(2, position(1).getIntValue("status"));
		assertEquals("岗位取消", position(1).getString("terminatedReason"));

		menu(a, R.id.tv_pop_4);
		waitFor(() -> count(a) == 2);
		// A closed position's screen hides its header menu button, so it can be neither paused nor
		// closed again.
		assertEquals(View.GONE, open(a, "Java高级工程师").findViewById(R.id.btn_head_right).getVisibility());
	}

	@Test
	public void closeNeedsAReasonAndSendsThePresetShown() {
		PositionDetailsActivity d = open(positions(login("hr@example.com", "123456")), "Java高级工程师");
		menu(d, R.id.tv_pop_2);
		PositionGuanbiActivity g = next(d, PositionGuanbiActivity.class);
		// Checks run in order: a missing choice is reported first, then the text missing for
		// rb_guanbi_7. Neither submits, so status stays 0.
		click(g, R.id.btn_head_right);
		waitForToast("请您选择关闭理由！");
		click(g, R.id.rb_guanbi_7);
		click(g, R.id.btn_head_right);
		waitForToast("您已选择其他，请填写相关理由！");
		assertEquals(0, position(1).getIntValue("status"));

		int[] presets = { R.id.rb_guanbi_1, R.id.rb_guanbi_2, R.id.rb_guanbi_3, R.id.rb_guanbi_4, R.id.rb_guanbi_5, R.id.rb_guanbi_6 };
		for (int id : presets) {
			// Status is reset before each preset so the wait for status 2 can only be met by this
			// submit. The stored reason must equal the chosen radio button's label.
			position(1).put("status", 0);
			PositionGuanbiActivity each = start(PositionGuanbiActivity.class, g.getIntent());
			click(each, id);
			click(each, R.id.btn_head_right);
			waitFor(() -> position(1).getIntValue("status") == 2);
			assertEquals(((RadioButton) each.findViewById(id)).getText().toString(), position(1).getString("terminatedReason"));
		}

		menu(d, R.id.tv_pop_1);
		PositionZantingActivity z = next(d, PositionZantingActivity.class);
		// Status is set to 0 first so the assertion after the toast shows that an empty pause
		// reason changed nothing.
		position(1).put("status", 0);
		click(z, R.id.btn_head_right);
		waitForToast("请您输入暂停理由！");
		assertEquals(0, position(1).getIntValue("status"));
	}

	@Test
	public void voiceInputAppendsWithoutFullStop() {
		PositionDetailsActivity d = open(positions(login("hr@example.com", "123456")), "Java高级工程师");
		menu(d, R.id.tv_pop_2);
		PositionGuanbiActivity g = next(d, PositionGuanbiActivity.class);
		type(g, R.id.et_guanbizhiwei, "原因：");
		click(g, R.id.sendsound);
		AlertDialog speech = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(speech).getView()).setText("岗位已招满。");
		speech.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("原因：岗位已招满", text(g, R.id.et_guanbizhiwei));
	}

	@Test
	public void hhAssignsPositionToColleague() {
		PositionDetailsActivity d = open(positions(login("hunter@example.com", "123456")), "Java高级工程师");
		// The detail must load first, because until then the headhunter's buttons do nothing.
		details(d);
		click(d, R.id.iv_anpai);
		AlertDialog dialog = dialog();
		assertEquals("陈晨", shadowOf(dialog).getItems()[0].toString());
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("安排成功");
		// The first colleague offered, 陈晨, is user 3, whose id is added to assigneeUserIds. That
		// user (hunter2) then sees the position at the top of a 2-row list.
		assertTrue(position(1).getJSONArray("assigneeUserIds").contains(3L));

		MyPosititonActivity colleague = positions(login("hunter2@example.com", "123456"));
		waitFor(() -> count(colleague) == 2);
		assertEquals(0, rowOf(colleague, "Java高级工程师"));
	}

	@Test
	public void hhAppliesForPosition() {
		// hunter2 is user 3, the hhUserId that the stored request is later looked up by.
		MyPosititonActivity a = positions(login("hunter2@example.com", "123456"));
		menu(a, R.id.tv_pop_1);
		waitFor(() -> count(a) == 3);
		PositionDetailsActivity d = open(a, "产品经理");
		assertEquals("未申请", text(details(d), R.id.tv_status));
		click(d, R.id.iv_tuijian);
		ShenqingActivity s = next(d, ShenqingActivity.class);
		type(s, R.id.et_jujue_liyou, "有多位合适人选");
		click(s, R.id.btn_head_right);
		waitForToast("申请已提交，请等待审核");
		assertTrue(s.isFinishing());
		JSONObject req = server.store.where("positionRequest", r -> stubserver.Store.eq(r.get("hhUserId"), 3)).get(0);
		assertEquals("有多位合适人选", req.getString("content"));
		assertEquals(0, req.getIntValue("status"));
		// The new request is stored with status 0. Reloading the detail shows 申请中, and HR's
		// headhunter badge for the position reads 2.
		assertEquals("申请中", text(details(d), R.id.tv_status));

		PositionDetailsActivity hr = open(positions(login("hr@example.com", "123456")), "产品经理");
		details(hr);
		assertEquals("2", text(hr, R.id.tv_msg_lietou));
	}

	@Test
	public void hhButtonsFollowRequestStatus() {
		MyPosititonActivity a = positions(login("hunter@example.com", "123456"));
		menu(a, R.id.tv_pop_1);
		waitFor(() -> count(a) == 3);
		PositionDetailsActivity pending = open(a, "产品经理");
		assertEquals("申请中", text(details(pending), R.id.tv_status));
		// While a request is pending, iv_tuijian starts nothing and iv_anpai only shows 无法进行安排.
		click(pending, R.id.iv_tuijian);
		click(pending, R.id.iv_anpai);
		waitForToast("无法进行安排");
		assertNull(startedClass(pending));

		// Rejecting request 2 in the store and reloading the detail makes iv_tuijian show the
		// rejection reason in a dialog instead.
		JSONObject req = server.store.find("positionRequest", 2);
		req.put("status", 2);
		req.put("rejectedReason", "暂不需要外部猎头");
		details(pending);
		click(pending, R.id.iv_tuijian);
		AlertDialog rejected = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拒绝理由：", shadowOf(rejected).getTitle().toString());
		assertEquals("暂不需要外部猎头", shadowOf(rejected).getMessage().toString());

		PositionDetailsActivity open = open(a, "测试工程师");
		details(open);
		click(open, R.id.iv_tuijian);
		ShenqingActivity s = next(open, ShenqingActivity.class);
		click(s, R.id.btn_head_right);
		waitForToast("请输入申请理由");
		// An empty application reason is refused, so the request table keeps its 2 rows.
		assertEquals(2, server.store.table("positionRequest").size());
	}

	@Test
	public void hhUndoesAFollowMadeElsewhereAtOnce() {
		MyPosititonActivity a = positions(login("hunter@example.com", "123456"));
		menu(a, R.id.tv_pop_1);
		waitFor(() -> count(a) == 3);
		JSONObject elsewhere = new JSONObject();
		elsewhere.put("userId", 2);
		elsewhere.put("positionId", 2);
		server.store.insert("collection", elsewhere);
		// The duplicate follow reloads the list, and the new row holds that follow's record. The
		// very next tap therefore removes the record inserted here.
		row(a, rowOf(a, "产品经理")).findViewById(R.id.btn_state).performClick();
		waitForToast("该职位已经收藏");
		waitFor(() -> count(a) == 3);
		row(a, rowOf(a, "产品经理")).findViewById(R.id.btn_state).performClick();
		waitForToast("已移除关注");
		assertTrue(server.store.where("collection", c -> follows(c, 2, 2)).isEmpty());
	}

	@Test
	public void hhButtonsWaitForDetailAndAssignDialogStartsAfresh() {
		PositionDetailsActivity d = open(positions(login("hunter@example.com", "123456")), "Java高级工程师");
		// Before the detail loads, neither button starts a screen or shows a dialog.
		click(d, R.id.iv_anpai);
		click(d, R.id.iv_tuijian);
		assertNull(startedClass(d));
		details(d);
		click(d, R.id.iv_anpai);
		AlertDialog first = dialog();
		shadowOf(first).clickOnItem(0);
		// A choice made in a cancelled dialog is not carried over. The reopened dialog is a new
		// one with nothing chosen, so confirming it only shows 请选择要安排的人员.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(d, R.id.iv_anpai);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("请选择要安排的人员");
		assertFalse(position(1).getJSONArray("assigneeUserIds").contains(3L));
	}
}
