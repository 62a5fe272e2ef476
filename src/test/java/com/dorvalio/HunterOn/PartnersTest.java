/*
 * Tests the HR side of working with headhunting firms through HeadhuntingActivity, opened in two
 * ways. From the home tile it lists the HR user's contracts; from a position screen it lists the
 * headhunters' requests on that position. Rows are read as one pipe-joined string built from a
 * fresh row view, and buttons are pressed on views built the same way. After approving, rejecting
 * or ending, the tests check the request status and the position's assigneeUserIds in
 * server.store. Some tests then log in as the headhunter and read the position screen's
 * PositionDetail by reflection to see what that side was told.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.domain.PositionDetail;
import com.dorvalio.HunterOn.ui.HeadhuntingActivity;
import com.dorvalio.HunterOn.ui.HunterDetailActivity;
import com.dorvalio.HunterOn.ui.JiechuHezuoActivity;
import com.dorvalio.HunterOn.ui.JujueLietouActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.PositionDetailsActivity;
import com.dorvalio.HunterOn.ui.TuiJianHouXuan;
import com.dorvalio.HunterOn.ui.ZhiweixiangqingActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** HR and headhunting firms: contracts, applications on a position, approve, reject, end cooperation, firm profile. */
public class PartnersTest extends AppTestBase {

	static ListView list(Activity a, int n) {
		ListView l = a.findViewById(R.id.lv_hunter_list);
		// Waits until exactly n rows are loaded, so a caller never reads a half-loaded or stale
		// list.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	/** "firm | contact | status | button (or -) | time" of row i as the list draws it */
	static String row(ListView l, int i) {
		View v = l.getAdapter().getView(i, null, l);
		View b = v.findViewById(R.id.btn_state_1);
		// In an applying row the button text itself contains a pipe, so the fields are split by "
		// | " with spaces; a hidden button shows as "-".
		return text(v, R.id.tv_mypost_item_post) + " | " + text(v, R.id.tv_company) + " | " + text(v, R.id.tv_status) + " | "
				+ (b.getVisibility() == View.VISIBLE ? text(v, R.id.btn_state_1) : "-") + " | " + text(v, R.id.lietou_tv_time);
	}

	static void clickButton(ListView l, int i) {
		// A fresh row view is built and its button clicked; its click listener is set when the
		// adapter builds the row.
		l.getAdapter().getView(i, null, l).findViewById(R.id.btn_state_1).performClick();
	}

	/** the home 猎头 tile (HR) */
	static HeadhuntingActivity contracts() {
		MainActivity main = login("hr@example.com", "123456");
		click(main, R.id.ll_main_lietou);
		return next(main, HeadhuntingActivity.class);
	}

	/** the position screen's 猎头 button: the requests on that position */
	static HeadhuntingActivity requests(String title) {
		// Opens the position screen as the HR user through the helper in QuestionsTest; its
		// recommend button leads to the requests list.
		PositionDetailsActivity d = QuestionsTest.position("hr@example.com", title);
		click(d, R.id.iv_tuijian);
		return next(d, HeadhuntingActivity.class);
	}

	static void filter(Activity a, int id) {
		click(a, R.id.btn_head_right);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(id).performClick();
	}

	/**
	 * the position screen's first tab, started with the intent its TabSpec holds (Robolectric's TabHost does not
	 * start tab activities): it loads positionDetail and broadcasts it to the screen; returns what the screen got
	 */
	static PositionDetail detail(PositionDetailsActivity d) throws Exception {
		TabHost th = d.findViewById(R.id.tab_my_position);
		ZhiweixiangqingActivity x = start(ZhiweixiangqingActivity.class,
				shadowOf(shadowOf(th).getSpecByTag("xiangqing")).getContentAsIntent());
		waitFor(() -> ((TextView) x.findViewById(R.id.tv_zhiweimingcheng)).length() > 0);
		// Idling lets the broadcast reach the position screen before its field is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The field is read by reflection, and setAccessible lets it be read even if it is not
		// public.
		Field f = PositionDetailsActivity.class.getDeclaredField("positionDetail");
		f.setAccessible(true);
		return (PositionDetail) f.get(d);
	}

	static JSONObject request(long id) {
		return server.store.find("positionRequest", id);
	}

	@Test
	public void contractsTenAPageWithTypeFilter() throws Exception {
		HeadhuntingActivity a = contracts();
		// Two contracts are seeded, one of each type; the second and third filter entries each
		// keep one.
		ListView l = list(a, 2);
		assertEquals("猎英人才顾问有限公司 | 猎头姓名:李强 | 签约中 | - | 2025-01-15 09:00:00", row(l, 0));
		assertEquals("猎英人才顾问有限公司 | 猎头姓名:李强 | 合作中 | - | 2025-06-03 11:20:00", row(l, 1));

		filter(a, R.id.tv_pop_2);
		waitFor(() -> l.getAdapter().getCount() == 1 && row(l, 0).contains("签约中"));
		filter(a, R.id.tv_pop_3);
		waitFor(() -> l.getAdapter().getCount() == 1 && row(l, 0).contains("合作中"));

		// Ten clones of contract 2 make 12, so the first page shows 10 and scrolling fetches the
		// last 2.
		for (int i = 0; i < 10; i++) {
			JSONObject k = (JSONObject) server.store.find("contract", 2).clone();
			server.store.insert("contract", k);
		}
		// Choosing the all entry queries again from page one, so it sees the clones added after
		// the earlier load.
		filter(a, R.id.tv_pop_1);
		waitFor(() -> l.getAdapter().getCount() == 10);
		scrollToEnd(l);
		waitFor(() -> l.getAdapter().getCount() == 12);
	}

	@Test
	public void requestsOnAPositionShowButtonsByStatus() {
		// Adds an applying (0) and a rejected (2) request from user 3 on position 1, next to the
		// seeded cooperating one, for three rows.
		for (int status : new int[] { 0, 2 }) {
			JSONObject q = new JSONObject();
			q.put("positionId", 1);
			q.put("hhUserId", 3);
			q.put("status", status);
			q.put("createTime", "06/07/2025 08:00:00");
			server.store.insert("positionRequest", q);
		}
		ListView l = list(requests("Java高级工程师"), 3);
		// Only status 1 offers ending, only status 0 offers approve and reject, and status 2
		// offers no button.
		assertEquals("猎英人才顾问有限公司 | 猎头姓名:李强 | 合作中 | 解除合作 | 2025-06-02 14:00:00", row(l, 0));
		assertEquals("猎英人才顾问有限公司 | 猎头姓名:陈晨 | 申请中 | 通过|拒绝 | 2025-06-07 08:00:00", row(l, 1));
		assertEquals("猎英人才顾问有限公司 | 猎头姓名:陈晨 | 已拒绝 | - | 2025-06-07 08:00:00", row(l, 2));
	}

	@Test
	public void approveMakesTheHeadhunterWorkOnThePosition() throws Exception {
		HeadhuntingActivity a = requests("产品经理");
		ListView l = list(a, 1);
		assertTrue(row(l, 0).contains("申请中 | 通过|拒绝"));
		clickButton(l, 0);
		// The row's button opens a dialog; its positive button approves the request.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("已通过该猎头的申请");
		waitFor(() -> l.getAdapter().getCount() == 1 && row(l, 0).contains("合作中 | 解除合作"));
		// Approving sets request 2 to status 1 and adds headhunter 2 to the position's assignees.
		assertEquals(1, request(2).getIntValue("status"));
		assertTrue(server.store.find("position", 2).getJSONArray("assigneeUserIds").contains(2));

		PositionDetailsActivity d = QuestionsTest.position("hunter@example.com", "产品经理");
		// Seen from the headhunter's account, the position reports requestStatus 1, and the
		// recommend button then opens the candidate-recommendation screen.
		assertEquals(1, detail(d).requestStatus);
		click(d, R.id.iv_tuijian);
		next(d, TuiJianHouXuan.class);
	}

	@Test
	public void rejectNeedsAReasonAndTheHeadhunterSeesIt() throws Exception {
		HeadhuntingActivity a = requests("产品经理");
		clickButton(list(a, 1), 0);
		// The dialog's negative button leads to the reason screen instead of rejecting at once.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JujueLietouActivity j = next(a, JujueLietouActivity.class);
		click(j, R.id.btn_head_right);
		waitForToast("请输入拒绝理由");
		// An empty reason is refused and the request stays at status 0.
		assertEquals(0, request(2).getIntValue("status"));
		type(j, R.id.et_jujue_liyou, "暂不需要外部猎头");
		click(j, R.id.btn_head_right);
		waitForToast("已拒绝该猎头的申请");
		assertTrue(j.isFinishing());
		assertEquals(2, request(2).getIntValue("status"));

		login("hunter@example.com", "123456");
		// The position screen is started with a MyPosition that sets only id and title.
		MyPosition p = new MyPosition();
		p.id = 2;
		p.title = "产品经理";
		PositionDetailsActivity d = start(PositionDetailsActivity.class, new Intent().putExtra("item", p));
		// After a rejection stored as status 2, the headhunter's detail reports requestStatus 3,
		// and the recommend button shows the HR reason in a dialog.
		assertEquals(3, detail(d).requestStatus);
		click(d, R.id.iv_tuijian);
		assertEquals("暂不需要外部猎头", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void endCooperationAndARefusalInADialog() {
		HeadhuntingActivity a = requests("Java高级工程师");
		ListView l = list(a, 1);
		clickButton(l, 0);
		JiechuHezuoActivity j = next(a, JiechuHezuoActivity.class);
		click(j, R.id.btn_head_right);
		waitForToast("请您输入解除合作的理由！");
		// An empty reason is refused and the request is still at status 1.
		assertEquals(1, request(1).getIntValue("status"));
		type(j, R.id.et_jiechu_hezuo, "项目结束");
		click(j, R.id.btn_head_right);
		waitForToast("操作成功");
		assertTrue(j.isFinishing());
		// Ending sets request 1 to status 3 and takes headhunter 2 off position 1's assignees.
		assertEquals(3, request(1).getIntValue("status"));
		assertFalse(server.store.find("position", 1).getJSONArray("assigneeUserIds").contains(2));

		// the row still on screen from before: ending again is refused by the server
		clickButton(l, 0);
		JiechuHezuoActivity again = next(a, JiechuHezuoActivity.class);
		type(again, R.id.et_jiechu_hezuo, "项目结束");
		click(again, R.id.btn_head_right);
		// The row on screen is stale, so the app sends the end again and shows the server's
		// refusal in a dialog, and the screen stays open.
		assertEquals("该申请当前为已解约，不能执行此操作", shadowOf(dialog()).getMessage().toString());
		assertFalse(again.isFinishing());
	}

	@Test
	public void firmProfileWithComputedCounts() {
		HeadhuntingActivity a = contracts();
		ListView l = list(a, 2);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		HunterDetailActivity h = next(a, HunterDetailActivity.class);
		waitFor(() -> ((TextView) h.findViewById(R.id.tv_hunter_detail_companyname)).length() > 0);
		// The decor view gives text() a View to search from.
		View v = h.getWindow().getDecorView();
		assertEquals("猎英人才顾问有限公司", text(v, R.id.tv_hunter_detail_companyname));
		assertEquals("北京市朝阳区建国路88号", text(v, R.id.tv_hunter_detail_companyaddress));
		assertEquals("外资（非欧美）", text(v, R.id.tv_hunter_detail_companynature));
		assertEquals("50-100人", text(v, R.id.tv_hunter_detail_companyscale));
		// The counts are computed from the seeded records and shown with a unit suffix; the rate
		// has two decimals.
		assertEquals("6人", text(v, R.id.tv_hunter_detail_recommend));
		assertEquals("2人", text(v, R.id.tv_hunter_detail_audition));
		assertEquals("1人", text(v, R.id.tv_hunter_detail_success));
		assertEquals("33.33%", text(v, R.id.tv_hunter_detail_probability));
	}

	@Test
	public void filterKeptOnReturnFromAFirm() {
		MainActivity main = login("hr@example.com", "123456");
		click(main, R.id.ll_main_lietou);
		// nextCtl returns a controller instead of an activity, so this screen can be paused and
		// resumed.
		ActivityController<HeadhuntingActivity> ctl = nextCtl(main, HeadhuntingActivity.class);
		ListView l = list(ctl.get(), 2);
		filter(ctl.get(), R.id.tv_pop_2); // 签约
		waitFor(() -> l.getAdapter().getCount() == 1);
		ctl.pause().resume();
		// The wait only needs some rows; asserting exactly one afterwards catches a reload that
		// dropped the filter and would show both contracts.
		waitFor(() -> l.getAdapter().getCount() > 0);
		assertEquals(1, l.getAdapter().getCount());
		assertTrue(row(l, 0).contains("签约中"));
	}

	@Test
	public void approveAfterPagingReloadsFromTheFirstPage() throws Exception {
		// Eleven clones of request 2 give 12 requests on position 2, two pages.
		for (int i = 0; i < 11; i++) {
			server.store.insert("positionRequest", (JSONObject) request(2).clone());
		}
		ListView l = list(requests("产品经理"), 10);
		scrollToEnd(l);
		waitFor(() -> l.getAdapter().getCount() == 12);
		clickButton(l, 0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("已通过该猎头的申请");
		// Approving reloads from page one, so the list drops back to 10 rows, with the approved
		// request first.
		waitFor(() -> l.getAdapter().getCount() == 10);
		assertTrue(row(l, 0).contains("合作中 | 解除合作"));
	}
}
