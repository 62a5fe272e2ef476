/*
 * Shows a paged list of candidates fetched from the server, scoped to one position passed in the
 * intent, to a search key, or to the user's own candidates filtered by status from a popup.
 * onResume, each filter choice and each stop at the list's end reset or advance pagenumber, then
 * reach loadCandidates, directly or through mHandler. loadCandidates picks searchGet or normalGet,
 * and both append each returned page to showdata, the list the adapter was built on. A failed or
 * empty load steps pagenumber back so the same page is requested again.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.HouxuanAdapter;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyCandidate;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.CandidateParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的候选人类
 */
public class MyHouxuanActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView commonlist;

	private List<MyCandidate> list;
	PopupWindow pop;
	private View popView;
	TextView tv_pop_0;
	TextView tv_pop_1;
	TextView tv_pop_2;
	TextView tv_pop_3;
	TextView tv_pop_4;
	TextView tv_pop_5;
	TextView tv_pop_6;
	/**
	 * When true, normalGet sends status with an empty searchKey; tv_pop_0 sets it false so no
	 * status is sent.
	 */
	boolean isPopClick = false;
	/**
	 * Position read from the intent; when present, requests carry its id and the filter button is
	 * hidden.
	 */
	MyPosition item;
	int index;
	List<MyCandidate> backdata;

	/**
	 * Sent only while isPopClick is true, so it can keep a stale value after tv_pop_0 without
	 * effect.
	 */
	String status = "0";
	/**
	 * Holds every page received so far; the adapter shows this same list, so it is cleared in
	 * place and never replaced.
	 */
	List<MyCandidate> showdata = new ArrayList<MyCandidate>();
	int totalCount;
	String searchKey;

	/**
	 * One-based page to request; raised before a scroll load and lowered by pageJianjian when that
	 * load yields nothing.
	 */
	int pagenumber = 1;
	HouxuanAdapter houxuanAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.common_list_layout);
	}
	@Override
	protected void findViewById() {

		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("筛选");

		// item is set in getIntentInfo, so these checks need that method to have run first.
		if (item != null) {
			tv_head_title.setText(item.title);
		}

		commonlist = (ListView) findViewById(R.id.commonlist);
		popView = inflater.inflate(R.layout.pop_for_houxuanren_hr, null);

		tv_pop_0 = (TextView) popView.findViewById(R.id.tv_pop_0);
		tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);
		tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);
		tv_pop_3 = (TextView) popView.findViewById(R.id.tv_pop_3);
		tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);
		tv_pop_5 = (TextView) popView.findViewById(R.id.tv_pop_5);
		tv_pop_6 = (TextView) popView.findViewById(R.id.tv_pop_6);

		// For a position the popup keeps two relabelled entries, but their click cases do nothing
		// while item is set, and the button that opens the popup is hidden below.
		if (item != null) {
			tv_pop_0.setText("待定");
			tv_pop_1.setText("全部");
			tv_pop_2.setVisibility(View.GONE);
			tv_pop_3.setVisibility(View.GONE);
			tv_pop_4.setVisibility(View.GONE);
			tv_pop_5.setVisibility(View.GONE);
			tv_pop_6.setVisibility(View.GONE);
		}

		if (item != null) {
			btn_head_right.setVisibility(View.GONE);
		}

	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
		searchKey = getIntent().getStringExtra("search");
	}

	@Override
	protected void setListener() {
		commonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes showdata through the adapter; the detail screen receives the
				// candidate's Id under the key "id".
				MyCandidate candidate = (MyCandidate) houxuanAdapter.getItem(position);
				LogUtils.loge(candidate.toString());
				Intent intent = new Intent(MyHouxuanActivity.this, HouxuanrenDetailActivity.class);
				intent.putExtra("id", candidate.Id);
				startActivity(intent);
			}
		});
		// These ids are the cases handled in onClickEvent.
		tv_pop_0.setOnClickListener(CTX);
		tv_pop_1.setOnClickListener(CTX);
		tv_pop_2.setOnClickListener(CTX);
		tv_pop_3.setOnClickListener(CTX);
		tv_pop_4.setOnClickListener(CTX);
		tv_pop_5.setOnClickListener(CTX);
		tv_pop_6.setOnClickListener(CTX);

		commonlist.setOnScrollListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_head_right:// 筛选
			// The popup opens at the button's left edge, 60 pixels below its top in window
			// coordinates, and a new PopupWindow wraps the same popView on each press.
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int x = location[0];
			int y = location[1] + 60;

			pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			// A focusable popup with a background and outside touch enabled closes when the user
			// taps elsewhere.
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
			break;

		// Returns to the unfiltered list: page 1, paging allowed again, and no status sent.
		case R.id.tv_pop_0:
			if (item == null) {
				showdata.clear();
				
				isPopClick = false;
				pagenumber = 1;
				isHaveMore = true;
				pop.dismiss();
				mHandler.sendEmptyMessage(1);
			}
			break;
		case R.id.tv_pop_1:
			if (item == null) {
				showdata.clear();
				// Each other entry sends its own status from a fresh page 1; for example tv_pop_3
				// sends status "2".
				status = "-1001";
				pagenumber = 1;
				isHaveMore = true;
				pop.dismiss();
				isPopClick = true;
				mHandler.sendEmptyMessage(1);
			}

			break;
		// These cases have no item check because their entries are hidden whenever item is set.
		case R.id.tv_pop_2:
			showdata.clear();
			status = "1";
			isPopClick = true;
			pagenumber = 1;
			isHaveMore = true;
			pop.dismiss();
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.tv_pop_3:
			showdata.clear();
			status = "2";
			isPopClick = true;
			pagenumber = 1;
			isHaveMore = true;
			pop.dismiss();
			mHandler.sendEmptyMessage(1);

			break;
		case R.id.tv_pop_4:
			showdata.clear();
			isPopClick = true;
			pagenumber = 1;
			isHaveMore = true;
			status = "3";
			pop.dismiss();
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.tv_pop_5:

			showdata.clear();
			isPopClick = true;
			pagenumber = 1;
			isHaveMore = true;
			status = "4";
			pop.dismiss();
			mHandler.sendEmptyMessage(1);

			break;

		case R.id.tv_pop_6:
			isPopClick = true;
			showdata.clear();
			pagenumber = 1;
			isHaveMore = true;
			status = "5";
			pop.dismiss();

			mHandler.sendEmptyMessage(1);

			break;
		default:
			break;
		}
	}

	/**
	 * Any message reloads, whatever its what value: the adapter first learns that showdata may
	 * have been cleared, then the current page is fetched. Created on the main thread, it runs
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (houxuanAdapter != null) {
				houxuanAdapter.notifyDataSetChanged();
			}
			loadCandidates();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume clears the list and reloads from page 1.
		pagenumber = 1;
		isHaveMore = true;
		if (showdata != null) {
			showdata.clear();
			if(houxuanAdapter!=null){
				houxuanAdapter.notifyDataSetChanged();
			}
		}
			// This also makes the first load, since onResume follows creation.
			loadCandidates();
	}

	protected void loadCandidates() {
		// A non-empty search key from the intent takes precedence over item and status.
		if (TextUtils.isEmpty(searchKey)) {
			normalGet();
		} else {
			searchGet();
		}

	}

	private void searchGet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("searchKey", searchKey);
		// A search sends the key with the page number, and each reply is appended to showdata.
		map.put("pgNumber", pagenumber + "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("listCandidate", map), new CandidateParser(),
				new DataCallback<CommonResponse<MyCandidate>>() {

					@Override
					public void processData(CommonResponse<MyCandidate> response, boolean success) {

						if (success) {
							if (response != null) {
								list = response.getData();
								// Search paging never clears isHaveMore; it relies on an empty
								// page pulling pagenumber back.
								if (response.getData().size() > 0) {
									backdata = response.getData();

									showdata.addAll(backdata);

									if (houxuanAdapter == null) {
										houxuanAdapter = new HouxuanAdapter(context, showdata);
										commonlist.setAdapter(houxuanAdapter);
									} else {
										houxuanAdapter.notifyDataSetChanged();
									}
								} else {
									Toast.makeText(context, "没有找到您的候选人哦", Toast.LENGTH_SHORT).show();
									pageJianjian();
								}

							} else {
								// A null response shows the toast and closes the screen.
								Toast.makeText(context, "没有找到您的候选人哦", Toast.LENGTH_SHORT).show();
								pageJianjian();
								finish();
							}
						} else {
							pageJianjian();
							ToastUtils.showShort(CTX, "获取数据失败");
						}
					}
				});
	}

	private void normalGet() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The "1" here is replaced by the put after this block, since HashMap.put overwrites the
		// key, so position requests also page by pagenumber.
		if (item != null) {
			map.put("pgNumber", "1");
			map.put("positionId", item.id + "");
		} else {
			if (isPopClick) {
				map.put("searchKey", "");
				map.put("status", status);
			}
		}
		map.put("pgNumber", pagenumber + "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("listCandidate", map), new CandidateParser(),
				new DataCallback<CommonResponse<MyCandidate>>() {

					@Override
					public void processData(CommonResponse<MyCandidate> response, boolean success) {

						if (success) {
							if (response != null) {
								// An empty totalcount skips the limit check and the page is
								// appended as usual.
								if (!TextUtils.isEmpty(response.totalcount)) {
									// Once showdata already holds totalcount rows the page is
									// dropped unappended and paging stops until a filter or a
									// return restarts at page 1.
									totalCount = Integer.parseInt(response.totalcount);
									if (showdata.size() >= totalCount) {
										ToastUtils.showShort(CTX, "暂无更多数据");
										isHaveMore = false;
										return;
									}
								}
								list = response.getData();
								// A page with rows is appended and shown: the first such page
								// creates the adapter over showdata, later ones only notify it, so
								// with 20 rows shown a 10-row page makes 30.
								if (response.getData().size() > 0) {
									backdata = response.getData();

									showdata.addAll(backdata);

									if (houxuanAdapter == null) {
										houxuanAdapter = new HouxuanAdapter(context, showdata);
										commonlist.setAdapter(houxuanAdapter);
									} else {
										houxuanAdapter.notifyDataSetChanged();
									}
								} else {
									Toast.makeText(context, "没有找到您的候选人哦", Toast.LENGTH_SHORT).show();
									pageJianjian();
								}

							} else {
								Toast.makeText(context, "没有找到您的候选人哦", Toast.LENGTH_SHORT).show();
								pageJianjian();
								finish();
							}
						} else {
							pageJianjian();
							ToastUtils.showShort(CTX, "获取数据失败");
						}
					}
				});
	}

	/**
	 * Undoes the increment made before a load that failed or came back empty, never going below 1:
	 * a failed page 3 leaves pagenumber at 2, so the next stop at the end asks for page 3 again.
	 */
	private void pageJianjian() {
		if (pagenumber > 1) {
			pagenumber--;
		}
	}

	int lastVisibleIndex;
	/**
	 * Set false only by normalGet once the total is reached; onResume and every filter choice set
	 * it back to true.
	 */
	boolean isHaveMore = true;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Fires only when the list comes to rest with its last row fully counted as visible:
			// onScroll stores first + visible count, so with 20 rows shown from index 12 through
			// 19, 12 + 8 = 20 equals the adapter count. Before the first page arrives
			// houxuanAdapter is still null, and there is nothing to page.
			if (houxuanAdapter != null && lastVisibleIndex == houxuanAdapter.getCount()) {
				if (isHaveMore) {
					// The page is raised before the request goes out, so a reply that brings
					// nothing must lower it again.
					pagenumber++;
					mHandler.sendEmptyMessage(1);
				} else {
					ToastUtils.showShort(CTX, "暂无更多数据");
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
}
