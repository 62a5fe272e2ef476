package com.dorvalio.HunterOn.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.MessageInfoAdapter;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.parser.CountParser;
import com.dorvalio.HunterOn.parser.MessageParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows two paged server lists of the "listMessage" request in one screen: msgType "0" in
 * lv_message_msg and msgType "1000" in lv_message_notice. An optional "search" extra and a
 * read-status filter from the popup narrow both lists.
 */
public class MessageActivity extends BaseActivity implements
		OnScrollListener {

	private RelativeLayout rl_message_head;
	private Button btn_message_head_right,btn_head_search_1;
	private Button btn_message_msg, btn_message_notice, btn_message_head_left;

	private ListView lv_message_msg, lv_message_notice;

	/**
	 * All reloads go through this handler, so fetches start from the main thread. Code 1 fetches
	 * the next msgType "0" page, code 2 the next msgType "1000" page, both with the search term when
	 * there is one, and code 3 reloads whichever list is visible.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(TextUtils.isEmpty(searchKey)){
					getMsgInfo();
				}else{
					getSearchInfoMsg(searchKey);
				}
				break;
			case 2:
				if(TextUtils.isEmpty(searchKey)){
					getNoticeInfo();
				}else{
					getSearchInfoNotice(searchKey);
				}
				break;
			case 3:
				// reload the visible list after the read-status filter changed
				if (lv_message_notice.isShown()) {
					isnoticeHaveMore = true;
					noticepagenumber = 1;
					if (noticeList != null) {
						noticeList.clear();
					}
					if (noticeAdapter != null) {
						noticeAdapter.notifyDataSetChanged();
					}
					if(TextUtils.isEmpty(searchKey)){
						getNoticeInfo();
					}else{
						getSearchInfoNotice(searchKey);
					}
					
				} else if (lv_message_msg.isShown()) {
					ismsgHaveMore = true;
					msgpagenumber = 1;
					if (msgList != null) {
						msgList.clear();
					}
					if(msgAdapter!=null)
					{
						msgAdapter.notifyDataSetChanged();
					}
					if(TextUtils.isEmpty(searchKey)){
						getMsgInfo();
					}else{
						getSearchInfoMsg(searchKey);
					}
					
				}
				break;
			default:
				break;
			}
		};
	};


	/**
	 * Chooses which lists onResume and refreshCountsAndLists reload: 1 for the notice list only, -1 for
	 * the msg list only, 0 for both. It starts at 0, so the first resume loads both.
	 */
	int showData = 0;
	/**
	 * Read-status filter: -1 means all and adds no "readStatus" key, 1 means read and 0 means
	 * unread.
	 */
	int readStatus = -1;
	/**
	 * These two lists are never replaced, only cleared and appended to, because each adapter is
	 * built on the list object itself.
	 */
	List<MessageDetail> msgList = new ArrayList<MessageDetail>();
	List<MessageDetail> noticeList = new ArrayList<MessageDetail>();

	MessageInfoAdapter msgAdapter, noticeAdapter;

	/**
	 * Page numbers start at 1. They are raised before a fetch and lowered again by pageJianjian
	 * when that fetch fails.
	 */
	int msgpagenumber = 1, noticepagenumber = 1;
	int msgtotalcount, noticetotalcount;
	int msglastVisibleIndex, noticelastVisibleIndex;
	/**
	 * These flags are set false once the local list already holds totalcount items. They are set
	 * true again when a list is reloaded from page 1, by onResume or by the filter in handler case 3.
	 */
	boolean ismsgHaveMore = true, isnoticeHaveMore = true;
	List<MessageDetail> backList;
	List<MessageDetail> backnoticeList;
	String searchKey;

	private View popView;
	PopupWindow pop;
	TextView tv_pop_0, tv_pop_1, tv_pop_2,tv_pop_3,tv_pop_4,tv_pop_5,tv_pop_6;
	
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		searchKey = getIntent().getStringExtra("search");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.message);
		head_layout.setVisibility(View.GONE);
	}

	@Override
	protected void findViewById() {
		rl_message_head =  getView(R.id.rl_message_head);
		btn_message_head_right = (Button) findViewById(R.id.btn_message_head_right);
		btn_head_search_1 =  (Button)findViewById(R.id.btn_head_search_1);
		btn_message_msg = (Button) findViewById(R.id.btn_message_msg);
		btn_message_notice = (Button) findViewById(R.id.btn_message_notice);
		btn_message_head_left = (Button) findViewById(R.id.btn_message_head_left);

		lv_message_msg = (ListView) findViewById(R.id.lv_message_msg_1);
		lv_message_notice = (ListView) findViewById(R.id.lv_message_notice);
		lv_message_msg.setVisibility(View.VISIBLE);
		lv_message_notice.setVisibility(View.GONE);
		
		
		// The popup reuses a seven-row layout. Only rows 0 to 2 are shown, as all, read and
		// unread, and the rest are hidden.
		popView = inflater.inflate(R.layout.pop_for_houxuanren_hr, null);
		tv_pop_0 = (TextView) popView.findViewById(R.id.tv_pop_0);
		tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);
		tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);

		tv_pop_3= (TextView) popView.findViewById(R.id.tv_pop_3);
		tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);
		tv_pop_5 = (TextView) popView.findViewById(R.id.tv_pop_5);
		tv_pop_6 = (TextView) popView.findViewById(R.id.tv_pop_6);

		tv_pop_0.setText("全部");
		tv_pop_1.setText("已读");
		tv_pop_2.setText("未读");

		tv_pop_3.setVisibility(View.GONE);
		tv_pop_4.setVisibility(View.GONE);
		tv_pop_5.setVisibility(View.GONE);
		tv_pop_6.setVisibility(View.GONE);	

		
	}

	@Override
	protected void setListener() {
		btn_message_head_left.setOnClickListener(this);
		btn_message_msg.setOnClickListener(this);
		btn_message_notice.setOnClickListener(this);
		btn_message_head_right.setOnClickListener(this);
		btn_head_search_1.setOnClickListener(this);
		lv_message_msg.setOnScrollListener(this);
		lv_message_msg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from msgList directly, which holds the same data the msg adapter shows.
				MessageDetail msg = msgList.get(position);
				skipActivity(1013, "msg", msg, MessageDetailActivity.class);
			}
		});
		lv_message_notice.setOnScrollListener(this);
		lv_message_notice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MessageDetail msg = (MessageDetail) noticeAdapter
						.getItem(position);
				skipActivity(1013, "msg1", msg, MessageDetailActivity.class);
			}
		});
		
		// The popup rows send their clicks to onClickEvent through CTX, where they set readStatus.
		tv_pop_0.setOnClickListener(CTX);
		tv_pop_1.setOnClickListener(CTX);
		tv_pop_2.setOnClickListener(CTX);

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_message_head_left:
			finish();
			break;
		// Pressing btn_message_msg makes lv_message_notice visible and sets showData to 1. That
		// makes onResume reload only the notice list, and makes handler case 3 act on the notice
		// list.
		case R.id.btn_message_msg:
			btn_message_msg.setBackgroundResource(R.drawable.msg_left_press);
			btn_message_notice.setBackgroundResource(R.drawable.msg_right);
			lv_message_msg.setVisibility(View.GONE);
			lv_message_notice.setVisibility(View.VISIBLE);
			showData = 1;
			break;
		// Pressing btn_message_notice makes lv_message_msg visible and sets showData to -1.
		case R.id.btn_message_notice:
			btn_message_msg.setBackgroundResource(R.drawable.msg_left);
			btn_message_notice.setBackgroundResource(R.drawable.msg_right_press);
			lv_message_msg.setVisibility(View.VISIBLE);
			lv_message_notice.setVisibility(View.GONE);
			showData = -1;
			break;
		case R.id.btn_message_head_right:
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int x = location[0];
			// Places the popup 60 px below the top of the pressed button. It is rebuilt on every
			// press, and the tv_pop cases below dismiss the most recent one.
			int y = location[1] + 60;
			pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
			break;
			
		case R.id.btn_head_search_1:
			showPop(rl_message_head);
			break;
			
		case R.id.tv_pop_0:
			// The pop field is only set by btn_message_head_right, so these rows can only be
			// tapped after that popup has been shown.
			readStatus = -1;
			pop.dismiss();
			mHandler.sendEmptyMessage(3);
			break;
		case R.id.tv_pop_1:
			readStatus = 1;
			pop.dismiss();
			mHandler.sendEmptyMessage(3);
			break;
		case R.id.tv_pop_2:
			readStatus = 0;
			pop.dismiss();
			mHandler.sendEmptyMessage(3);
			break;			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resets paging and empties the lists that refreshCountsAndLists is about to refill. Without
		// this, returning from the detail screen would append page 1 onto the rows already shown.
		if (showData == 1) {
			isnoticeHaveMore = true;
			noticepagenumber = 1;
			if (noticeList != null) {
				noticeList.clear();
			}
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			}

		} else if (showData == -1) {
			ismsgHaveMore = true;
			msgpagenumber = 1;
			if (msgList != null) {
				msgList.clear();
			}

			if (msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}

		} else if (showData == 0) {
			isnoticeHaveMore = true;
			noticepagenumber = 1;
			if (noticeList != null) {
				noticeList.clear();
			}
			if (noticeAdapter != null) {
				noticeAdapter.notifyDataSetChanged();
			}

			ismsgHaveMore = true;
			msgpagenumber = 1;
			if (msgList != null) {
				msgList.clear();
			}

			if (msgAdapter != null) {
				msgAdapter.notifyDataSetChanged();
			}
		}

		refreshCountsAndLists();
	}



	/**
	 * Refreshes both unread counters, then the lists selected by showData. When a searchKey is
	 * present, the search requests are used instead.
	 */
	protected void refreshCountsAndLists() {

		// The counter for msgType "1000" is written into btn_message_msg, and the counter for "0"
		// into btn_message_notice.
		getNotReadMsg("1000");
		getNotReadMsg("0");
		if(TextUtils.isEmpty(searchKey)){
			if (showData == 1) {
				getNoticeInfo();
			} else if (showData == -1) {
				getMsgInfo();
			} else if (showData == 0) {
				getNoticeInfo();
				getMsgInfo();
			}
		}else{
			if (showData == 1) {
				getSearchInfoNotice(searchKey);
			} else if (showData == -1) {
				getSearchInfoMsg(searchKey);
			} else if (showData == 0) {
				getSearchInfoNotice(searchKey);
				getSearchInfoMsg(searchKey);
			}			
		}

	}

	/**
	 * The search requests always send readStatus when it is 0 or 1. The unsearched requests only
	 * send it when searchKey is empty.
	 */
	private void getSearchInfoNotice(String searchKey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgType", "1000");
		map.put("searchKey", searchKey);
		map.put("pgNumber", noticepagenumber + "");
		switch (readStatus) {
		case 0: //未读
			map.put("readStatus", "0");
			break;
		case 1: //已读
			map.put("readStatus", "1");
			break;
		}
		super.getDataFromServer(JsonUtil.xuanshangJSON("listMessage", map),
				new MessageParser(), new DataCallback<CommonResponse<MessageDetail>>() {
					@Override
					public void processData(CommonResponse<MessageDetail> response, boolean success) {		
						if (success) {
							if (response != null) {
								if (response.getState()) {
									String totalcount = response.totalcount;
									// Integer.parseInt throws if totalcount is null or not
									// numeric. For example, with 20 rows held and a totalcount of
									// 20, nothing is added and paging stops.
									noticetotalcount = Integer.parseInt(totalcount);
									if (noticeList.size() >= noticetotalcount) {

										isnoticeHaveMore = false;
									} else {
										backnoticeList = response.getData();
										// An empty page from the notice request adds nothing and
										// shows no toast, unlike the msg requests.
										if (backnoticeList.size() > 0) {
											noticeList.addAll(backnoticeList);
											if (noticeAdapter == null) {
												noticeAdapter = new MessageInfoAdapter(CTX,noticeList, "notice");
												lv_message_notice.setAdapter(noticeAdapter);
											} else {
												noticeAdapter.notifyDataSetChanged();
											}
										}
									}

								} else {
									MyToast.showToast(context, response.getError());
									// A failed request rolls back the page counter raised by
									// onScrollStateChanged, so the next scroll asks for the same
									// page again.
									pageJianjian(1);
								}
							} else {
								MyToast.showNetExceptionToast(context); // 网络连接异常
								pageJianjian(1);
							}
						} else {
							MyToast.showNetErrorToast(context); // 网络连接异常
							pageJianjian(1);
						}
					}
				});
	}
	
	private void getSearchInfoMsg(String searchKey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgType", "0");
		map.put("searchKey", searchKey);
		map.put("pgNumber", msgpagenumber + "");
		switch (readStatus) {
		case 0: //未读
			map.put("readStatus", "0");
			break;
		case 1: //已读
			map.put("readStatus", "1");
			break;
		}
		super.getDataFromServer(JsonUtil.xuanshangJSON("listMessage", map),
				new MessageParser(), new DataCallback<CommonResponse<MessageDetail>>() {
					@Override
					public void processData(CommonResponse<MessageDetail> response, boolean success) {		
						if (success) {
							if (response != null) {
								if (response.getState()) {
									String totalcount = response.totalcount;
									msgtotalcount = Integer.parseInt(totalcount);
									if (msgList.size() >= msgtotalcount) {

										ismsgHaveMore = false;
									} else {

										backList = response.getData();
										if (backList.size() > 0) {
											msgList.addAll(backList);
											if (msgAdapter == null) {
												msgAdapter = new MessageInfoAdapter(CTX,msgList, "message");
												lv_message_msg.setAdapter(msgAdapter);
											} else {
												msgAdapter.notifyDataSetChanged();
											}
										} else {
											ToastUtils.showShort(CTX,
													"暂无更多数据");
										}

									}

								} else {
									MyToast.showToast(context, response.getError());
									pageJianjian(0);
								}
							} else {
								MyToast.showNetExceptionToast(context); // 网络连接异常
								pageJianjian(0);
							}
						} else {
							MyToast.showNetErrorToast(context); // 网络连接异常
							pageJianjian(0);
						}
					}

				});
	}	
	
	
	private void getMsgInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgType", "0");
		map.put("pgNumber", msgpagenumber + "");
		if (TextUtils.isEmpty(searchKey)) {
			switch (readStatus) {
			case 0: //未读
				map.put("readStatus", "0");
				break;
			case 1: //已读
				map.put("readStatus", "1");
				break;
			}
		}
		super.getDataFromServer(JsonUtil.xuanshangJSON("listMessage", map),
				new MessageParser(), new DataCallback<CommonResponse<MessageDetail>>() {
					@Override
					public void processData(CommonResponse<MessageDetail> response, boolean success) {		
						if (success) {
							if (response != null) {
								if (response.getState()) {
									String totalcount = response.totalcount;
									msgtotalcount = Integer.parseInt(totalcount);
									if (msgList.size() >= msgtotalcount) {

										ismsgHaveMore = false;
									} else {

										backList = response.getData();
										if (backList.size() > 0) {
											msgList.addAll(backList);
											if (msgAdapter == null) {
												msgAdapter = new MessageInfoAdapter(CTX,msgList, "message");
												lv_message_msg.setAdapter(msgAdapter);
											} else {
												msgAdapter.notifyDataSetChanged();
											}
										} else {
											ToastUtils.showShort(CTX,
													"暂无更多数据");
										}

									}

								} else {
									MyToast.showToast(context, response.getError());
									pageJianjian(0);
								}
							} else {
								MyToast.showNetExceptionToast(context); // 网络连接异常
								pageJianjian(0);
							}
						} else {
							MyToast.showNetErrorToast(context); // 网络连接异常
							pageJianjian(0);
						}
					}

				});
	}

	private void getNoticeInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgType", "1000");
		map.put("pgNumber", noticepagenumber + "");
		if (TextUtils.isEmpty(searchKey)) {
			switch (readStatus) {
			case 0: //未读
				map.put("readStatus", "0");
				break;
			case 1: //已读
				map.put("readStatus", "1");
				break;
			}
		}
		super.getDataFromServer(JsonUtil.xuanshangJSON("listMessage", map),
				new MessageParser(), new DataCallback<CommonResponse<MessageDetail>>() {
					@Override
					public void processData(CommonResponse<MessageDetail> response, boolean success) {		
						if (success) {
							if (response != null) {
								if (response.getState()) {
									String totalcount = response.totalcount;
									noticetotalcount = Integer.parseInt(totalcount);
									if (noticeList.size() >= noticetotalcount) {

										isnoticeHaveMore = false;
									} else {
										backnoticeList = response.getData();
										if (backnoticeList.size() > 0) {
											noticeList.addAll(backnoticeList);
											if (noticeAdapter == null) {
												noticeAdapter = new MessageInfoAdapter(CTX,noticeList, "notice");
												lv_message_notice.setAdapter(noticeAdapter);
											} else {
												noticeAdapter.notifyDataSetChanged();
											}
										}
									}

								} else {
									MyToast.showToast(context, response.getError());
									pageJianjian(1);
								}
							} else {
								MyToast.showNetExceptionToast(context); // 网络连接异常
								pageJianjian(1);
							}
						} else {
							MyToast.showNetErrorToast(context); // 网络连接异常
							pageJianjian(1);
						}
					}
				});
	}

	/**
	 * Type 0 rolls back the msg page counter and type 1 rolls back the notice counter. Neither
	 * ever goes below 1.
	 */
	private void pageJianjian(int type) {
		if (type == 0) {
			if (msgpagenumber > 1) {
				msgpagenumber--;
			}
		} else if (type == 1) {
			if (noticepagenumber > 1) {
				noticepagenumber--;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getId() == R.id.lv_message_msg_1) {
			// The load is triggered only when scrolling stops with the last row visible. For
			// example, with first=15 and visible=5, the index is 20, which equals an adapter count
			// of 20. The adapter exists only once a first page with rows has loaded.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && msgAdapter != null
					&& msglastVisibleIndex == msgAdapter.getCount()) {
				if (ismsgHaveMore) {
					msgpagenumber++;
					mHandler.sendEmptyMessage(1);
				} else {
					ToastUtils.showShort(CTX, "暂无更多数据");
				}

			}
		} else if (view.getId() == R.id.lv_message_notice) {

			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && noticeAdapter != null
					&& noticelastVisibleIndex == noticeAdapter.getCount()) {
				if (isnoticeHaveMore) {
					noticepagenumber++;
					mHandler.sendEmptyMessage(2);
				} else {
					ToastUtils.showShort(CTX, "暂无更多数据");
				}

			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getId() == R.id.lv_message_msg_1) {
			// This is one past the last visible position, which is what the adapter count is
			// compared against.
			msglastVisibleIndex = firstVisibleItem + visibleItemCount;
		} else if (view.getId() == R.id.lv_message_notice) {
			noticelastVisibleIndex = firstVisibleItem + visibleItemCount;
		}

	}

	private void getNotReadMsg(final String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msgType", type);
		super.getDataFromServer(JsonUtil.xuanshangJSON("countMessage", map),
				new CountParser(), new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {		
						// The countMessage reply carries the count in its error field, and that
						// value is what appears in brackets on the button.
						if (success && response!=null
								&& response.getState()) {

							if (type.equals("1000")) { // 通知
								btn_message_msg.setText("消息(" + response.getError() + ")");
							} else { // 消息
								btn_message_notice.setText("通知(" + response.getError() + ")");
							}
						}
					}

				});
	}
}
