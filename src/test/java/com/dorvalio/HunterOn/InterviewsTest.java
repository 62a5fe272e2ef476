/*
 * Drives the interview screens end to end under Robolectric, against the stub server's store,
 * which the tests read and write directly. Each test signs in as the HR or headhunter account and
 * opens the list, detail, propose, confirm or cancel activity. It then checks both the views and
 * the stored interview and candidate records. Helpers open the header popup, fill the date-time
 * dialog, build list rows as fresh views and pass a list row as the "item" extra, so a screen can
 * be started without the list. In the seeded data, interview 1 awaits confirmation at status 0 and
 * interview 2 is confirmed at status 1.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.domain.MyCandidate;
import com.dorvalio.HunterOn.ui.HouxuanrenDetailActivity;
import com.dorvalio.HunterOn.ui.MSListActivity;
import com.dorvalio.HunterOn.ui.MS_DetailsActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MianShiPositionActivity;
import com.dorvalio.HunterOn.ui.MianshiCanCelActivity;
import com.dorvalio.HunterOn.ui.MianshiQurenActivity;
import com.dorvalio.HunterOn.ui.MianshiShenqingActivity;
import com.dorvalio.HunterOn.ui.MyHouxuanActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Interviews: propose, list, view (forward by SMS, map), confirm, cancel / reject / withdraw. */
public class InterviewsTest extends AppTestBase {

	/**
	 * The two accounts and the password every login here uses; HR proposes and cancels, HH
	 * confirms and forwards.
	 */
	static final String HR = "hr@example.com", HH = "hunter@example.com", PW = "123456";

	/**
	 * Reads the stored record by id, so assertions check what the screens sent to the server
	 * rather than what they display.
	 */
	static JSONObject interview(long id) {
		return server.store.find("interview", id);
	}

	static JSONObject candidate(long id) {
		return server.store.find("candidate", id);
	}

	/** taps "..." and returns the menu item of the popup it opened */
	static View menu(Activity a, int id) {
		// The header right button opens the popup, and Robolectric's latest popup window is the
		// one just opened, so the lookup has to follow this click directly.
		click(a, R.id.btn_head_right);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** picks a date and time in the time_pick_view dialog the last click opened */
	static void pickTime(int year, int month, int day, int hour, int minute) {
		// Valid only right after a click that opened the picker, since it takes the latest dialog.
		// DatePicker months are zero-based, so the month is shifted by one: pickTime(2025, 7, 15,
		// 9, 5) calls updateDate(2025, 6, 15), which the form shows as "07/15/2025 09:05:00".
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(year, month - 1, day);
		((TimePicker) d.findViewById(R.id.timePicker1)).setHour(hour);
		((TimePicker) d.findViewById(R.id.timePicker1)).setMinute(minute);
		// Confirming writes the picked value into the field whose click opened the dialog.
		d.findViewById(R.id.confirm).performClick();
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.myofferlist);
	}

	/** the home 面试 tile, once the list has this many rows */
	static MSListActivity interviews(MainActivity main, int rows) {
		click(main, R.id.ll_main_mianshi);
		MSListActivity a = next(main, MSListActivity.class);
		// The count must match exactly, so passing the number expected after a change also waits
		// for that change to be loaded.
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == rows);
		return a;
	}

	/** row i as the list draws it */
	static View row(MSListActivity a, int i) {
		// A null convertView makes the adapter inflate and bind a new view on each call, so a row
		// can be inspected without the list laying out its children.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	/** taps row i and waits for the detail of that candidate */
	static MS_DetailsActivity open(MSListActivity a, int i, String name) {
		// The row passed is a freshly built view, not an on-screen child, and both position and id
		// are i.
		list(a).performItemClick(row(a, i), i, i);
		MS_DetailsActivity d = next(a, MS_DetailsActivity.class);
		// Waiting on the name confirms that the details have loaded and that the tapped row was
		// the expected one.
		waitFor(() -> name.equals(text(d, R.id.tv_msdetail_name)));
		return d;
	}

	/** the extra MS_DetailsActivity passes on: the list row */
	static Intent item(String id, String candidateId, String status) {
		MS ms = new MS();
		ms.id = id;
		ms.candidateId = candidateId;
		ms.status = status;
		// Only id, candidateId and status are filled, with status as a string such as "0" or "1"
		// matching the stored status.
		return new Intent().putExtra("item", ms);
	}

	/**
	 * Builds a confirmed interview of type 1 whose proposed and confirmed times are the same, and
	 * returns the record as inserted.
	 */
	static JSONObject confirmedInterview(long candidateId, String time) {
		JSONObject i = new JSONObject();
		i.put("candidateId", candidateId);
		i.put("positionId", 1);
		i.put("status", 1);
		i.put("interviewType", 1);
		i.put("proposeDateTime", time);
		i.put("confirmTime", time);
		i.put("createTime", "06/01/2025 09:00:00");
		return server.store.insert("interview", i);
	}

	@Test
	public void hrProposesInterviewFromCandidateMenu() {
		MainActivity main = login(HR, PW);
		click(main, R.id.ll_main_houxuan);
		MyHouxuanActivity cands = next(main, MyHouxuanActivity.class);
		ListView l = cands.findViewById(R.id.commonlist);
		waitFor(() -> l.getAdapter() != null);
		int i = 0;
		// Scans rows by name because the candidate's row index isn't fixed; the candidate found is
		// stored with id 4, as the checks below show.
		while (!"吴磊".equals(((MyCandidate) l.getAdapter().getItem(i)).Name)) {
			i++;
		}
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		HouxuanrenDetailActivity detail = next(cands, HouxuanrenDetailActivity.class);
		waitFor(() -> "吴磊".equals(text(detail, R.id.tv_houxuanren_name)));
		menu(detail, R.id.tv_pop_1).performClick();

		MianshiShenqingActivity form = next(detail, MianshiShenqingActivity.class);
		waitFor(() -> "王丽".equals(text(form, R.id.et_jiedairen)));
		assertEquals("13900000001", text(form, R.id.et_lianxidianhua));
		assertEquals("上海市浦东新区张江路100号", text(form, R.id.et_mianshididian));
		// This box is the one the store records as interviewType 1;
		// interviewWithoutTypeIsShownAndConfirmedWithTheTypePicked shows cb_hr_mianshi_bishi
		// giving 2.
		click(form, R.id.cb_hr_mianshi_mianshi);
		click(form, R.id.et_mianshishijian);
		pickTime(2025, 7, 15, 9, 5);
		assertEquals("07/15/2025 09:05:00", text(form, R.id.et_mianshishijian));
		type(form, R.id.et_fuyan, "带上作品");
		click(form, R.id.cb_guwen_suoyou);
		click(form, R.id.bt_confirm);
		waitForToast("面试申请已提交");
		assertTrue(form.isFinishing());

		// Exactly one interview exists for candidate 4. It was stored with status 0 and the picked
		// time, and the candidate moved to status 1.
		List<JSONObject> made = server.store.where("interview", x -> x.getIntValue("candidateId") == 4);
		assertEquals(1, made.size());
		JSONObject iv = made.get(0);
		assertEquals(0, iv.getIntValue("status"));
		assertEquals(1, iv.getIntValue("interviewType"));
		assertEquals("07/15/2025 09:05:00", iv.getString("proposeDateTime"));
		assertEquals("带上作品", iv.getString("ps"));
		assertEquals(1, candidate(4).getIntValue("status"));

		// the headhunter's candidate detail now offers the confirm step (最终确认)
		login(HH, PW);
		// Starts the candidate detail directly, with the id as a string extra, after the login
		// above has replaced the HR session.
		HouxuanrenDetailActivity hh = start(HouxuanrenDetailActivity.class, new Intent().putExtra("id", "4"));
		waitFor(() -> "吴磊".equals(text(hh, R.id.tv_houxuanren_name)));
		assertEquals(View.VISIBLE, menu(hh, R.id.tv_pop_5).getVisibility());
	}

	@Test
	public void proposalNeedsOwnershipTypeAndStarredFields() {
		login(HR, PW);
		// Starts the form for candidate 4 with no interview id, so any record it makes is new.
		MianshiShenqingActivity form = start(MianshiShenqingActivity.class, item(null, "4", "1"));
		waitFor(() -> "王丽".equals(text(form, R.id.et_jiedairen)));
		// Checks run in a fixed order: ownership box, then interview type, then starred fields.
		// Each toast appears only once the earlier check passes.
		click(form, R.id.bt_confirm);
		assertEquals("请确认简历为该顾问所有", ShadowToast.getTextOfLatestToast());
		click(form, R.id.cb_guwen_suoyou);
		click(form, R.id.bt_confirm);
		assertEquals("请您选择面试类型！", ShadowToast.getTextOfLatestToast());
		// the type boxes act as one choice; unticking the chosen one leaves no type
		click(form, R.id.cb_hr_mianshi_tel);
		click(form, R.id.cb_hr_mianshi_shipin);
		assertFalse(((CheckBox) form.findViewById(R.id.cb_hr_mianshi_tel)).isChecked());
		click(form, R.id.cb_hr_mianshi_shipin);
		// Counting toasts proves that the header button runs the same validation as bt_confirm and
		// shows exactly one new toast, rather than leaving the earlier one to match.
		int toasts = ShadowToast.shownToastCount();
		click(form, R.id.btn_head_right);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请您选择面试类型！", ShadowToast.getTextOfLatestToast());
		// With a type chosen, the only check still failing is the empty interview time, hence the
		// required-field toast.
		click(form, R.id.cb_hr_mianshi_shipin);
		click(form, R.id.btn_head_right);
		assertEquals("带*项为必填，请填写！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// No interview exists for the candidate, so none of the refused submits reached the
		// server.
		assertTrue(server.store.where("interview", x -> x.getIntValue("candidateId") == 4).isEmpty());
	}

	@Test
	public void listShowsWaitingFirstThenConfirmedByMonthAndDay() {
		// These join the two seeded interviews. The one set to status 2 after insertion is not
		// listed, so the list holds 2 + 2 = 4 rows.
		confirmedInterview(3, "08/02/2025 11:00:00");
		confirmedInterview(5, "07/08/2025 15:00:00");
		confirmedInterview(5, "07/09/2025 09:00:00").put("status", 2);
		MSListActivity a = interviews(login(HH, PW), 4);

		// A waiting interview comes first and uses its own layout, with the dated part GONE.
		View waiting = row(a, 0);
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.rl_msitem_special_bg).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.databg_rl).getVisibility());
		assertEquals("刘洋 Java高级工程师 待确认", text(waiting, R.id.tv_msitem_special_name) + " "
				+ text(waiting, R.id.tv_msitem_special_post) + " " + text(waiting, R.id.tv_msitem_special_mian));
		// Confirmed rows sort by time: 07/08 10:00 (seeded), 07/08 15:00, then 08/02. The month
		// header shows only on a row that starts a new month. The day number turns INVISIBLE,
		// keeping its space, when it repeats the day of the row above.
		View july8 = row(a, 1), july8later = row(a, 2), august = row(a, 3);
		assertEquals(View.VISIBLE, july8.findViewById(R.id.top_rl).getVisibility());
		assertEquals("2025年07月 08 孙浩 面试时间：07/08/2025 10:00:00", text(july8, R.id.tv_top) + " "
				+ text(july8, R.id.tv_date) + " " + text(july8, R.id.tv_name) + " " + text(july8, R.id.tv_time));
		assertEquals(View.GONE, july8later.findViewById(R.id.top_rl).getVisibility());
		assertEquals(View.INVISIBLE, july8later.findViewById(R.id.tv_date).getVisibility());
		assertEquals("刘洋", text(july8later, R.id.tv_name));
		assertEquals(View.VISIBLE, august.findViewById(R.id.top_rl).getVisibility());
		assertEquals("2025年08月 02 周婷", text(august, R.id.tv_top) + " " + text(august, R.id.tv_date) + " "
				+ text(august, R.id.tv_name));

		// a headhunter without interviews is told so
		MainActivity other = login("hunter2@example.com", PW);
		click(other, R.id.ll_main_mianshi);
		next(other, MSListActivity.class);
		waitForToast("您当前没有收到面试哦!");
	}

	@Test
	public void viewInterviewMapAndForwardToCandidate() {
		MSListActivity a = interviews(login(HH, PW), 2);
		MS_DetailsActivity waiting = open(a, 0, "刘洋");
		assertEquals("Java高级工程师 待确认 07/10/2025 14:00:00 王丽 面试 上海市浦东新区张江路100号3楼 李强",
				text(waiting, R.id.tv_msdetail_post) + " " + text(waiting, R.id.tv_msdetail_status) + " "
						+ text(waiting, R.id.tv_msdetail_time) + " " + text(waiting, R.id.tv_msdetail_people) + " "
						+ text(waiting, R.id.tv_msdetail_type) + " " + text(waiting, R.id.tv_msdetail_address) + " "
						+ text(waiting, R.id.tv_msdetail_lietou));
		// A waiting interview offers the headhunter confirm and reject, and forwarding stays GONE
		// until the interview is confirmed.
		assertEquals("确认面试 拒绝面试", text(waiting, R.id.btn_ms) + " " + text(waiting, R.id.btn_qx));
		assertEquals(View.GONE, waiting.findViewById(R.id.btn_zf).getVisibility());
		click(waiting, R.id.btn_msdetail_map);
		MianShiPositionActivity map = next(waiting, MianShiPositionActivity.class);
		assertEquals("上海市浦东新区张江路100号", text(map, R.id.tv_address));

		MS_DetailsActivity confirmed = open(a, 1, "孙浩");
		assertEquals("已确认 电话", text(confirmed, R.id.tv_msdetail_status) + " " + text(confirmed, R.id.tv_msdetail_type));
		assertEquals(View.GONE, confirmed.findViewById(R.id.btn_ms).getVisibility());
		assertEquals("转发给候选人 撤销面试", text(confirmed, R.id.btn_zf) + " " + text(confirmed, R.id.btn_qx));
		// Forwarding builds an SMS compose intent to the candidate's phone, with one body line per
		// detail field; the shadow records the intent instead of launching it.
		click(confirmed, R.id.btn_zf);
		Intent sms = shadowOf(confirmed).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000002", sms.getDataString());
		assertEquals("候选人姓名：孙浩\n职位：Java高级工程师\n面试状态：已确认\n面试时间：07/08/2025 10:00:00\n职位负责人：王丽\n"
				+ "面试类型：电话\n面试地点：电话面试\n猎头顾问：李强", sms.getStringExtra("sms_body"));
	}

	@Test
	public void headhunterConfirmsInterviewWithNewTime() {
		MainActivity main = login(HH, PW);
		MS_DetailsActivity detail = open(interviews(main, 2), 0, "刘洋");
		click(detail, R.id.btn_ms);
		MianshiQurenActivity form = next(detail, MianshiQurenActivity.class);
		// The confirm form preloads the proposed time, contact, address and type box from the
		// interview.
		waitFor(() -> "07/10/2025 14:00:00".equals(text(form, R.id.tv_querentime)));
		assertEquals("王丽 上海市浦东新区张江路100号3楼", text(form, R.id.et_jiedairen) + " " + text(form, R.id.et_mianshididian));
		assertTrue(((CheckBox) form.findViewById(R.id.cb_hr_mianshi_mianshi)).isChecked());
		click(form, R.id.tv_querentime);
		// Picking a new time replaces the preloaded one, so the stored confirmTime becomes 07/11
		// rather than the proposed 07/10.
		pickTime(2025, 7, 11, 10, 0);
		type(form, R.id.et_fuyan, "候选人准时参加");
		click(form, R.id.btn_head_right);
		waitForToast("面试已确认");
		assertTrue(form.isFinishing());
		assertEquals(1, interview(1).getIntValue("status"));
		assertEquals("07/11/2025 10:00:00", interview(1).getString("confirmTime"));
		assertEquals("候选人准时参加", interview(1).getString("remark"));

		// The interview now leaves the waiting slot and sorts after the 07/08 one, at index 1,
		// showing day 11.
		MSListActivity a = interviews(main, 2);
		View moved = row(a, 1);
		assertEquals(View.GONE, moved.findViewById(R.id.rl_msitem_special_bg).getVisibility());
		assertEquals("11 刘洋 面试时间：07/11/2025 10:00:00", text(moved, R.id.tv_date) + " " + text(moved, R.id.tv_name)
				+ " " + text(moved, R.id.tv_time));
	}

	@Test
	public void unchangedConfirmFromCandidateMenuIsFoundByCandidateAndNeedsType() {
		login(HH, PW);
		// Opens from the candidate with id "1" rather than from an interview, yet the form still
		// loads that candidate's pending interview 1.
		HouxuanrenDetailActivity detail = start(HouxuanrenDetailActivity.class, new Intent().putExtra("id", "1"));
		waitFor(() -> "刘洋".equals(text(detail, R.id.tv_houxuanren_name)));
		menu(detail, R.id.tv_pop_5).performClick();
		MianshiQurenActivity form = next(detail, MianshiQurenActivity.class);
		waitFor(() -> "07/10/2025 14:00:00".equals(text(form, R.id.tv_querentime)));
		assertEquals("", text(form, R.id.et_fuyan));
		// Unticking the preloaded type box leaves no type, and the refused submit keeps the status
		// at 0.
		click(form, R.id.cb_hr_mianshi_mianshi);
		click(form, R.id.btn_head_right);
		assertEquals("请您选择面试类型！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, interview(1).getIntValue("status"));
		// ticked again, nothing differs from what was loaded: id, confirmTime and remark are left out
		click(form, R.id.cb_hr_mianshi_mianshi);
		click(form, R.id.btn_head_right);
		waitForToast("面试已确认");
		assertEquals(1, interview(1).getIntValue("status"));
		assertEquals("07/10/2025 14:00:00", interview(1).getString("confirmTime"));
		assertEquals("", interview(1).getString("remark"));
	}

	@Test
	public void hrCancelsAndRejectsFromTheList() {
		MainActivity main = login(HR, PW);
		MS_DetailsActivity detail = open(interviews(main, 2), 0, "刘洋");
		// For HR the headhunter buttons are INVISIBLE rather than GONE, so the layout keeps their
		// space and only btn_qx is usable.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_ms).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_zf).getVisibility());
		click(detail, R.id.btn_qx);
		MianshiCanCelActivity cancel = next(detail, MianshiCanCelActivity.class);
		// For a waiting interview the main cancel button has the reject label;
		// plainCancelFreesCandidateAndCancelOfConfirmedWithdraws shows the other label for a
		// confirmed one.
		assertEquals("取消面试并拒绝", text(cancel, R.id.bt_cancel_jujue));
		click(cancel, R.id.bt_cancel_jujue);
		// An empty reason is refused before anything is sent, so the status stays 0.
		assertEquals("请您输入取消该面试的理由！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, interview(1).getIntValue("status"));
		type(cancel, R.id.et_cancel, "职位已有人选");
		click(cancel, R.id.bt_cancel_jujue);
		waitForToast("面试已取消");
		assertTrue(cancel.isFinishing());
		// Cancelling stores status 2 and the reason, and moves the candidate to status 3.
		assertEquals(2, interview(1).getIntValue("status"));
		assertEquals("职位已有人选", interview(1).getString("terminatedReason"));
		assertEquals(3, candidate(1).getIntValue("status"));

		// The cancelled interview drops out of the list, leaving only the confirmed one.
		MSListActivity a = interviews(main, 1);
		assertEquals("孙浩", text(row(a, 0), R.id.tv_name));
	}

	@Test
	public void plainCancelFreesCandidateAndCancelOfConfirmedWithdraws() {
		login(HH, PW);
		MianshiCanCelActivity confirmed = start(MianshiCanCelActivity.class, item("2", "2", "1"));
		assertEquals("取消面试并撤销", text(confirmed, R.id.bt_cancel_jujue));
		type(confirmed, R.id.et_cancel, "候选人另有安排");
		click(confirmed, R.id.bt_cancel_jujue);
		waitForToast("面试已取消");
		assertEquals(2, interview(2).getIntValue("status"));
		// Cancelling the confirmed interview 2 moves its candidate to status 4, not 3.
		assertEquals(4, candidate(2).getIntValue("status"));

		MianshiCanCelActivity waiting = start(MianshiCanCelActivity.class, item("1", "1", "0"));
		type(waiting, R.id.et_cancel, "时间冲突");
		// bt_cancel is the plain cancel: the interview goes to status 2 and the candidate back to
		// 0. No toast is shown, so the test waits for the screen to finish.
		click(waiting, R.id.bt_cancel);
		waitFor(waiting::isFinishing);
		assertEquals(2, interview(1).getIntValue("status"));
		assertEquals(0, candidate(1).getIntValue("status"));
	}

	@Test
	public void interviewWithoutTypeIsShownAndConfirmedWithTheTypePicked() {
		// Removing the field from the stored record before the screen loads makes the interview
		// arrive without a type, so the detail shows an empty type and the confirm form ticks no
		// box.
		interview(1).remove("interviewType");
		login(HH, PW);
		MS_DetailsActivity detail = start(MS_DetailsActivity.class, item("1", "1", "0"));
		waitFor(() -> "刘洋".equals(text(detail, R.id.tv_msdetail_name)));
		assertEquals("", text(detail, R.id.tv_msdetail_type));
		click(detail, R.id.btn_ms);
		MianshiQurenActivity form = next(detail, MianshiQurenActivity.class);
		waitFor(() -> "07/10/2025 14:00:00".equals(text(form, R.id.tv_querentime)));
		click(form, R.id.btn_head_right);
		assertEquals("请您选择面试类型！", ShadowToast.getTextOfLatestToast());
		click(form, R.id.cb_hr_mianshi_bishi);
		click(form, R.id.btn_head_right);
		waitForToast("面试已确认");
		// The box ticked on confirm is saved as the interview's type.
		assertEquals(2, interview(1).getIntValue("interviewType"));
	}

	@Test
	public void forwardBeforeTheDetailsLoaded() {
		login(HH, PW);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the detail load fails and shows the no-data toast instead of
		// filling the fields.
		shadowOf(cm).setActiveNetworkInfo(null);
		MS_DetailsActivity confirmed = start(MS_DetailsActivity.class, item("2", "2", "1"));
		waitForToast("暂无数据");
		// Clearing the toasts means the next check can only see a toast raised by the forward
		// click itself.
		ShadowToast.reset();
		click(confirmed, R.id.btn_zf);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		// With no details loaded, forwarding shows the toast and starts no activity.
		assertEquals(null, shadowOf(confirmed).getNextStartedActivity());
	}
}
