/*
 * Robolectric tests of the screens reached from the position screen: supplements that HR reads and
 * adds, questions that a headhunter asks, and replies that HR gives. `position` logs in and opens
 * a position by the title held in the adapter's items. `rows` waits for an exact row count, and
 * `qa` flattens a question row and its replies into one comparable line. Tests that check a reload
 * keep the list screen's ActivityController and pause and resume it once the sub-screen has
 * finished.
 */
package com.dorvalio.HunterOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.ui.AddForZhiweiActvity;
import com.dorvalio.HunterOn.ui.JiaoliuCommitActivity;
import com.dorvalio.HunterOn.ui.MainActivity;
import com.dorvalio.HunterOn.ui.MyPosititonActivity;
import com.dorvalio.HunterOn.ui.PositionBuchongActivity;
import com.dorvalio.HunterOn.ui.PositionDetailsActivity;
import com.dorvalio.HunterOn.ui.PositionJiaoliuActivity;
import com.dorvalio.HunterOn.ui.TiWenActivity;
import com.dorvalio.HunterOn.ui.TiwenCommitActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Position supplements (HR reads and adds), questions (headhunter asks) and replies (HR). */
public class QuestionsTest extends AppTestBase {

	/** login → 职位 tile → the row with this title → the position screen */
	static PositionDetailsActivity position(String mail, String title) {
		MainActivity main = login(mail, "123456");
		click(main, R.id.ll_main_zhiwei);
		MyPosititonActivity a = next(main, MyPosititonActivity.class);
		ListView l = a.findViewById(R.id.post_listView);
		// Waits only until an adapter is set, then matches on the MyPosition item's title rather
		// than on the drawn text. It throws AssertionError when no row has that title.
		waitFor(() -> l.getAdapter() != null);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (title.equals(((MyPosition) l.getAdapter().getItem(i)).title)) {
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				return next(a, PositionDetailsActivity.class);
			}
		}
		throw new AssertionError("no position row " + title);
	}

	/** like next(), but keeps the controller so the screen can be resumed when the next one closes */
	/** waits for the list's adapter to hold n rows */
	static ListView rows(Activity a, int listId, int n) {
		ListView l = a.findViewById(listId);
		// Waits for exactly `n` rows. A list that settles at any other count keeps the wait going.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	/** "name: content" of the question row and then of each reply under it */
	static String qa(View row) {
		// Yields, for example, "李强: 该职位是否接受远程办公？ | 王丽: 不接受，需要坐班。", one " | name: content" part per
		// reply view in the row's reply container.
		StringBuilder s = new StringBuilder(text(row, R.id.tv_u_name) + ": " + text(row, R.id.tv_question_content));
		LinearLayout replies = row.findViewById(R.id.ll_huifu_content);
		for (int i = 0; i < replies.getChildCount(); i++) {
			s.append(" | ").append(text(replies.getChildAt(i), R.id.tv_huifu_name)).append(": ")
					.append(text(replies.getChildAt(i), R.id.tv_huifu_content));
		}
		return s.toString();
	}

	static List<JSONObject> messagesTo(long userId) {
		// Keeps only msgType 1000 records sent to the given user. Tests read the last one as the
		// message just sent.
		return server.store.where("message", m -> m.getLongValue("toUserId") == userId && m.getIntValue("msgType") == 1000);
	}

	@Test
	public void hrReadsSupplementsNewestFirst() {
		PositionDetailsActivity d = position("hr@example.com", "Java高级工程师");
		click(d, R.id.iv_tw);
		PositionBuchongActivity b = next(d, PositionBuchongActivity.class);
		ListView l = rows(b, R.id.lv_posotion_buchong, 2);
		View first = row(l, 0);
		assertEquals("王丽", text(first, R.id.tv_truename));
		// Two seeded supplements are listed newest first, and the time is shown as MM/dd/yyyy
		// HH:mm:ss.
		assertEquals("06/04/2025 17:00:00", text(first, R.id.tv_createtime));
		assertEquals("周六也可安排面试", text(first, R.id.tv_conmment));
		assertEquals("候选人需要有分布式系统经验", text(row(l, 1), R.id.tv_conmment));
	}

	@Test
	public void hrAddsSupplementWithScope() {
		PositionDetailsActivity d = position("hr@example.com", "Java高级工程师");
		click(d, R.id.iv_tw);
		ActivityController<PositionBuchongActivity> list = nextCtl(d, PositionBuchongActivity.class);
		rows(list.get(), R.id.lv_posotion_buchong, 2);
		click(list.get(), R.id.btn_head_right);
		AddForZhiweiActvity add = next(list.get(), AddForZhiweiActvity.class);

		// The scope is checked before the content: a scope with no text is also refused, and the
		// jobwall table keeps its 2 rows.
		click(add, R.id.btn_head_right);
		waitForToast("请选择补充信息的使用范围");
		click(add, R.id.rb_add_2);
		click(add, R.id.btn_head_right);
		waitForToast("请输入添加内容");
		assertEquals(2, server.store.table("jobwall").size());

		type(add, R.id.et_add, "薪资可谈");
		click(add, R.id.btn_head_right);
		waitForToast("补充说明已添加");
		assertTrue(add.isFinishing());
		// The new supplement gets id 3, its scope from rb_add_2 is stored as the string "2", and
		// it belongs to position 1.
		JSONObject w = server.store.find("jobwall", 3);
		assertEquals("薪资可谈", w.getString("comment"));
		assertEquals("2", w.getString("allJobwall"));
		assertEquals(1, w.getIntValue("positionId"));

		// Resuming the kept list screen reloads it, and the new supplement comes first among 3.
		list.pause().resume();
		View first = row(rows(list.get(), R.id.lv_posotion_buchong, 3), 0);
		assertEquals("王丽 薪资可谈", text(first, R.id.tv_truename) + " " + text(first, R.id.tv_conmment));
	}

	@Test
	public void headhunterAsksAndBothSidesSeeTheQuestion() {
		PositionDetailsActivity d = position("hunter@example.com", "Java高级工程师");
		click(d, R.id.iv_tw);
		ActivityController<TiWenActivity> tiwen = nextCtl(d, TiWenActivity.class);
		ListView l = rows(tiwen.get(), R.id.lv_tiwen, 1);
		assertEquals("李强: 该职位是否接受远程办公？ | 王丽: 不接受，需要坐班。", qa(row(l, 0)));
		// The headhunter sees the existing question with its reply but no reply button.
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.bt_huifu).getVisibility());

		click(tiwen.get(), R.id.btn_head_right);
		TiwenCommitActivity ask = next(tiwen.get(), TiwenCommitActivity.class);
		click(ask, R.id.btn_head_right);
		waitForToast("请您输入提问内容！");
		assertEquals(2, server.store.table("question").size());
		type(ask, R.id.et_tiwen, "是否提供住房补贴？");
		click(ask, R.id.btn_head_right);
		waitForToast("提问成功");
		assertTrue(ask.isFinishing());
		// Asking stores a message to HR (user 1) from the headhunter (user 2). Resuming then lists
		// the new question first.
		List<JSONObject> toHr = messagesTo(1);
		assertEquals("是否提供住房补贴？", toHr.get(toHr.size() - 1).getString("content"));
		assertEquals(2, toHr.get(toHr.size() - 1).getIntValue("fromUserId"));

		tiwen.pause().resume();
		assertEquals("李强: 是否提供住房补贴？", qa(row(rows(tiwen.get(), R.id.lv_tiwen, 2), 0)));

		PositionDetailsActivity hr = position("hr@example.com", "Java高级工程师");
		click(hr, R.id.iv_anpai);
		PositionJiaoliuActivity jiaoliu = next(hr, PositionJiaoliuActivity.class);
		View first = row(rows(jiaoliu, R.id.lv_posotion_jiaoliu, 2), 0);
		assertEquals("李强: 是否提供住房补贴？", qa(first));
		// HR reaches the question list through iv_anpai and gets a reply button on each question.
		assertEquals(View.VISIBLE, first.findViewById(R.id.bt_huifu).getVisibility());
	}

	@Test
	public void hrRepliesWithScope() {
		PositionDetailsActivity d = position("hr@example.com", "测试工程师");
		click(d, R.id.iv_anpai);
		ActivityController<PositionJiaoliuActivity> list = nextCtl(d, PositionJiaoliuActivity.class);
		View q = row(rows(list.get(), R.id.lv_posotion_jiaoliu, 1), 0);
		assertEquals("陈晨: 测试工程师需要会写代码吗？", qa(q));
		q.findViewById(R.id.bt_huifu).performClick();
		JiaoliuCommitActivity reply = next(list.get(), JiaoliuCommitActivity.class);

		type(reply, R.id.et_jiaoliu_liyou, "需要会写自动化脚本");
		click(reply, R.id.btn_head_right);
		// The scope is checked before the content. After rb_jiaoliu_3 is chosen, emptying the text
		// gives the second toast and the reply table keeps 1 row.
		waitForToast("请您选择交流信息的回复范围！");
		click(reply, R.id.rb_jiaoliu_3);
		type(reply, R.id.et_jiaoliu_liyou, "");
		click(reply, R.id.btn_head_right);
		waitForToast("请输入回复内容");
		assertEquals(1, server.store.table("reply").size());

		type(reply, R.id.et_jiaoliu_liyou, "需要会写自动化脚本");
		click(reply, R.id.btn_head_right);
		waitForToast("回复成功");
		assertTrue(reply.isFinishing());
		// The reply gets id 2, answers question 2, goes to the asker (user 3) and stores allMsg 0
		// for the rb_jiaoliu_3 scope. It is also sent to that user as a message.
		JSONObject r = server.store.find("reply", 2);
		assertEquals(2, r.getIntValue("questionId"));
		assertEquals(3, r.getIntValue("toUserId"));
		assertEquals(0, r.getIntValue("allMsg"));
		List<JSONObject> toAsker = messagesTo(3);
		assertEquals("需要会写自动化脚本", toAsker.get(toAsker.size() - 1).getString("content"));

		list.pause().resume();
		ListView l = rows(list.get(), R.id.lv_posotion_jiaoliu, 1);
		// Waits rather than asserting, since the reply row appears only once the reloaded list has
		// been drawn.
		waitFor(() -> qa(row(l, 0)).equals("陈晨: 测试工程师需要会写代码吗？ | 王丽: 需要会写自动化脚本"));
	}

	@Test
	public void hrListsEmptyWhenAReloadFindsNone() {
		PositionDetailsActivity d = position("hr@example.com", "Java高级工程师");
		click(d, R.id.iv_tw);
		ActivityController<PositionBuchongActivity> buchong = nextCtl(d, PositionBuchongActivity.class);
		ListView supplements = rows(buchong.get(), R.id.lv_posotion_buchong, 2);
		click(d, R.id.iv_anpai);
		ActivityController<PositionJiaoliuActivity> jiaoliu = nextCtl(d, PositionJiaoliuActivity.class);
		ListView questions = rows(jiaoliu.get(), R.id.lv_posotion_jiaoliu, 1);
		// Both tables are emptied after the first load, so the resumes below reload into nothing.
		server.store.table("jobwall").clear();
		server.store.table("question").clear();

		buchong.pause().resume();
		// An empty reload shows its toast and also clears the adapter, so no stale rows stay on
		// screen.
		waitForToast("暂时没有数据");
		assertEquals(0, supplements.getCount());
		jiaoliu.pause().resume();
		waitForToast("暂时无数据");
		assertEquals(0, questions.getCount());
	}

	@Test
	public void hhQuestionsEmptyWhenAReloadFindsNone() {
		PositionDetailsActivity d = position("hunter@example.com", "Java高级工程师");
		click(d, R.id.iv_tw);
		ActivityController<TiWenActivity> tiwen = nextCtl(d, TiWenActivity.class);
		ListView l = rows(tiwen.get(), R.id.lv_tiwen, 1);
		// The same empty-reload rule on the headhunter's question list: the toast is shown and the
		// list drops to 0 rows.
		server.store.table("question").clear();
		tiwen.pause().resume();
		waitForToast("暂时无数据");
		assertEquals(0, l.getCount());
	}
}
