/*
 * Shows the user's offers in a paged list that can be filtered by status from a popup, and opens a
 * detail screen for a tapped row. myoffer builds the request map and sends it through
 * getDataFromServer. Its callback builds a new adapter when adapter is null, which marks a first
 * page, and otherwise appends to list. A filter tap and onResume both set adapter to null and
 * currentPage to 1 before asking again. The scroll listener raises currentPage when the last row
 * is visible and fewer than totalCount rows are loaded. The callback drops any reply whose status
 * or page no longer matches filterStatus and currentPage.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.OfferListAdapter;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.OfferList;
import com.dorvalio.HunterOn.parser.OfferParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class MyOfferActivity extends BaseActivity {
	private ListView myofferlist;
	private OfferListAdapter adapter;
	/**
	 * Holds the rows of the first page as returned by response.getData(), which is also handed to
	 * the adapter; later pages are appended here.
	 */
	private List<OfferList> list;
	TextView tv_pop_1, tv_pop_2, tv_pop_3, tv_pop_4, tv_pop_6, tv_pop_5;
	PopupWindow pop;
	private View popView;
	/**
	 * The page number sent to the server, starting at 1.
	 */
	int currentPage = 1;
	/**
	 * One past the position of the last visible row, updated by onScroll.
	 */
	int lastVisibleIndex = 0;
	/**
	 * Total number of offers, read from the first row of the first page.
	 */
	int totalCount = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.myoffer_list_layout);
	}

	@Override
	protected void findViewById() {
		myofferlist = (ListView) findViewById(R.id.myofferlist);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("筛选");

		// The popup content is inflated once and reused by every PopupWindow that a header tap
		// creates.
		popView = inflater.inflate(R.layout.pop_for_myposition_hr, null);
		tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);
		tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);
		tv_pop_3 = (TextView) popView.findViewById(R.id.tv_pop_3);
		tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);
		tv_pop_5 = (TextView) popView.findViewById(R.id.tv_pop_5);
		tv_pop_6 = (TextView) popView.findViewById(R.id.tv_pop_6);
	}

	@Override
	protected void setUpView() {
		tv_pop_1.setText("全部");
		tv_pop_2.setText("新成单");
		tv_pop_3.setText("成单成功");
		tv_pop_4.setText("成单失败");
		// Only the first four entries are used as filters; the last two are hidden.
		tv_pop_5.setVisibility(View.GONE);
		tv_pop_6.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		myofferlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing opens until the first page has loaded; position indexes list directly
				// because the rows match it one to one.
				if (list!=null) {
					Intent i = new Intent(MyOfferActivity.this,OfferDetailActivity.class);
					i.putExtra("id", list.get(position).id);
					startActivity(i);	
				}
			}
		});
		tv_pop_1.setOnClickListener(this);
		tv_pop_2.setOnClickListener(this);
		tv_pop_3.setOnClickListener(this);
		tv_pop_4.setOnClickListener(this);
		
		myofferlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A filter tap or a return clears the adapter until the new first page arrives; the
				// rows still shown meanwhile do not page.
				if (adapter == null) {
					return;
				}
				System.out.println("lastVisibleIndex===================" + lastVisibleIndex);
				System.out.println("count=============================" + adapter.getCount());
				// Example: with 10 rows loaded and rows 4 to 9 on screen, onScroll sets
				// lastVisibleIndex to 4 + 6 = 10, which equals getCount, so a settled scroll
				// checks for a next page. A list under 10 rows is a single short page and never
				// pages.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount()
						&& list.size() >= 10) {

					// Example: with totalCount 25, pages 1 and 2 give 20 rows, and 20 < 25 asks
					// for page 3. After that, 25 >= 25 shows the no-more-data toast.
					if (list.size() >= totalCount) {
						MyToast.showToast(context, "暂无更多数据");
					} else {
						// No further page is asked for while isRequesting is set.
						if (isRequesting) {
						} else {
							if (list != null && list.size() > 0) {
								// The page is raised before the request so that the callback's
								// page check matches; a failed reply steps it back.
								currentPage++;
								myoffer(filterStatus, currentPage);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}
		});

	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_head_right:
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int x = location[0];
			// Places the popup at the button's left edge, 60 pixels below its top, in window
			// coordinates.
			int y = location[1] + 60;
			pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the popup dismisses it.
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);

			break;
		case R.id.tv_pop_1:
			// Each filter case clears adapter so that the reply replaces the list, resets to page
			// 1, and sets filterStatus before the request so that the callback accepts the reply.
			adapter = null;
			currentPage = 1;
			filterStatus = 0;
			myoffer(filterStatus, currentPage);
			pop.dismiss();
			break;
		case R.id.tv_pop_2:
			adapter = null;
			currentPage = 1;
			filterStatus = 1;
			myoffer(filterStatus, currentPage);
			pop.dismiss();
			break;
		case R.id.tv_pop_3:
			adapter = null;
			currentPage = 1;
			filterStatus = 2;
			myoffer(filterStatus, currentPage);
			pop.dismiss();
			break;
		case R.id.tv_pop_4:
			adapter = null;
			currentPage = 1;
			filterStatus = 3;
			myoffer(filterStatus, currentPage);
			pop.dismiss();
			break;
		}
	}
	protected void onResume() {
		super.onResume();
		// A null adapter makes the reload on return replace the list rather than append the same
		// page again; it starts again from page 1.
		adapter = null;
		currentPage = 1;
		loadOffers();
	}
	/**
	 * Requests the page currentPage under the current filter.
	 */
	protected  void loadOffers() {
		myoffer(filterStatus, currentPage);
		
	}

	
	// 0全部 1新成单 2成单成功 3成单失败
	int filterStatus = 0;

	/**
	 * Status 0 sends only pgNumber, so no status filter applies. Example: status 2 and page 3 send
	 * {"status":"2","pgNumber":"3"} with the "listAccount" action.
	 */
	private void myoffer(final int status,final int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (status == 0) {
			map.put("pgNumber", String.valueOf(page));
		} else {
			map.put("status", String.valueOf(status));
			map.put("pgNumber", String.valueOf(page));
		}
		super.getDataFromServer(JsonUtil.xuanshangJSON("listAccount", map), new OfferParser(),
				new DataCallback<CommonResponse<OfferList>>() {

					@Override
					public void processData(CommonResponse<OfferList> response, boolean success) {
						// A reply for a filter or page left meanwhile is dropped.
						if (status != filterStatus || page != currentPage) {
							return;
						}
						if (response != null) {
							if (response.getState()) {
								// A null adapter means this is a first page, so the list and
								// adapter are replaced rather than appended to.
								if(adapter==null){
									list = response.getData();
									adapter = new OfferListAdapter(context, response.getData());
									myofferlist.setAdapter(adapter);
									totalCount = list.get(0).totalCount;
								}else{
									// A later page is appended to the same list, and the adapter
									// is told to redraw.
									list.addAll(response.getData());
									adapter.notifyDataSetChanged();
								}
							} else {
								// A failed state with an empty data list counts as having no data;
								// any other failure is shown as a network error. A failed next
								// page is asked for again on the next scroll.
								if (currentPage > 1) {
									currentPage--;
								}
								int count = response.getData().size();
								if (count <= 0) {
									ToastUtils.showShort(CTX, "暂时无数据");
								} else {
									MyToast.showNetErrorToast(context);
								}
							}
						} else {
							// A null response also steps the page back and shows the network error
							// toast.
							if (currentPage > 1) {
								currentPage--;
							}
							MyToast.showNetErrorToast(context);
						}

					}
				});
	}
}
