/*
 * Shows a paged list of job positions, with a header popup that picks a filter and a per-row
 * button. loadPositions picks the request: a keyword search when the intent carried one, getPost
 * for HR users, and getLTPost for other users, using the action chosen in the popup. Pages
 * accumulate in the shared field list, which PositionAdapter reads on every call. Filter taps and
 * onResume reset pagenumber to 1 and clear list before reloading. A scroll that comes to rest at
 * the bottom bumps pagenumber and posts to mHandler, and refused or failed loads step it back with
 * pageJianjian.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPosititonActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Finishes the activity on any message it receives, whatever its what value.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
			super.handleMessage(msg);
		}
	};
	ListView commonlist;
	PopupWindow pop;
	private View popView;
	/**
	 * Six popup items, assigned in findViewById from popView; onClickEvent maps each one to a
	 * fixed statusType.
	 */
	TextView tv_pop_1,tv_pop_2,tv_pop_3, tv_pop_4,tv_pop_5,tv_pop_6;
	/**
	 * The status sent by getPost; -1 means no status parameter at all, and the default 0 matches
	 * the HR title set in findViewById.
	 */
	int statusType = 0;
	/**
	 * One-based page number sent as pgNumber by both paged loaders; the scroll handler raises it
	 * and pageJianjian lowers it.
	 */
	int pagenumber = 1;
	/**
	 * list is the accumulated rows the adapter shows; listget holds only the last page parsed by
	 * getPost.
	 */
	List<MyPosition> list,listget;
	/**
	 * Read from the intent extra "search"; when non-empty, loadPositions searches instead of
	 * listing by page.
	 */
	String searchKey;

	@Override
	protected void getIntentInfo() {
		searchKey = getIntent().getStringExtra("search");
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.post_list_layout);
	}

	/**
	 * setListener dereferences the views assigned here, so it needs this to have run first.
	 */
	@Override
	protected void findViewById() {
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("筛选");
		commonlist = (ListView) findViewById(R.id.post_listView);

		popView = inflater.inflate(R.layout.pop_for_myposition_hr, null);
		tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);
		tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);
		tv_pop_3 = (TextView) popView.findViewById(R.id.tv_pop_3);
		tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);
		tv_pop_5 = (TextView) popView.findViewById(R.id.tv_pop_5);
		tv_pop_6 = (TextView) popView.findViewById(R.id.tv_pop_6);

		// HR users and other users share one popup layout but get different labels and visible
		// items. For HR, the title starts as the open-positions filter, matching the default
		// statusType 0.
		if(!user.isHR()){
			tv_pop_1.setText("全部职位");
			tv_pop_2.setText("我的职位");
			tv_pop_3.setText("关注职位");
			tv_pop_4.setText("安排职位");
			tv_pop_4.setVisibility(View.GONE);
			tv_pop_5.setVisibility(View.GONE);
			tv_pop_6.setVisibility(View.GONE);
		}else{
			tv_pop_1.setText("全部职位");
			tv_pop_2.setText("开放职位");
			tv_pop_3.setText("草稿职位");
			tv_pop_3.setVisibility(View.GONE);
			tv_pop_4.setText("已经关闭");
			tv_pop_5.setText("申请关闭");
			tv_pop_6.setText("暂停职位");
			tv_head_title.setText("开放职位");
		}
	}

	/**
	 * Request action used only by getLTPost, the non-HR path; getPost always sends "listPosition".
	 */
	String ltaction = "listPositionAssign";
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// The popup is placed at the button's left edge, 60 pixels below its top. A new
		// PopupWindow is built on every tap around the same popView. The transparent background
		// plus outside-touchable lets a tap outside close it.
		case R.id.btn_head_right:
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int x = location[0];
			int y = location[1] + 60;
			pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
			break;
		// Each filter case resets paging the same way. Clearing list is what lets the paging guard
		// send the request, since totalCount still holds the previous filter's value: with 10 old
		// rows and totalCount 10, an uncleared list would be refused.
		case R.id.tv_pop_1:
			TextView tv = (TextView) v;
			ltaction = "listPosition";
			statusType = -1;
			pagenumber = 1;
			isHaveMore = true;
			if(list!=null)list.clear();
			if(adapter!=null)adapter.notifyDataSetChanged();
			loadPositions();
			pop.dismiss();
			tv_head_title.setText(tv.getText().toString());
			break;
		case R.id.tv_pop_2:
			tv = (TextView) v;
			ltaction = "listPositionAssign";
			statusType = 0;
			pagenumber = 1;
			isHaveMore = true;
			if(list!=null)list.clear();
			if(adapter!=null)adapter.notifyDataSetChanged();
			loadPositions();
			pop.dismiss();
			tv_head_title.setText(tv.getText().toString());
			break;
		case R.id.tv_pop_3:
			tv = (TextView) v;
			ltaction = "listPositionCollection";
			statusType = 1;
			pagenumber = 1;
			isHaveMore = true;
			if(list!=null)list.clear();
			if(adapter!=null)adapter.notifyDataSetChanged();
			loadPositions();
			pop.dismiss();
			tv_head_title.setText(tv.getText().toString());
			break;
		// Items 4 to 6 keep the current ltaction and change only statusType, which is sent only on
		// the HR path.
		case R.id.tv_pop_4:
			tv = (TextView) v;
			statusType = 2;
			pagenumber = 1;
			isHaveMore = true;
			if(list!=null)list.clear();
			if(adapter!=null)adapter.notifyDataSetChanged();
			loadPositions();
			pop.dismiss();
			tv_head_title.setText(tv.getText().toString());
			break;
		case R.id.tv_pop_5:
			tv = (TextView) v;
			statusType = 3;
			pagenumber = 1;
			isHaveMore = true;
			if(list!=null)list.clear();
			if(adapter!=null)adapter.notifyDataSetChanged();
			loadPositions();
			pop.dismiss();
			tv_head_title.setText(tv.getText().toString());
			break;
		case R.id.tv_pop_6:
			tv = (TextView) v;
			statusType = 4;
			pagenumber = 1;
			isHaveMore = true;
			if(list!=null)list.clear();
			if(adapter!=null)adapter.notifyDataSetChanged();
			loadPositions();
			pop.dismiss();
			tv_head_title.setText(tv.getText().toString());
			break;
		}
	}

	/**
	 * onClickEvent has cases for the ids of these six popup items.
	 */
	@Override
	protected void setListener() {
		tv_pop_1.setOnClickListener(CTX);
		tv_pop_2.setOnClickListener(CTX);
		tv_pop_3.setOnClickListener(CTX);
		tv_pop_4.setOnClickListener(CTX);
		tv_pop_5.setOnClickListener(CTX);
		tv_pop_6.setOnClickListener(CTX);
		commonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.logd("点击");
				// The row's MyPosition object itself is put on the intent for the detail screen.
				MyPosition item = (MyPosition) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(context, PositionDetailsActivity.class);
				intent.putExtra("item", item);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// Scroll events drive paging through onScroll and onScrollStateChanged below.
		commonlist.setOnScrollListener(this);
	}
	
	/**
	 * Created on the first non-empty page and then reused; later loads only call
	 * notifyDataSetChanged.
	 */
	PositionAdapter adapter;

	@Override
	protected void onResume() {
		super.onResume();
		// Clears every buffer before reloading, so returning from a detail screen reloads from page
		// 1 into an empty list. notifyDataSetChanged keeps the ListView from
		// showing rows that are no longer in list.
		if(adapter!=null){
			pagenumber = 1;
			if(list!=null)list.clear();
			if(listget!=null)listget.clear();
			if(myPositions!=null)myPositions.clear();
			adapter.notifyDataSetChanged();
		}
		loadPositions();
	}
	
	/**
	 * Decides between the three loaders; searchKey wins over the HR check.
	 */
	protected void loadPositions(){
		if(TextUtils.isEmpty(searchKey)){
			if(user.isHR()){
				getPost();
			}else{
				getLTPost();
			}
		}else {
			searchPositions();
		}
	}

	/**
	 * Sends only searchKey, with no page number. The parsed array replaces list instead of being
	 * appended to it, so each call shows one result set. An empty result only shows a toast.
	 */
	private void searchPositions() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("searchKey", searchKey);
		super.getDataFromServer(JsonUtil.xuanshangJSON("listPosition", map), 
				new DefaultParser(), new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						if(success){
							if(response!=null){
								String backMsg = response.backMsg;
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status") ;
									String message = json.getString("message");
									if("1".equals(status)){
										JSONObject messageObj = new JSONObject(message);
										String resultList = messageObj.getString("resultList");
										totalCount = messageObj.getInt("totalCount");
										
										list = JSON.parseArray(resultList, MyPosition.class);
										if(list!=null&&list.size()>0){
											if (adapter == null){
												adapter = new PositionAdapter();
												commonlist.setAdapter(adapter);
											}else{
												adapter.notifyDataSetChanged();
											}
										}else{
											ToastUtils.showShort(CTX, "暂无数据");
										}
									}else{
										MyToast.showToast(context,message);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								MyToast.showNetExceptionToast(context);
							}
						}else{
							MyToast.showNetErrorToast(context);
						}
					}
				});
	}

	/**
	 * Undoes a page step, with 1 as the floor: 3 becomes 2, and 1 stays 1.
	 */
	private void pageJianjian() {
		if (pagenumber > 1) {
			pagenumber--;
		}
	}

	/**
	 * Index one past the last visible row, kept by onScroll for the idle check.
	 */
	int lastVisibleIndex;
	/**
	 * The last page parsed by getLTPost before it is appended to list.
	 */
	List<MyPosition> myPositions;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Bottom detection: first visible row 15 with 5 rows visible gives 20, which equals a
		// count of 20 only when the last row is on screen. The load then runs through mHandler.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleIndex == adapter.getCount()) {
			if (isHaveMore) {
				pagenumber++;
				mHandler.sendEmptyMessage(1);
			}else{
				ToastUtils.showShort(CTX, "暂无更多数据");
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount ;
	}
	/**
	 * Any message reloads through loadPositions; the scroll handler sends message 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadPositions();
		}
	};
	/**
	 * Total rows reported by the server's last successful page, used by both paging guards.
	 */
	int totalCount;
	boolean isHaveMore = true;
	
	/**
	 * Non-HR paged load: it sends pgNumber under the action chosen in the popup and appends each
	 * non-empty page to list. Every failure branch calls pageJianjian so the next scroll asks for
	 * the same page again.
	 */
	private void getLTPost() {
		// Paging guard: once the accumulated list holds at least totalCount rows, no request is
		// sent. totalCount of 0 means no page has reported a total yet, so the first request
		// always goes out. For example, totalCount 25 with 25 rows loaded only shows the toast and
		// undoes the scroll's page step.
		if (list != null && list.size() >= totalCount && totalCount != 0){
			ToastUtils.showShort(CTX, "暂无更多数据");
			pageJianjian();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pgNumber", pagenumber+"");
			getDataFromServer(JsonUtil.xuanshangJSON(ltaction, map), 
			new DefaultParser(), new DataCallback<CommonResponse<String>>() {
				@Override
				public void processData(CommonResponse<String> response, boolean success) {
					if (success) {
						if (response != null) {
							String backMsg = response.backMsg;
							// Logs the second half of the reply minus its last character: a length
							// of 10 gives characters 5 to 8, and a length of 0 or 1 gives an empty
							// string.
							String backMsgTail = backMsg.substring(backMsg.length()/2,Math.max(0,backMsg.length()-1));
							LogUtils.logd("dd " + backMsgTail);
							try {
								JSONObject json = new JSONObject(backMsg);
								String status = json.getString("status");
								String message = json.getString("message");
								if ("1".equals(status)) {
									JSONObject messageObj = new JSONObject(message);
									String resultList = messageObj.getString("resultList");
									totalCount = messageObj.getInt("totalCount");
										// list is created on demand, so the first page appends to
										// an empty list rather than a null one.
										if (list == null) {
											list = new ArrayList<MyPosition>();
										}
									myPositions = JSON.parseArray(resultList, MyPosition.class);
									if(myPositions!=null&&myPositions.size()>0){
										list.addAll(myPositions);
										if(adapter == null){
											adapter = new PositionAdapter();
											commonlist.setAdapter(adapter);
										}else{
											adapter.notifyDataSetChanged();
										}
									}else{
										ToastUtils.showShort(CTX, "暂无数据");
									}
								}else{
									MyToast.showToast(context,message);
									pageJianjian();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pageJianjian();
							}
						}else{
							MyToast.showNetExceptionToast(context);
							pageJianjian();
						}
					}else{
						MyToast.showNetErrorToast(context);
						pageJianjian();
					}
				}
			});
		}
	}
	/**
	 * HR paged load with the same guard as getLTPost. It always sends "listPosition", and adds the
	 * status parameter only when statusType is not -1. Like getLTPost, every failure branch steps
	 * the page back.
	 */
	private void getPost() {
		if (list != null && list.size() >= totalCount && totalCount != 0){
			ToastUtils.showShort(CTX, "暂无更多数据");
			pageJianjian();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pgNumber", pagenumber+"");
			// statusType -1 comes from the first popup item and lists positions of every status.
			if(statusType!=-1){
				map.put("status", statusType+"");
			}
			super.getDataFromServer(JsonUtil.xuanshangJSON("listPosition", map), 
			new DefaultParser(), new DataCallback<CommonResponse<String>>() {
				@Override
				public void processData(CommonResponse<String> response, boolean success) {
					if (success) {
						if (response != null) {
							String backMsg = response.backMsg;
							LogUtils.logd("backMsg--> "+" "+backMsg);
							try {
								JSONObject json = new JSONObject(backMsg);
								String status = json.getString("status");
								String message = json.getString("message");
								if("1".equals(status)){
									JSONObject messageObj = new JSONObject(message);
									String resultList = messageObj.getString("resultList");
									totalCount = messageObj.getInt("totalCount");
									listget = JSON.parseArray(resultList, MyPosition.class);
									if (list == null) {
										list = new ArrayList<MyPosition>();
									}
									// listget is appended before its size is checked, so an empty
									// or missing page adds nothing and only shows the toast.
									if(listget!=null)list.addAll(listget);
									if(listget!=null&&listget.size()>0){
										if (adapter == null) {
											adapter = new PositionAdapter();
											commonlist.setAdapter(adapter);
										}else{
											adapter.notifyDataSetChanged();
										}
									}else{
										ToastUtils.showShort(CTX, "暂无更多数据");
									}
								}else{
									MyToast.showToast(context,message);
									pageJianjian();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								pageJianjian();
							}
						}else{
							MyToast.showNetExceptionToast(context);
							pageJianjian();
						}
					}else{
						MyToast.showNetErrorToast(context);
						pageJianjian();
					}
				}
			});
		}
	}
	
	/**
	 * Asks the server to refresh one position by id. On status "1" it shows a toast and calls
	 * onResume, which resets to page 1 and reloads. Otherwise it shows response.getError() rather
	 * than the reply's message field.
	 */
	private void refreshPosition(View v,String id){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("id", id);
		super.getDataFromServer(JsonUtil.xuanshangJSON("refreshPosition", map), 
				new DefaultParser(), new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						if(success){
							if(response!=null){
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg--> "+" "+backMsg);
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
										if("1".equals(status)){
											json.getString("message");
											ToastUtils.showShort(CTX, "操作成功");
											onResume();
										}else{
											MyToast.showToast(context,response.getError());
										}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								MyToast.showNetExceptionToast(context);
							}
						}else{
							MyToast.showNetErrorToast(context);
						}
					}
		});
	}
	
	String guanzhuaction = null;
	/**
	 * Follows or unfollows a position for a non-HR user, depending on item.isGuanzhued(). Removal
	 * sends the stored collection id as "id", and adding sends the position id as "positionId". v
	 * must be the row's TextView button, because the reply handler casts it to relabel it.
	 */
	public void guanzhuyichu(final View v,final MyPosition item){
		HashMap<String,String> params = new HashMap<String,String>();
		if(item.isGuanzhued()){
			guanzhuaction = "removeInterestPosition";
			params.put("id", item.sessionHeadhunterCollectionId);
		}else{
			guanzhuaction = "addInterestPosition";
			params.put("positionId", item.id+ "");
		}
		final String action = guanzhuaction;
		super.getDataFromServer(JsonUtil.xuanshangJSON(guanzhuaction, params),
				new DefaultParser(),new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						if(success){
							if(response!=null){
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg--> "+" "+backMsg);
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									// The server message is shown as a toast whatever the status,
									// before the branches below react to it.
									TextView bt = (TextView) v;
									ToastUtils.showShort(CTX, message);
									// On success, the item and button are flipped locally; a follow
									// also reloads the list so the row gets its real collection id.
									// action is this tap's own, so a tap on another row before the
									// reply cannot change which branch runs.
									if("1".equals(status)){
										if("addInterestPosition".equals(action)){
											bt.setText("移除关注");
											item.setSessionHeadhunterCollectionId("1201");
											onResume();
										} else{
											item.setSessionHeadhunterCollectionId(null);
											bt.setText("关注");
										}
									}else{
										// Some server failure messages still reveal the real
										// follow state, so the button is synced to them; an existing
										// follow reloads the list for its real collection id.
										if(("该职位已经收藏").equals(message) ){
											bt.setText("移除关注");
											item.setSessionHeadhunterCollectionId("1201");
											onResume();
										}else if(("未关注").equals(message)){
											item.setSessionHeadhunterCollectionId(null);
											bt.setText("关注");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								MyToast.showNetExceptionToast(context);
							}
						}else{
							MyToast.showNetErrorToast(context);
						}
					}
				});
	}
	
	/**
	 * Reads the outer list field on every call, so it stays valid when searchPositions replaces
	 * list with a new object.
	 */
	class PositionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as an empty list rather than throwing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through HolderView tags. Visibility and text are set on every call, so
		 * a reused view does not keep another row's indicators.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.mypost_item_layout, null);
				holder = new HolderView();
				holder.post_ll = (LinearLayout) convertView.findViewById(R.id.post_ll);
				holder.tv_mypost_item_post = (TextView) convertView.findViewById(R.id.tv_mypost_item_post);// 工作头衔
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
				holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
				holder.btn_state = (TextView) convertView.findViewById(R.id.btn_state);
				holder.iv_ji = (ImageView) convertView.findViewById(R.id.iv_ji);
				holder.iv_hongdian = (ImageView) convertView.findViewById(R.id.iv_hongdian);
				holder.iv_suo = (ImageView) convertView.findViewById(R.id.iv_suo);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			MyPosition item = (MyPosition) getItem(position);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			
			if(user.isHR()){
				// For HR, the dot shows when new candidates plus requests is non-zero; for
				// example, 0 + 2 shows it.
				int redPoint = item.totalNewCandidate + item.totalRequest;
				if(redPoint!=0){
					holder.iv_hongdian.setVisibility(View.VISIBLE);
				}else{
					holder.iv_hongdian.setVisibility(View.GONE); 
				}
			}else{
				holder.iv_hongdian.setVisibility(View.GONE);
			}
			if(user.isHR()){
				// For HR, status 4 shows the icon; other statuses use INVISIBLE, which keeps its
				// space so the layout does not shift.
				if(item.status == 4){
					holder.iv_suo.setVisibility(View.VISIBLE);
				}else{
					holder.iv_suo.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.iv_suo.setVisibility(View.GONE);
			}
			// The parse only validates the MM/dd/yyyy HH:mm:ss form; the text shown is the part
			// before the first space. A value that does not parse leaves tv_time as it was.
			try {
				dateFormat.parse(item.updateTime);
				holder.tv_time.setText(item.updateTime.split(" ")[0]);
			} catch (Exception e) {
			}
			// The click listeners read the item back from this tag, which is reset on every bind,
			// so they act on the row now shown.
			holder.btn_state.setTag(item);
			if(user.isHR()){
				// HR rows show the button only for status 0 with hasRefresh, and a click sends
				// refreshPosition.
				if(item.status == 0&&item.hasRefresh){
					holder.btn_state.setVisibility(View.VISIBLE);
					holder.btn_state.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyPosition item = (MyPosition) v.getTag();
							if(user.isHR()){
								refreshPosition(v,item.id+"");
							}else{
								ToastUtils.toast(CTX, "猎头端----处理按钮事件");
							}
						}
					});
				}else{
					holder.btn_state.setVisibility(View.GONE);
				}
			}else{
				// Non-HR rows always show the follow button, labelled from the item's current
				// follow state.
				holder.btn_state.setVisibility(View.VISIBLE);
				holder.btn_state.setText(item.isGuanzhued()?"移除关注":"关注");
				holder.btn_state.setBackgroundResource(R.drawable.bt_bg_smal);
				holder.btn_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyPosition item = (MyPosition) v.getTag();
						guanzhuyichu(v, item);
					}
				});
			}
			// tv_company prints an empty department as just its label; address is concatenated as
			// is.
			holder.iv_ji.setVisibility(View.GONE);
			holder.tv_mypost_item_post.setText(item.title);
			holder.tv_company.setText("部门:"+(TextUtils.isEmpty(item.department)?"":item.department));
			holder.tv_place.setText("地点:"+item.address);
			
			return convertView;
		}
	}
	
	/**
	 * Per-row cache of child views, stored with setTag so recycled rows skip findViewById.
	 */
	class HolderView{
		LinearLayout post_ll;
		TextView tv_mypost_item_post;
		TextView tv_time,tv_company,tv_place;
		TextView btn_state;
		ImageView iv_ji,iv_hongdian,iv_suo;
	}

}
