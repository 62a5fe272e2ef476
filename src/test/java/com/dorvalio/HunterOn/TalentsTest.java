/*
 * Robolectric tests of the headhunter's talent pool: the paged list and its single-choice picker
 * mode, the read-only detail with its call button, editing and saving, and the cases where saving
 * or calling only toasts. Each test logs in, reaches screens by clicking, and waits with waitFor
 * or waitForToast because replies arrive asynchronously; server.store is read directly to show
 * what a save did or did not change.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.beans.Rencaiku;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.RencaiDetailActivity;
import com.dorvalio.HunterOn.ui.RencaikuActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The headhunter's talent pool: list (and pick), view and call, edit. */
public class TalentsTest extends AppTestBase {

	static ListView list(Activity a) {
		return a.findViewById(R.id.lv_rencaiku);
	}

	/** the row as the list draws it */
	static View row(Activity a, int i) {
		ListView l = list(a);
		// A null convertView makes the adapter inflate a fresh row on each call, so the view shows
		// the current data; after a change the row must be fetched again, as the picker checks do.
		return l.getAdapter().getView(i, null, l);
	}

	/** lets a request that was (wrongly) sent come back */
	static void settle() throws InterruptedException {
		// 300 ms of real time gives an unwanted request the chance to reply, and idle then runs
		// its callback, so a later check that nothing changed means something.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the user scrolls the list to its last row and lets go */
	static RencaikuActivity talents(MainActivity main) {
		// Opens the pool from the main screen's headhunter entry and returns only once the list
		// has an adapter, that is once the first page is shown.
		click(main, R.id.ll_main_lietou);
		RencaikuActivity a = next(main, RencaikuActivity.class);
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	static RencaiDetailActivity firstTalent(RencaikuActivity a) {
		// Taps row 0; the detail counts as loaded once its title shows 刘洋, the first talent.
		list(a).performItemClick(row(a, 0), 0, 0);
		RencaiDetailActivity d = next(a, RencaiDetailActivity.class);
		waitFor(() -> "刘洋".equals(text(d, R.id.tv_head_title)));
		return d;
	}

	@Test
	public void listTalentsTenAPageAndPickOne() throws Exception {
		// Adds nine renamed copies of talent 4; eight belong to the logged-in headhunter, so with
		// the four seeded talents the list holds 4 + 8 = 12, and 人才8 stays hidden.
		for (int i = 0; i < 9; i++) {
			JSONObject t = (JSONObject) server.store.find("talent", 4).clone();
			t.put("name", "人才" + i);
			t.put("ownerHhUserId", i == 8 ? 3 : 2); // the last one is 陈晨's
			server.store.insert("talent", t);
		}
		MainActivity main = login("hunter@example.com", "123456");
		RencaikuActivity a = talents(main);
		// Pages hold 10 rows: 12 talents show 10 at first, and scrolling to the end loads the
		// other 2.
		assertEquals(10, list(a).getAdapter().getCount());
		View r = row(a, 0);
		assertEquals("刘洋", text(r, R.id.tv_rencaiku_1));
		assertEquals("2", text(r, R.id.tv_rencaiku_2));
		// Only the date part of updateTime is shown: 06/02/2025 18:00:00 in the store appears as
		// 06/02/2025.
		assertEquals("06/02/2025", text(r, R.id.tv_rencaiku_3));
		assertEquals(View.GONE, r.findViewById(R.id.cb_is_selected).getVisibility());
		scrollToEnd(list(a));
		waitFor(() -> list(a).getAdapter().getCount() == 12);
		assertEquals("人才7", text(row(a, 11), R.id.tv_rencaiku_1));

		// picker mode, as TuiJianHouXuan opens it
		RencaikuActivity p = start(RencaikuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RencaikuActivity.class).putExtra("src", "getRencai"));
		// src=getRencai turns the list into a picker whose header button reads 完成.
		waitFor(() -> list(p).getAdapter() != null);
		assertEquals("完成", text(p, R.id.btn_head_right));
		click(p, R.id.btn_head_right);
		assertEquals("您还没有选择一个人才", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		list(p).performItemClick(row(p, 0), 0, 0);
		list(p).performItemClick(row(p, 1), 1, 1);
		// After tapping row 0 and then row 1, only row 1 is checked: a new tap replaces the
		// earlier choice.
		assertFalse(((CheckBox) row(p, 0).findViewById(R.id.cb_is_selected)).isChecked());
		assertTrue(((CheckBox) row(p, 1).findViewById(R.id.cb_is_selected)).isChecked());
		click(p, R.id.btn_head_right);
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// The result carries the chosen talent under item; row 1 is talent 2, 孙浩.
		Rencaiku picked = (Rencaiku) shadowOf(p).getResultIntent().getSerializableExtra("item");
		assertEquals("2", picked.id);
		assertEquals("孙浩", picked.name);
	}

	@Test
	public void viewTalentAndCall() {
		RencaiDetailActivity d = firstTalent(talents(login("hunter@example.com", "123456")));
		assertEquals("13700000001", text(d, R.id.et_rencai_phone));
		assertEquals("liuyang@example.com", text(d, R.id.et_rencai_main));
		assertEquals("本科", text(d, R.id.tv_rencai_xueli));
		assertEquals("复旦大学", text(d, R.id.et_rencai_school));
		assertEquals("Java工程师", text(d, R.id.et_rencai_post));
		assertEquals("35万", text(d, R.id.et_rencai_pay));
		assertEquals("沟通能力强", text(d, R.id.et_rencai_beizhu));
		// The detail opens read-only, with fields disabled and save hidden until 编辑 is tapped.
		assertFalse(d.findViewById(R.id.et_rencai_main).isEnabled());
		assertEquals(View.GONE, d.findViewById(R.id.btn_rencai_save).getVisibility());
		click(d, R.id.bt_call);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:13700000001", call.getDataString());
	}

	@Test
	public void editTalentShowsInListAndDetail() {
		MainActivity main = login("hunter@example.com", "123456");
		RencaiDetailActivity d = firstTalent(talents(main));
		click(d, R.id.btn_head_right); // 编辑
		assertTrue(d.findViewById(R.id.et_rencai_main).isEnabled());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_rencai_save).getVisibility());
		click(d, R.id.tv_rencai_xueli);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView options = pop.getContentView().findViewById(R.id.lv_pop);
		// A null view is enough, so the popup reads the choice by position: position 1 is 研究生, and
		// picking closes the popup.
		options.performItemClick(null, 1, 1);
		assertFalse(pop.isShowing());
		assertEquals("研究生", text(d, R.id.tv_rencai_xueli));
		type(d, R.id.et_rencai_main, "liuyang@new.example.com");
		type(d, R.id.et_rencai_pay, "45万");
		click(d, R.id.btn_rencai_save);
		// The success toast marks the reply; by then the screen has finished and the store holds
		// all three edits, the salary under forstipend.
		waitForToast("保存成功");
		assertTrue(d.isFinishing());
		JSONObject t = server.store.find("talent", 1);
		assertEquals("研究生", t.getString("education"));
		assertEquals("liuyang@new.example.com", t.getString("email"));
		assertEquals("45万", t.getString("forstipend"));

		RencaikuActivity again = talents(main);
		// Saving also stamps updateTime, so row 0 shows today's date; this relies on the server
		// and the test sharing one clock on the same day.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(row(again, 0), R.id.tv_rencaiku_3));
		RencaiDetailActivity d2 = firstTalent(again);
		assertEquals("liuyang@new.example.com", text(d2, R.id.et_rencai_main));
		assertEquals("研究生", text(d2, R.id.tv_rencai_xueli));
		assertEquals("45万", text(d2, R.id.et_rencai_pay));
	}

	@Test
	public void missingMailOrSalaryAndEmptyNumberOnlyToast() throws Exception {
		RencaiDetailActivity d = firstTalent(talents(login("hunter@example.com", "123456")));
		click(d, R.id.btn_head_right);
		type(d, R.id.et_rencai_main, "");
		click(d, R.id.btn_rencai_save);
		// Emptying either required field, email or salary, gives the same toast and sends nothing.
		assertEquals("带*项为必填，请填写！", ShadowToast.getTextOfLatestToast());
		// Clearing the toast record keeps the second check from passing on the first toast.
		ShadowToast.reset();
		type(d, R.id.et_rencai_main, "x@example.com");
		type(d, R.id.et_rencai_pay, "");
		click(d, R.id.btn_rencai_save);
		assertEquals("带*项为必填，请填写！", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(d.isFinishing());
		assertEquals("liuyang@example.com", server.store.find("talent", 1).getString("email"));
		// The unchanged email and the seeded updateTime show that no save reached the server.
		assertEquals("06/02/2025 18:00:00", server.store.find("talent", 1).getString("updateTime"));

		type(d, R.id.et_rencai_phone, "");
		click(d, R.id.bt_call);
		assertEquals("无此联系方式", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void emptiedPoolShowsEmptyOnReturnAndScrolls() throws Exception {
		MainActivity main = login("hunter@example.com", "123456");
		click(main, R.id.ll_main_lietou);
		ActivityController<RencaikuActivity> ctl = nextCtl(main, RencaikuActivity.class);
		RencaikuActivity a = ctl.get();
		waitFor(() -> list(a).getAdapter() != null);
		ListAdapter before = list(a).getAdapter();
		// pause then resume stands for a return from another screen; each resume reloads and
		// installs a new adapter, which the reference comparison detects.
		ctl.pause().resume();
		scrollToEnd(list(a)); // before the reload comes back
		waitFor(() -> list(a).getAdapter() != before);
		ListAdapter full = list(a).getAdapter();
		server.store.table("talent").clear();
		ctl.pause().resume(); // back from a talent that was removed meanwhile
		waitForToast("暂无更多信息");
		// The reload must swap in a new, empty adapter rather than keep the old rows; scrolling
		// that empty list to its end must then not fail.
		assertNotSame(full, list(a).getAdapter());
		assertEquals(0, list(a).getAdapter().getCount());
		scrollToEnd(list(a));
	}

	@Test
	public void talentNotLoadedSaveOnlyToasts() throws Exception {
		login("hunter@example.com", "123456");
		// With talent 99 absent the detail never loads, so saving with both required fields filled
		// still only toasts and keeps the screen open.
		RencaiDetailActivity d = start(RencaiDetailActivity.class, new Intent().putExtra("id", "99")); // gone
		settle();
		click(d, R.id.btn_head_right);
		type(d, R.id.et_rencai_main, "x@example.com");
		type(d, R.id.et_rencai_pay, "30万");
		click(d, R.id.btn_rencai_save);
		assertEquals("无法获取数据", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
	}
}
