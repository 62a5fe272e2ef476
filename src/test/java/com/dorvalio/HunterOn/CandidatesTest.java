/*
 * Robolectric tests for the candidate screens, run against the local server whose store each test
 * reads and edits directly. Small helpers open the home candidate list, wait for a list to reach
 * an exact row count and render a row as its name and state. Others open a detail screen either
 * from a list row or straight from an id, and tap the head-right button to get its popup. The
 * recommend-form helpers put a resume into the download folder, upload it, pick a talent the way
 * the talent screen hands one back, and fill and send the terms. This lets several tests reach
 * TuiJianHouXuan without walking through the position screens.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.beans.Rencaiku;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.domain.MyCandidate;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.CandidateParser;
import com.dorvalio.HunterOn.ui.HouxuanreChexiaoActivity;
import com.dorvalio.HunterOn.ui.HouxuanrenDetailActivity;
import com.dorvalio.HunterOn.ui.JujueActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MyHouxuanActivity;
import com.dorvalio.HunterOn.ui.PositionDetailsActivity;
import com.dorvalio.HunterOn.ui.RegisterActivity;
import com.dorvalio.HunterOn.ui.RencaikuActivity;
import com.dorvalio.HunterOn.ui.TuiJianHouXuan;
import com.dorvalio.HunterOn.ui.ZhuanfaActivity;
import com.dorvalio.HunterOn.util.PathUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Candidates: browse, filter, search, view, call, resume view and download, recommend, reject, withdraw, forward. */
public class CandidatesTest extends AppTestBase {

	static JSONObject candidate(long id) {
		// Returns the live store row, so a put on it changes what the server replies next.
		return server.store.find("candidate", id);
	}

	/** the candidate list once it has this many rows */
	static ListView list(Activity a, int rows) {
		ListView l = a.findViewById(R.id.commonlist);
		// Waiting for an exact count also asserts that a page load or filter has finished; a count
		// that is never reached fails after the waitFor timeout.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
		return l;
	}

	/** "name state" of row i as the list draws it */
	static String row(ListView l, int i) {
		// getView with no recycled view builds the row fresh, so it shows what the list draws at
		// position i even when that row is off screen.
		View v = l.getAdapter().getView(i, null, l);
		return text(v, R.id.tv_name) + " " + text(v, R.id.tv_state);
	}

	/** the home 候选人 tile */
	static MyHouxuanActivity candidates(MainActivity main) {
		click(main, R.id.ll_main_houxuan);
		return next(main, MyHouxuanActivity.class);
	}

	/** taps btn_head_right and returns the popup it opened */
	static View popup(Activity a) {
		click(a, R.id.btn_head_right);
		// The popup is taken as the application's latest popup window, so no other popup may open
		// in between.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** a list row opens the candidate's detail */
	static ActivityController<HouxuanrenDetailActivity> open(Activity list, ListView l, int i, String name) {
		// performItemClick runs the list's item listener as a tap would, with the id equal to the
		// position.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		ActivityController<HouxuanrenDetailActivity> ctl = nextCtl(list, HouxuanrenDetailActivity.class);
		waitFor(() -> text(ctl.get().getWindow().getDecorView(), R.id.tv_houxuanren_name).equals(name));
		return ctl;
	}

	/** the detail as a list row opens it (that path: hrViewsCandidateMenuAndCalls) */
	static HouxuanrenDetailActivity detail(String id) {
		// Starts the detail with only the id extra and skips the list; any name appearing means
		// the load has come back.
		HouxuanrenDetailActivity d = start(HouxuanrenDetailActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_houxuanren_name)).length() > 0);
		return d;
	}

	@Test
	public void hrBrowsesFiltersAndSeesOnePositionsCandidates() throws Exception {
		MyHouxuanActivity a = candidates(login("hr@example.com", "123456"));
		// HR's default view shows 2 rows, both 待定, and row 1's position title is read from the
		// same row view.
		ListView l = list(a, 2);
		assertEquals("赵敏 待定", row(l, 0));
		assertEquals("吴磊 待定", row(l, 1));
		assertEquals("Java高级工程师", text(l.getAdapter().getView(1, null, l), R.id.tv_title));

		// Item 1 lists all 6 seeded candidates, and item 4 narrows the list to the single 已否决 one.
		popup(a).findViewById(R.id.tv_pop_1).performClick(); // 全部
		assertEquals(6, list(a, 6).getCount());
		popup(a).findViewById(R.id.tv_pop_4).performClick(); // 已否决
		assertEquals("刘洋 已否决", row(list(a, 1), 0));

		// 15 in all: pages of 10; a filter pick and a return each page again from page 1
		for (int i = 0; i < 9; i++) {
			// Nine clones of candidate 2 bring the total to 6 + 9 = 15. The first page holds 10,
			// scrolling loads the other 5, and a further scroll finds nothing and toasts.
			server.store.insert("candidate", (JSONObject) candidate(2).clone());
		}
		// Two passes check that choosing 全部 again restarts paging at page 1 instead of continuing
		// after the last page.
		for (int pass = 0; pass < 2; pass++) {
			popup(a).findViewById(R.id.tv_pop_1).performClick(); // 全部
			scrollToEnd(list(a, 10));
			// Clearing toasts first means the wait below matches only a toast from this scroll.
			ShadowToast.reset();
			scrollToEnd(list(a, 15));
			waitForToast("暂无更多数据");
		}
		// Calling onResume directly must reload from page 1, which gives 10 rows, not 15.
		ReflectionHelpers.callInstanceMethod(a, "onResume"); // back from a candidate
		list(a, 10);

		// The candidates button on a position's detail opens the same list limited to that
		// position, with the filter button hidden.
		PositionDetailsActivity d = QuestionsTest.position("hr@example.com", "测试工程师");
		click(d, R.id.iv_hx); // 候选人
		MyHouxuanActivity byPosition = next(d, MyHouxuanActivity.class);
		assertEquals("赵敏 待定", row(list(byPosition, 1), 0));
		assertEquals(View.GONE, byPosition.findViewById(R.id.btn_head_right).getVisibility());
	}

	@Test
	public void searchListsCandidatesByName() {
		MainActivity main = login("hr@example.com", "123456");
		// The key matches two candidates in different states, and both come back in this order.
		type(main, R.id.et_search, "刘");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_search_houxuan)
				.performClick();
		ListView l = list(next(main, MyHouxuanActivity.class), 2);
		assertEquals("刘洋 面试中", row(l, 0));
		assertEquals("刘洋 已否决", row(l, 1));
	}

	@Test
	public void hrViewsCandidateMenuAndCalls() {
		MyHouxuanActivity a = candidates(login("hr@example.com", "123456"));
		// The candidate starts unseen, and opening its detail marks it seen in the store.
		assertFalse(candidate(4).getBooleanValue("seenByHr"));
		HouxuanrenDetailActivity d = open(a, list(a, 2), 1, "吴磊").get();
		assertEquals("待定", text(d.getWindow().getDecorView(), R.id.tv_houxuanren_type));
		assertEquals("Java高级工程师", text(d.getWindow().getDecorView(), R.id.tv_houxuanren_zhiwei));
		assertEquals("猎头姓名：李强", text(d.getWindow().getDecorView(), R.id.tv_houxuanren_lietouname));
		assertTrue(candidate(4).getBooleanValue("seenByHr"));

		// HR's menu shows items 1 to 4 and hides 5 and 6; the headhunter test below finds item 3
		// hidden and uses item 6.
		View menu = popup(d);
		int[] shown = { R.id.tv_pop_1, R.id.tv_pop_2, R.id.tv_pop_3, R.id.tv_pop_4 };
		for (int id : shown) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, menu.findViewById(R.id.tv_pop_5).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.tv_pop_6).getVisibility());

		// Call starts an ACTION_VIEW intent with the candidate's number as a tel: URI.
		click(d, R.id.bt_call);
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:13700000004", dial.getDataString());
	}

	@Test
	public void resumeViewOpensTheStoredResumePage() throws Exception {
		login("hr@example.com", "123456");
		HouxuanrenDetailActivity d = detail("4");
		// The resume button opens RegisterActivity as a web page with its own title, and the URL
		// it loads ends in the candidate id.
		click(d, R.id.bt_view_jianli);
		RegisterActivity web = next(d, RegisterActivity.class);
		assertEquals("候选人详情", ((TextView) web.findViewById(R.id.tv_head_title)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.wv_to_regist)).getLastLoadedUrl();
		assertEquals("http://localhost:8089/resume/4", url);
		// Fetching that URL directly checks that the page holds both the name and the stored
		// resume text.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("吴磊"));
			assertTrue(page.contains(new String(server.store.files.get("resume/4.txt"), StandardCharsets.UTF_8)));
		}
	}

	@Test
	public void resumeDownloadSavesTheStoredBytes() throws Exception {
		login("hr@example.com", "123456");
		HouxuanrenDetailActivity d = detail("4");
		click(d, R.id.bt_download_jianli);
		// The file is named after the candidate plus 简历 and the stored extension, and its bytes
		// equal the server's file.
		waitForToast("下载完成");
		File f = new File(PathUtil.getJianliPath() + "吴磊简历.txt");
		assertArrayEquals(server.store.files.get("resume/4.txt"), Files.readAllBytes(f.toPath()));
	}

	/** a resume in the download folder */
	static void resumeFile() throws Exception {
		// This file is what the upload popup lists and what the server must end up storing.
		Files.write(new File(PathUtil.getJianliPath() + "推荐简历.doc").toPath(), "简历正文".getBytes(StandardCharsets.UTF_8));
	}

	/** TuiJianHouXuan as the position screen opens it for an approved request (that path: headhunterRecommendsATalentWithAnUploadedResume) */
	static TuiJianHouXuan recommendForm() throws Exception {
		resumeFile();
		MyPosition p = new MyPosition();
		p.id = 1;
		p.title = "Java高级工程师";
		return start(TuiJianHouXuan.class, new Intent().putExtra("item", p));
	}

	static void upload(TuiJianHouXuan t) {
		click(t, R.id.bt_upload);
		// The upload button opens a popup whose content is a ListView of files, and tapping row 0
		// uploads the first one.
		ListView files = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		files.performItemClick(null, 0, 0);
		waitForToast("简历上传成功");
	}

	/** fills the terms, ticks the three boxes and sends the recommendation */
	static void fillTermsAndSend(TuiJianHouXuan t, String jianli) {
		// Name, phone and mail are not typed here; they must already come from a picked talent.
		type(t, R.id.et_money, "36");
		type(t, R.id.et_qw, "42");
		type(t, R.id.et_jianli, jianli);
		click(t, R.id.cb_1);
		click(t, R.id.cb_2);
		click(t, R.id.cb_3);
		click(t, R.id.btn_head_right);
	}

	@Test
	public void headhunterRecommendsATalentWithAnUploadedResume() throws Exception {
		resumeFile();
		PositionDetailsActivity d = QuestionsTest.position("hunter@example.com", "Java高级工程师");
		// The headhunter's request for this position is already approved (requestStatus 1) before
		// the recommend button is used.
		assertEquals(1, PartnersTest.detail(d).requestStatus);
		click(d, R.id.iv_tuijian);
		TuiJianHouXuan t = next(d, TuiJianHouXuan.class);
		click(t, R.id.bt_get_rencai);
		// peek leaves the intent queued so next can still build RencaikuActivity from it, while
		// the test keeps it to deliver the result.
		Intent pick = shadowOf(t).peekNextStartedActivity();
		RencaikuActivity rk = next(t, RencaikuActivity.class);
		ListView talents = rk.findViewById(R.id.lv_rencaiku);
		waitFor(() -> talents.getAdapter() != null);
		// Head-right confirms the picked row, and the result intent that RencaikuActivity set is
		// then delivered to the form by hand.
		talents.performItemClick(null, 1, 1); // 孙浩
		click(rk, R.id.btn_head_right);
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, shadowOf(rk).getResultIntent());
		// The picked talent's mail filling in shows that the form has loaded that talent.
		waitFor(() -> ((TextView) t.findViewById(R.id.et_mail)).getText().toString().equals("sunhao@example.com"));

		upload(t);
		fillTermsAndSend(t, "支付系统专家");
		waitForToast("推荐成功");
		assertTrue(t.isFinishing());

		// The new candidate follows the 6 seeded ones as id 7. It keeps the talent id and points
		// at the uploaded resume bytes.
		JSONObject c = candidate(7);
		assertEquals("孙浩", c.getString("name"));
		assertEquals(2, c.getIntValue("talentId"));
		assertEquals("简历正文", new String(server.store.files.get(c.getString("resumeUrl")), StandardCharsets.UTF_8));
		MyHouxuanActivity mine = candidates(login("hunter@example.com", "123456"));
		assertEquals("孙浩 待定", row(list(mine, 2), 0));

		MainActivity hr = login("hr@example.com", "123456");
		// HR's positions badge goes from 3 to 4 with the new unseen candidate, who also heads HR's
		// list.
		waitFor(() -> "4".equals(((TextView) hr.findViewById(R.id.tv_msg_count_zhiwei)).getText().toString()));
		assertEquals("孙浩 待定", row(list(candidates(hr), 3), 0));
	}

	@Test
	public void recommendNeedsTicksFieldsAndAValidMail() throws Exception {
		login("hunter@example.com", "123456");
		TuiJianHouXuan t = recommendForm();
		upload(t);
		// The checks run in order: boxes, then required fields, then mail format. Each refusal
		// sends nothing, so the table keeps its 6 rows.
		click(t, R.id.btn_head_right);
		waitForToast("请您勾选下方推荐复选框");
		click(t, R.id.cb_1);
		click(t, R.id.cb_2);
		click(t, R.id.cb_3);
		click(t, R.id.btn_head_right);
		waitForToast("带*项为必填，请填写！");
		for (int id : new int[] { R.id.et_name, R.id.et_phone, R.id.et_money, R.id.et_qw, R.id.et_jianli }) {
			type(t, id, "1");
		}
		type(t, R.id.et_mail, "not-a-mail");
		click(t, R.id.btn_head_right);
		waitForToast("请您输入正确的邮箱格式！");
		assertEquals(6, server.store.table("candidate").size());
	}

	@Test
	public void hrRejectsWithScopeAndReason() {
		MyHouxuanActivity a = candidates(login("hr@example.com", "123456"));
		ActivityController<HouxuanrenDetailActivity> ctl = open(a, list(a, 2), 1, "吴磊");
		popup(ctl.get()).findViewById(R.id.tv_pop_3).performClick();
		JujueActivity j = next(ctl.get(), JujueActivity.class);
		// Scope box 2 and a reason are sent, and the store ends with status 3, scope "2" and that
		// reason.
		click(j, R.id.cb_jujue_2);
		type(j, R.id.et_jujue_liyou, "经验不符");
		click(j, R.id.btn_head_right);
		waitForToast("操作成功");
		assertTrue(j.isFinishing());
		assertEquals(3, candidate(4).getIntValue("status"));
		assertEquals("2", candidate(4).getString("allJobwall"));
		assertEquals("经验不符", candidate(4).getString("terminatedReason"));

		// Resuming the still-open detail reloads its state, and the 已否决 filter then lists this
		// candidate ahead of the seeded one.
		ctl.pause().resume();
		waitFor(() -> text(ctl.get().getWindow().getDecorView(), R.id.tv_houxuanren_type).equals("已否决"));
		popup(a).findViewById(R.id.tv_pop_4).performClick(); // 已否决
		assertEquals("吴磊 已否决", row(list(a, 2), 0));
	}

	@Test
	public void headhunterWithdraws() {
		MyHouxuanActivity a = candidates(login("hunter@example.com", "123456"));
		ActivityController<HouxuanrenDetailActivity> ctl = open(a, list(a, 1), 0, "吴磊");
		View menu = popup(ctl.get());
		// A headhunter's menu has no reject item, and item 6 opens the withdraw screen.
		assertEquals(View.GONE, menu.findViewById(R.id.tv_pop_3).getVisibility());
		menu.findViewById(R.id.tv_pop_6).performClick();
		HouxuanreChexiaoActivity w = next(ctl.get(), HouxuanreChexiaoActivity.class);
		type(w, R.id.et_cancel, "候选人已接受其他机会");
		click(w, R.id.btn_head_right);
		waitForToast("操作成功");
		// Withdrawal sets status 4, which the detail then shows as 已撤销.
		assertEquals(4, candidate(4).getIntValue("status"));

		ctl.pause().resume();
		waitFor(() -> text(ctl.get().getWindow().getDecorView(), R.id.tv_houxuanren_type).equals("已撤销"));
	}

	@Test
	public void rejectAndWithdrawNeedTheirFieldsAndShowRefusals() {
		login("hr@example.com", "123456");
		// Started directly with the id and a src extra naming the detail screen, the form must
		// refuse a missing scope, then a missing reason.
		JujueActivity j = start(JujueActivity.class,
				new Intent().putExtra("id", "4").putExtra("src", "HouxuanrenDetailActivity"));
		click(j, R.id.btn_head_right);
		waitForToast("请您选择拒绝理由的发布范围！");
		click(j, R.id.cb_jujue_1);
		click(j, R.id.btn_head_right);
		waitForToast("请选择拒绝理由");
		// Changing the store between checks makes the server itself refuse the reject, and status
		// 4 stays. The seed value 0 is restored for the second half.
		candidate(4).put("status", 4); // withdrawn meanwhile
		type(j, R.id.et_jujue_liyou, "经验不符");
		click(j, R.id.btn_head_right);
		waitForToast("该候选人当前不能拒绝");
		assertEquals(4, candidate(4).getIntValue("status"));
		candidate(4).put("status", 0);

		login("hunter@example.com", "123456");
		MS item = new MS();
		item.status = "1";
		item.candidateId = "4";
		// The withdraw form reads the candidate id from an MS item, and an empty reason is refused
		// before any change.
		HouxuanreChexiaoActivity w = start(HouxuanreChexiaoActivity.class, new Intent().putExtra("item", item));
		click(w, R.id.btn_head_right);
		waitForToast("请您输入撤销理由！");
		assertEquals(0, candidate(4).getIntValue("status"));
	}

	@Test
	public void hrForwardsACandidate() {
		login("hr@example.com", "123456");
		HouxuanrenDetailActivity d = detail("4");
		popup(d).findViewById(R.id.tv_pop_4).performClick();
		ZhuanfaActivity z = next(d, ZhuanfaActivity.class);
		// The subject is filled in from the candidate's data, so this wait marks the end of the
		// load.
		waitFor(() -> ((TextView) z.findViewById(R.id.et_zhuti)).getText().toString().equals("候选人推荐：吴磊"));
		type(z, R.id.et_shoujianren, "boss@example.com");
		click(z, R.id.bt_zhuanfa);
		waitForToast("转发成功");
		// The stored forward records the candidate id, the typed recipient, and content that
		// includes the candidate's stored text.
		JSONObject f = server.store.table("forward").get(0);
		assertEquals(4, f.getIntValue("candidateId"));
		assertEquals("boss@example.com", f.getString("recipientMailsStr"));
		assertTrue(f.getString("content").contains("4年Java经验"));
	}

	@Test
	public void aListedCandidateWithoutPositionKeepsTheOnesAfterIt() throws Exception {
		// A row without a position object must parse to an empty title rather than fail, and the
		// row after it must still be read.
		CommonResponse<MyCandidate> r = new CandidateParser().parseJSON("{\"status\":\"1\",\"message\":{\"totalCount\":2,"
				+ "\"resultList\":[{\"name\":\"赵敏\"},{\"name\":\"吴磊\",\"position\":{\"title\":\"Java高级工程师\"}}]}}");
		assertTrue(r.getState());
		assertEquals("", r.getData().get(0).Position.title);
		assertEquals("吴磊 Java高级工程师", r.getData().get(1).Name + " " + r.getData().get(1).Position.title);
	}

	/** the home search for candidates */
	static MyHouxuanActivity search(MainActivity main, String key) {
		type(main, R.id.et_search, key);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_search_houxuan)
				.performClick();
		return next(main, MyHouxuanActivity.class);
	}

	@Test
	public void searchPagesAndAListWithNoRowsScrolls() throws Exception {
		MainActivity main = login("hr@example.com", "123456");
		ListView l = list(search(main, "刘"), 2);
		// The next page for this key is empty, so the toast shows and the 2 rows stay.
		scrollToEnd(l); // the next page, which is empty
		waitForToast("没有找到您的候选人哦");
		assertEquals(2, l.getAdapter().getCount());

		ShadowToast.reset();
		// A key that matches nobody gives an empty list, and an idle scroll event on it must leave
		// the screen open.
		MyHouxuanActivity none = search(main, "钱");
		waitForToast("没有找到您的候选人哦");
		ListView empty = none.findViewById(R.id.commonlist);
		none.onScrollStateChanged(empty, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(none.isFinishing());
	}

	@Test
	public void detailNotLoadedOnlyToasts() {
		login("hr@example.com", "123456");
		// Id 99 is not in the store, so the load fails and each action that needs the data toasts
		// instead of opening a screen.
		HouxuanrenDetailActivity d = start(HouxuanrenDetailActivity.class, new Intent().putExtra("id", "99")); // gone
		waitForToast("网络异常,请稍后再试!");
		click(d, R.id.bt_download_jianli);
		assertEquals("无法获取数据", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.tv_pop_2, R.id.tv_pop_3, R.id.tv_pop_4, R.id.tv_pop_6 }) {
			ShadowToast.reset();
			popup(d).findViewById(id).performClick();
			assertEquals("无法获取数据", ShadowToast.getTextOfLatestToast());
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a tap outside
		}
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/** picks a talent the way RencaikuActivity hands it back */
	static void pick(TuiJianHouXuan t, String id, String mail) {
		click(t, R.id.bt_get_rencai);
		// getNextStartedActivity removes the intent, so no talent screen is built, and the result
		// is delivered with a Rencaiku that holds only the id.
		Intent pick = shadowOf(t).getNextStartedActivity();
		Rencaiku r = new Rencaiku();
		r.id = id;
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("item", r));
		// The mail changing shows that the form fetched the talent by its id.
		waitFor(() -> text(t, R.id.et_mail).equals(mail));
	}

	@Test
	public void aTalentWithoutAResumeNeedsAnUploadAfterOneWithIt() throws Exception {
		login("hunter@example.com", "123456");
		// Talent 3 is given an empty resume URL. Picking talent 1 and then talent 3 must not keep
		// the first talent's resume, so sending asks for an upload.
		server.store.find("talent", 3).put("resumeUrl", "");
		TuiJianHouXuan t = recommendForm();
		pick(t, "1", "liuyang@example.com");
		pick(t, "3", "zhouting@example.com");
		fillTermsAndSend(t, "带过团队");
		assertEquals("请先上传简历", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.store.table("candidate").size());
	}
}
