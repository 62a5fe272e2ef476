/*
 * Covers offers end to end: filling one in from a candidate, listing and filtering them, and
 * opening one. The form loads the candidate and the reward terms, computes the reward from the
 * salary entered, and on submit writes an offer and changes the candidate's status in
 * server.store. The list pages ten rows at a time when scrolled to its end, reloads from the first
 * page on resume, and filters through the header popup. Tests seed extra offers by cloning offer 1
 * with another status. They simulate losing the network by clearing the shadow
 * ConnectivityManager's active NetworkInfo.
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
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.ui.HouxuanrenDetailActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MyOfferActivity;
import com.dorvalio.HunterOn.ui.OfferDetailActivity;
import com.dorvalio.HunterOn.ui.TianxieOfferActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Offers: fill in an offer for a candidate, list and filter offers, view one. */
public class OffersTest extends AppTestBase {

	static ListView list(Activity a) {
		return a.findViewById(R.id.myofferlist);
	}

	/** the row as the list draws it */
	static View row(Activity a, int i) {
		ListView l = list(a);
		// Passing null as convertView builds a fresh row through the adapter, so rows can be read
		// without the list being laid out or scrolled.
		return l.getAdapter().getView(i, null, l);
	}

	/** taps an item of the popup menu the screen showed last */
	static void popupClick(int id) {
		// Finds the entry in the content of the popup window shown last and clicks it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** the user scrolls the list to its last row and lets go */
	static MyOfferActivity offers(MainActivity main) {
		click(main, R.id.ll_main_offer);
		MyOfferActivity a = next(main, MyOfferActivity.class);
		// The adapter is only set after the first page arrives, so a non-null adapter means rows
		// are loaded.
		waitFor(() -> list(a).getAdapter() != null);
		return a;
	}

	@Test
	public void fillInOfferHiresCandidate() {
		MainActivity main = login("hr@example.com", "123456");
		// The candidate id travels as the string "2" in the "id" extra.
		HouxuanrenDetailActivity cand = start(HouxuanrenDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HouxuanrenDetailActivity.class).putExtra("id", "2"));
		waitFor(() -> "孙浩".equals(text(cand, R.id.tv_houxuanren_name)));
		click(cand, R.id.btn_head_right);
		// The second popup entry opens the offer form for this candidate.
		popupClick(R.id.tv_pop_2); // 填写offer
		TianxieOfferActivity o = next(cand, TianxieOfferActivity.class);
		// The candidate's name lands in tv_mianshi_type once the form's defaults have loaded.
		waitFor(() -> "孙浩".equals(text(o, R.id.tv_mianshi_type)));
		assertEquals("李强", text(o, R.id.tv_lietou_guwen));
		assertEquals("年薪的20%", text(o, R.id.tv_nianxin_bili));
		assertEquals("签约", text(o, R.id.tv_qianyue_leixing));
		// The reward stays empty until a salary is typed; at 20 percent, 400000 gives 80000.0,
		// formatted as a double.
		assertEquals("", text(o, R.id.et_choujin_money));
		type(o, R.id.et_basic_money, "400000");
		assertEquals("80000.0", text(o, R.id.et_choujin_money));
		click(o, R.id.et_daogang_time);
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(2025, 7, 1);
		date.findViewById(R.id.confirm).performClick();
		assertEquals("08/01/2025 ", text(o, R.id.et_daogang_time));
		type(o, R.id.et_caiwu_telnum, "王丽");
		type(o, R.id.et_lianxi_num, "13900000001");
		click(o, R.id.bt_tijiao);
		waitForToast("offer已提交");
		assertTrue(o.isFinishing());

		// Submitting sets candidate 2 to status 2 and creates offer 2, since one offer is seeded;
		// the stored onboarding date gains a midnight time.
		assertEquals(2, server.store.find("candidate", 2).getIntValue("status"));
		JSONObject offer = server.store.find("offer", 2);
		assertEquals("2", offer.getString("candidateId"));
		assertEquals("400000", offer.getString("annualSalary"));
		assertEquals("80000.0", offer.getString("reward"));
		assertEquals("08/01/2025 00:00:00", offer.getString("onboardDate"));
		assertEquals("13900000001", offer.getString("contactInfo"));
		// The new offer is the first row of the list.
		View first = row(offers(main), 0);
		assertEquals("孙浩", text(first, R.id.tv_myoffer_name));
		assertEquals("新成单", text(first, R.id.tv_state));
	}

	@Test
	public void listOffersTenAPageAndFilter() throws Exception {
		// Eleven clones plus the seeded offer make 12, so a first page of 10 leaves 2 for the
		// second page.
		for (int i = 0; i < 11; i++) {
			JSONObject o = (JSONObject) server.store.find("offer", 1).clone();
			o.put("status", 3);
			o.put("statusText", "成单失败");
			server.store.insert("offer", o);
		}
		MainActivity main = login("hr@example.com", "123456");
		click(main, R.id.ll_main_offer);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOfferActivity.class.getName(), started.getComponent().getClassName());
		// Building the controller from the captured intent keeps a handle that can pause and
		// resume the screen.
		ActivityController<MyOfferActivity> ctl = Robolectric.buildActivity(MyOfferActivity.class, started).setup();
		MyOfferActivity a = ctl.get();
		waitFor(() -> list(a).getAdapter() != null);
		assertEquals(10, list(a).getAdapter().getCount());
		scrollToEnd(list(a));
		waitFor(() -> list(a).getAdapter().getCount() == 12);
		// back from an offer: the list starts again from its first page
		ListAdapter before = list(a).getAdapter();
		ctl.pause().resume();
		waitFor(() -> list(a).getAdapter() != before);
		assertEquals(10, list(a).getAdapter().getCount());

		click(a, R.id.btn_head_right); // 筛选
		popupClick(R.id.tv_pop_2); // 新成单
		// The clones have another status, so the new-offer filter leaves only the seeded offer.
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		View r = row(a, 0);
		assertEquals("周婷", text(r, R.id.tv_myoffer_name));
		assertEquals("Java高级工程师", text(r, R.id.tv_title));
		assertEquals("06/20/2025", text(r, R.id.tv_date));
		assertEquals("70000", text(r, R.id.tv_money));
		assertEquals("新成单", text(r, R.id.tv_state));
		click(a, R.id.btn_head_right);
		popupClick(R.id.tv_pop_3); // 成单成功
		// No offer has the status of the third entry, so the screen shows its no-data toast.
		waitForToast("暂时无数据");
		click(a, R.id.btn_head_right);
		popupClick(R.id.tv_pop_1); // 全部
		waitFor(() -> list(a).getAdapter().getCount() == 10);
		// With all statuses shown, the first row is a clone, so later inserts come first.
		assertEquals("成单失败", text(row(a, 0), R.id.tv_state));
	}

	@Test
	public void viewOffer() {
		MyOfferActivity a = offers(login("hr@example.com", "123456"));
		// Clicking the first row opens the seeded offer's details; dates, salary and reward are
		// shown in fields reused from the profile layout, and amounts carry a currency suffix.
		list(a).performItemClick(row(a, 0), 0, 0);
		OfferDetailActivity d = next(a, OfferDetailActivity.class);
		waitFor(() -> "周婷".equals(text(d, R.id.tv_cname)));
		assertEquals("Java高级工程师", text(d, R.id.tv_myinfo_post));
		assertEquals("星河科技有限公司", text(d, R.id.tv_myinfo_address));
		assertEquals("06/20/2025", text(d, R.id.tv_myinfo_email));
		assertEquals("08/01/2025", text(d, R.id.tv_myinfo_phone));
		assertEquals("11/01/2025", text(d, R.id.tv_myinfo_qq));
		assertEquals("350000元", text(d, R.id.tv_myinfo_weibo));
		assertEquals("70000元", text(d, R.id.tv_myinfo_exp));
		assertEquals("上海市浦东新区", text(d, R.id.tv_myinfo_shanchang));
		assertEquals("新成单", text(d, R.id.tv_state));
		assertEquals("未收款", text(d, R.id.tv_pay));
	}

	@Test
	public void offerFormFixedRewardAndRequiredFields() throws Exception {
		login("hr@example.com", "123456");
		server.store.find("candidate", 4).put("positionId", 2); // 产品经理: fixed reward 30000
		// the forms as the candidate screen's menu opens them
		TianxieOfferActivity fixed = start(TianxieOfferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TianxieOfferActivity.class).putExtra("id", "4"));
		waitFor(() -> "吴磊".equals(text(fixed, R.id.tv_mianshi_type)));
		// The fixed reward is filled in as soon as the form loads, and typing a salary does not
		// replace it.
		assertEquals("30000", text(fixed, R.id.et_choujin_money));
		type(fixed, R.id.et_basic_money, "300000");
		assertEquals("30000", text(fixed, R.id.et_choujin_money));

		TianxieOfferActivity o = start(TianxieOfferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TianxieOfferActivity.class).putExtra("id", "2"));
		waitFor(() -> "孙浩".equals(text(o, R.id.tv_mianshi_type)));
		// Submitting an empty form only shows the required-fields toast.
		click(o, R.id.bt_tijiao);
		assertEquals("带*项为必填，请填写！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		type(o, R.id.et_basic_money, "400000");
		// The header submit button checks the same required fields as the bottom one.
		click(o, R.id.btn_head_right); // 提交 in the header
		assertEquals("带*项为必填，请填写！", ShadowToast.getTextOfLatestToast());
		// Sleeping and idling give any request that had gone out time to return before the store
		// is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(o.isFinishing());
		// Still one offer and candidate status 1, so neither submit reached the server.
		assertEquals(1, server.store.table("offer").size());
		assertEquals(1, server.store.find("candidate", 2).getIntValue("status"));
	}

	static ConnectivityManager net() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void failedPageIsAskedAgainAndAnEmptyFilterDoesNotPage() throws Exception {
		for (int i = 0; i < 11; i++) {
			JSONObject o = (JSONObject) server.store.find("offer", 1).clone();
			o.put("status", 3);
			server.store.insert("offer", o);
		}
		MyOfferActivity a = offers(login("hr@example.com", "123456"));
		assertEquals(10, list(a).getAdapter().getCount());
		// The current network info is kept so it can be restored after going offline.
		NetworkInfo online = net().getActiveNetworkInfo();
		shadowOf(net()).setActiveNetworkInfo(null);
		// With no network the next page fails with the network toast and the list keeps its 10
		// rows.
		scrollToEnd(list(a));
		waitForToast("网络不可用，请检查网络设置");
		shadowOf(net()).setActiveNetworkInfo(online);
		// Once back online, the same end-of-list scroll asks for the failed page again and reaches
		// all 12.
		scrollToEnd(list(a));
		waitFor(() -> list(a).getAdapter().getCount() == 12);

		// 成单成功 has none: the rows shown before stay and do not page
		click(a, R.id.btn_head_right);
		popupClick(R.id.tv_pop_3);
		waitForToast("暂时无数据");
		// After a filter that matched nothing, the old 12 rows stay on screen and scrolling does
		// not page them.
		scrollToEnd(list(a));
		assertEquals(12, list(a).getAdapter().getCount());
	}

	@Test
	public void offerFormWhoseDefaultsFailedToLoad() {
		login("hr@example.com", "123456");
		// The network is cut before the form starts, so its defaults never load.
		shadowOf(net()).setActiveNetworkInfo(null);
		TianxieOfferActivity o = start(TianxieOfferActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TianxieOfferActivity.class).putExtra("id", "2"));
		waitForToast("网络不可用，请检查网络设置");
		type(o, R.id.et_basic_money, "400000");
		// Without the loaded reward terms, typing a salary leaves the reward empty.
		assertEquals("", text(o, R.id.et_choujin_money));
		click(o, R.id.et_daogang_time);
		// Confirming the date without picking one still fills the field, so the submit below
		// reaches the defaults check.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		click(o, R.id.bt_tijiao);
		// The submit is refused with the not-loaded toast, the form stays open and no offer is
		// written.
		assertEquals("数据未加载，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(o.isFinishing());
		assertEquals(1, server.store.table("offer").size());
	}
}
