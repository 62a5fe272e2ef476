/*
 * Lists the questions asked about a position, each with its replies, and reloads them from the
 * server every time the activity resumes. loadQuestions sends listQuestion with the position id
 * and parses the reply into the shared questions field, which the inner adapter reads directly.
 * Each row shows one question, plus a reply button that opens JiaoliuCommitActivity unless the
 * current user asked it. handleHuifu builds a nested block of replies for each row. The header
 * title comes from the "item" extra, so that extra must be read before the layout is loaded.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.JiaoLiu;
import com.dorvalio.HunterOn.beans.JiaoLiuReply;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description: 职位的提问与回复列表
 */
public class PositionJiaoliuActivity extends BaseActivity {

	private ListView lv_posotion_jiaoliu;

	private MyPosition item;
	/**
	 * Created on the first non-empty load and then kept; later loads only notify it, because it
	 * reads questions rather than holding its own copy.
	 */
	JiaoliuAdapter mAdapter;
	/**
	 * Replaced as a whole on each successful load; it can be null before the first load or when
	 * parsing yields null.
	 */
	List<JiaoLiu> questions;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.position_jiaoliu);
		// item must already be set by getIntentInfo when this runs, or this line fails.
		tv_head_title.setText(item.title);
		btn_head_right.setBackgroundResource(R.drawable.right_bt_bg_for_jiaoliu);
		btn_head_right.setVisibility(View.GONE);
		btn_head_search.setVisibility(View.INVISIBLE);

		lv_posotion_jiaoliu = getView(R.id.lv_posotion_jiaoliu);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume means a reply posted from JiaoliuCommitActivity shows up on
		// return.
		loadQuestions();
	}

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}

	protected void loadQuestions() {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("positionId", String.valueOf(item.id));
		super.getDataFromServer(JsonUtil.xuanshangJSON("listQuestion", body),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								// An empty backMsg, or the exact string "/r/n", shows the no-data
								// toast and leaves the current list unchanged.
								if (TextUtils.isEmpty(backMsg)) {
									ToastUtils.showShort(CTX, "暂时无数据");
								} else {
									if ("/r/n".equals(backMsg)) {
										ToastUtils.showShort(CTX, "暂时无数据");
									} else {
										JSONObject json;
										try {
											json = new JSONObject(backMsg);
											String status = json
													.getString("status");
											String message = json
													.getString("message");
											if ("1".equals(status)) {
												// message holds a JSON array string that fastjson
												// turns into JiaoLiu objects.
												questions = JSON.parseArray(
														message, JiaoLiu.class);
												if (questions != null
														&& questions.size() > 0) {
													if (mAdapter == null) {
														mAdapter = new JiaoliuAdapter();
														lv_posotion_jiaoliu
																.setAdapter(mAdapter);
													} else {
														mAdapter.notifyDataSetChanged();
													}
												} else {
													// questions has already been replaced with the empty
													// or null result, so notifying clears the old rows;
													// getCount treats null as 0.
													if (mAdapter != null)
														mAdapter.notifyDataSetChanged();
													ToastUtils.showShort(CTX,
															"暂时无数据");
												}
											} else {
												// A status other than "1" keeps the previously
												// loaded questions on screen.
												ToastUtils.showShort(CTX,
														"请求数据错误");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											MyToast.showNetExceptionToast(context);
										}
									}
								}

							} else {
								MyToast.showNetExceptionToast(context);
							}
						} else {
							MyToast.showNetErrorToast(context);
						}
					}
				});
	}

	/**
	 * Reads the activity's questions field directly; a null list counts as empty.
	 */
	class JiaoliuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions == null ? 0 : questions.size();
		}

		@Override
		public Object getItem(int position) {
			// No bounds or null check; the list only asks for positions below getCount.
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			JiaoLiuHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.jiao_item_1, null);
				holder = new JiaoLiuHolder();
				holder.tv_u_name = (TextView) view.findViewById(R.id.tv_u_name);
				holder.tv_question_time = (TextView) view
						.findViewById(R.id.tv_question_time);
				holder.tv_question_content = (TextView) view
						.findViewById(R.id.tv_question_content);
				holder.bt_huifu = (Button) view.findViewById(R.id.bt_huifu);
				holder.ll_huifu_content = (LinearLayout) view
						.findViewById(R.id.ll_huifu_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (JiaoLiuHolder) view.getTag();
			}
			// This local item is a question and hides the activity's item field, which is the
			// position.
			final JiaoLiu item = (JiaoLiu) getItem(position);
			holder.tv_u_name.setText(item.getMessage().getSenderName());
			holder.tv_question_time.setText(item.getCreateTime());
			holder.tv_question_content.setText(item.getMessage().getContent());
			// Compares the current user's id as a string with the question's creator id; for the
			// user's own questions the reply button is hidden.
			if (user.id.equals(String.valueOf(item.getCreateUserId()))) {
				holder.bt_huifu.setVisibility(View.GONE);
			} else {
				holder.bt_huifu.setVisibility(View.VISIBLE);
				// The question rides in the button's tag, so the listener opens the question
				// currently bound to this recycled row.
				holder.bt_huifu.setTag(item);
				holder.bt_huifu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JiaoLiu item = (JiaoLiu) v.getTag();
						skipActivity(-1, "item", item,
								JiaoliuCommitActivity.class);
					}
				});
			}
			// Replies are rebuilt on every bind, so a recycled row never keeps another question's
			// replies.
			handleHuifu(holder.ll_huifu_content, item.getChildMessage());
			return view;
		}

	}

	class JiaoLiuHolder {
		TextView tv_u_name;
		TextView tv_question_time;
		TextView tv_question_content;
		Button bt_huifu;
		LinearLayout ll_huifu_content;
	}

	/**
	 * Clears and refills the container on each call; a null or empty list hides it. For example,
	 * three replies inflate three jiaoliu_item_2 views in list order.
	 */
	private void handleHuifu(LinearLayout view, List<JiaoLiuReply> list) {
		if (list != null && list.size() > 0) {
			view.removeAllViews();
			for (JiaoLiuReply item : list) {
				view.setVisibility(View.VISIBLE);
				View jiaoliu_huifu = inflater.inflate(R.layout.jiaoliu_item_2,
						null);
				jiaoliu_huifu.setTag(item);
				TextView tv_huifu_name = (TextView) jiaoliu_huifu
						.findViewById(R.id.tv_huifu_name);
				tv_huifu_name.setText(item.getMessage().getSenderName());
				TextView tv_huifu_time = (TextView) jiaoliu_huifu
						.findViewById(R.id.tv_huifu_time);
				tv_huifu_time.setText(item.getCreateTime());
				TextView tv_huifu_content = (TextView) jiaoliu_huifu
						.findViewById(R.id.tv_huifu_content);
				tv_huifu_content.setText(item.getMessage().getContent());
				view.addView(jiaoliu_huifu);
			}
		} else {
			view.setVisibility(View.GONE);
			view.removeAllViews();
		}
	}

}
