/*
 * Shows the questions asked about one position, each with its replies, and opens the screen for
 * asking a new one. The position arrives as a serialized extra read in getIntentInfo; its title
 * fills the header and its id keys the listQuestion request. loadQuestions runs on every onResume,
 * so coming back from the ask screen reloads the list. The response replaces the questions field,
 * which JiaoliuAdapter reads directly. For each row getView fills in the question and hands its
 * replies to handleHuifu, which rebuilds that row's reply container.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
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
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TiWenActivity extends BaseActivity{
	/**
	 * Read by loadViewLayout, loadQuestions and the header button's handler, so it must be
	 * non-null before any of them run, or they throw NullPointerException.
	 */
	private MyPosition item;
	private ListView lv_tiwen;
	JiaoliuAdapter mAdapter;
	List<JiaoLiu> questions;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ti_wen);
		// The header's right button becomes the ask action that onClickEvent handles.
		tv_head_title.setText(item.title);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("提问");
		
		lv_tiwen = getView(R.id.lv_tiwen);
		
	}
	
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}
	
	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_head_right:
			// Passes the same position on, so the new question is sent with this position's id.
			Intent intent = new Intent(CTX,TiwenCommitActivity.class);
			intent.putExtra("item", item);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Reloading on resume rather than once at creation lets a question just posted on
		// TiwenCommitActivity, which finishes on success, show up when this screen returns to the
		// front.
		super.onResume();
		loadQuestions();
	}
	
	protected void loadQuestions(){
		super.processgetdata();
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The id is sent as text: item.id + "" turns 42 into "42".
		map.put("positionId", item.id+"");
		String jsonStr = JsonUtil.xuanshangJSON("listQuestion", map);
		super.getDataFromServer(jsonStr,new DefaultParser(),new DataCallback<CommonResponse<String>>() {

			@Override
			public void processData(CommonResponse<String> response,
					boolean success) {
				// Failures end in different toasts: success false gives the network error toast, a
				// null response or a body that isn't JSON gives the network exception toast.
				if (success) {
					if (response != null) {
						String backMsg = response.backMsg;
						if(TextUtils.isEmpty(backMsg)){
							ToastUtils.showShort(CTX, "暂时无数据");
							return ;
						}
						// A body equal to the literal text "/r/n" is also treated as no data.
						if("/r/n".equals(backMsg)){
							ToastUtils.showShort(CTX, "暂时无数据");
							return ;
						}
						LogUtils.logd("backMsg-->  " + backMsg);
						if (TextUtils.isEmpty(backMsg)) {
							ToastUtils.toast(CTX, "服务器返回为空");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(backMsg);
								String status = jsonObject.getString("status");
								String message = jsonObject.getString("message");
								// Only status "1" counts as success; any other status shows the
								// server's message and leaves the list as it was.
								if("1".equals(status)){
									// Replaces the list each time; the adapter reads the field
									// questions directly, so notifyDataSetChanged is enough to
									// show the new list.
									questions = JSON.parseArray(message, JiaoLiu.class);
									// An empty or null result empties the list shown too and
									// shows a toast.
									if(questions!=null&&questions.size()>0){
										// The adapter is created only once a non-empty list
										// exists.
										if(mAdapter==null){
											mAdapter = new JiaoliuAdapter();
											lv_tiwen.setAdapter(mAdapter);
										}else{
											mAdapter.notifyDataSetChanged();
										}
									}else{
										if(mAdapter!=null)mAdapter.notifyDataSetChanged();
										ToastUtils.showShort(CTX, "暂时无数据");
									}
								}else{
									MyToast.showToast(context, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								MyToast.showNetExceptionToast(context);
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

	private void handleHuifu(LinearLayout view,List<JiaoLiuReply> list){
		if(list!=null&&list.size()>0){
			// The ListView recycles rows, so reply views left from whichever question this row
			// showed before must be cleared before the new ones are added.
			view.removeAllViews();
			for(final JiaoLiuReply item: list){
				view.setVisibility(View.VISIBLE);
				// One jiaoliu_item_2 view per reply, tagged with that reply, showing its message's
				// sender name and content and its creation time.
				View jiaoliu_huifu = inflater.inflate(R.layout.jiaoliu_item_2, null);
				jiaoliu_huifu.setTag(item);
				TextView tv_huifu_name = (TextView) jiaoliu_huifu.findViewById(R.id.tv_huifu_name);
				tv_huifu_name.setText(item.getMessage().getSenderName());
				TextView tv_huifu_time = (TextView) jiaoliu_huifu.findViewById(R.id.tv_huifu_time);
				tv_huifu_time.setText(item.getCreateTime());
				TextView tv_huifu_content = (TextView) jiaoliu_huifu.findViewById(R.id.tv_huifu_content);
				tv_huifu_content.setText(item.getMessage().getContent());
				view.addView(jiaoliu_huifu);
			}
		}else{
			// With no replies the container is hidden and emptied, so a recycled row never keeps
			// another question's replies.
			view.setVisibility(View.GONE);
			view.removeAllViews();
		}
	}
	/**
	 * Reads questions from the activity, so the data always comes from the last successful load.
	 */
	class JiaoliuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// questions becomes null when parseArray returns null; the guard then reports zero
			// rows instead of throwing.
			return questions == null ? 0 : questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids don't stay with a question across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			JiaoLiuHolder holder;
			// Child views are inflated and looked up only for a new row; a recycled convertView
			// brings its JiaoLiuHolder in its tag.
			if(convertView==null){
				view = inflater.inflate(R.layout.jiao_item_1, null);
				holder = new JiaoLiuHolder();
				holder.tv_u_name = (TextView) view.findViewById(R.id.tv_u_name);
				holder.tv_question_time = (TextView) view.findViewById(R.id.tv_question_time);
				holder.tv_question_content = (TextView) view.findViewById(R.id.tv_question_content);
				holder.bt_huifu = (Button) view.findViewById(R.id.bt_huifu);
				holder.ll_huifu_content = (LinearLayout) view.findViewById(R.id.ll_huifu_content);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (JiaoLiuHolder) view.getTag();
			}
			JiaoLiu item = (JiaoLiu) getItem(position);
			holder.tv_u_name.setText(item.getMessage().getSenderName());
			holder.tv_question_time.setText(item.getCreateTime());
			holder.tv_question_content.setText(item.getMessage().getContent());
			// The reply button is hidden on every row, so this screen only displays replies.
			holder.bt_huifu.setVisibility(View.GONE);
			handleHuifu(holder.ll_huifu_content,item.getChildMessage());
			return view;
		}
		
	}
	
	/**
	 * Caches the child views of one jiao_item_1 row so getView skips findViewById on recycled
	 * rows.
	 */
	class JiaoLiuHolder{
		TextView tv_u_name,tv_question_time,tv_question_content;
		Button bt_huifu;
		LinearLayout ll_huifu_content;
	}
}
