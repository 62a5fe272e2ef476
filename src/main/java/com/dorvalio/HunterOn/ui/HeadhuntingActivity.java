/*
 * Shows a paged list of headhunter contracts from the server: either all of the user's contracts,
 * optionally filtered by type, or, when a MyPosition arrives as the "item" extra, only those tied
 * to that position. onResume resets to page 1 and calls loadContracts, which routes to getHunter
 * or listHunterForPost; scrolling to the bottom while idle bumps currentPage and calls the same
 * method in append mode. The adapter posts row actions to the handler: rejecting or cancelling
 * opens another screen, while approving calls the server and then reloads. list, adapter,
 * currentPage and totalCount are shared by all load paths, and pageJianjian rolls currentPage back
 * when a page brings nothing.
 */
package com.dorvalio.HunterOn.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.HeadhuntingListAdapter;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.HeadhuntingList;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.parser.HeadhuntingParser;
import com.dorvalio.HunterOn.parser.PositionHeadhuntingParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.CommonUtil;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 猎头业务窗口
 */
public class HeadhuntingActivity extends BaseActivity{
	
	/**
	 * Holds the same list object that appends mutate, so notifyDataSetChanged is enough after
	 * addAll or clear.
	 */
	HeadhuntingListAdapter adapter;
	List<HeadhuntingList> list;
	
	/**
	 * "-1" sends no type parameter; "0" and "1" are sent as the type value.
	 */
	String filterType = "-1";  //全部
	
	/**
	 * 1-based page number, sent as pgNumber.
	 */
	int currentPage = 1;
	
	ListView listView;
	
	MyPosition myPosition;
	
	/**
	 * One past the last visible row, set in onScroll; it equals adapter.getCount() exactly when
	 * the last row is on screen.
	 */
	int lastVisibleIndex = 0;  
	/**
	 * Read from the first item of a replacing response; load-more stops once list.size() reaches
	 * it.
	 */
	int  totalCount = 0;
	
	/**
	 * True when opened with a position: loads go through listHunterForPost and the filter button
	 * is hidden.
	 */
	boolean isOther = false;
    
	/**
	 * Receives row actions from the adapter, with msg.obj holding the row position as an Integer.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Only the positive button leads to cancel, with status "3"; any other button does
			// nothing here.
			case HeadhuntingListAdapter.what_cancel:
				final int position = (Integer) msg.obj;
				CommonUtil.showInfoDialog(HeadhuntingActivity.this, "确定与该猎头取消合作吗？", "提示", "确定", "取消", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case Dialog.BUTTON_POSITIVE:  // 确定
							dialog.dismiss();
							cancel(position, "3");
							break;
						}
					}
				});
				break;
				
			// Positive means approve through pass; negative means reject through cancel with
			// status "2".
			case HeadhuntingListAdapter.what_yes_no:
				final int pos = (Integer) msg.obj;
				
				CommonUtil.showInfoDialog(HeadhuntingActivity.this, "请选择", "提示", "通过", "拒绝", new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case Dialog.BUTTON_NEGATIVE:  // 拒绝
							dialog.dismiss();
							cancel(pos, "2");
							break;
						case Dialog.BUTTON_POSITIVE:  // 通过
							dialog.dismiss();
							pass(pos);
							break;
						}
					}
				});
				
				
				break;
			}
		}
	};
	
    PopupWindow pop;

	private View popView;

    TextView tv_pop_1;
	TextView tv_pop_2;
	TextView tv_pop_3;
	TextView tv_pop_4;
	TextView tv_pop_5;
	TextView tv_pop_6;
	
    /**
     * Stays false until the first response, even a failed one; loadContracts passes it as isUp, so
     * later reloads append page 1 into the list cleared by onResume instead of rebuilding the
     * adapter.
     */
    boolean isEntered = false;

	@Override
	protected void loadViewLayout() {
		super.setContentView(R.layout.hr_hunter_list_layout);
		// A non-null extra switches the screen to the per-position list.
		myPosition = (MyPosition) getIntent().getSerializableExtra("item");
		if(myPosition!=null){
			btn_head_right.setVisibility(View.GONE);
			isOther = true;
		}
	}

	@Override
	protected void findViewById() {
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("筛选");
		listView = (ListView) findViewById(R.id.lv_hunter_list);
		
        // Inflated once; each PopupWindow created for the filter button reuses this view.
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
		tv_pop_2.setText("签约");
		tv_pop_3.setText("合作");
		// Only the first three entries are shown, matching the three filter values handled in
		// onClickEvent.
		tv_pop_4.setVisibility(View.GONE);
		tv_pop_5.setVisibility(View.GONE);
		tv_pop_6.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// Opens the detail screen with request code 1020, passing the contracted company's
				// id.
				if(list!=null)
					skipActivity(1020, "id", list.get(position).HeadhunterContractCompany.id, HunterDetailActivity.class);
				
			}
		});
		
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("lastVisibleIndex==================="+lastVisibleIndex);
				System.out.println("count============================="+adapter.getCount());
				// Loads more only when scrolling stops with the last row visible and at least 10
				// rows loaded. Example: 10 rows with totalCount 25 requests page 2 in append mode;
				// once 25 rows are loaded, a toast says there is no more data. isRequesting keeps
				// a second request from starting while one is running.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount()  &&list.size()>=10){
					if(list.size()>=totalCount){
						MyToast.showToast(context, "暂无更多数据");
					}else if(!isRequesting){
						if(list!=null && list.size() > 0){
							// Incremented before the request; pageJianjian undoes it if the page
							// comes back empty or fails.
							currentPage++;
							if(!isOther)
								getHunter(filterType, currentPage, true);
							else{
								if(myPosition!=null){
									int postId = myPosition.id;
									listHunterForPost(postId, currentPage, true);
								}
							}
								
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}
		});
		
		tv_pop_1.setOnClickListener(this);
		tv_pop_2.setOnClickListener(this);
		tv_pop_3.setOnClickListener(this);
		tv_pop_4.setOnClickListener(this);
	}

	/**
	 * 点击事件触发
	 */
	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()){
		case R.id.btn_head_right: // 条件筛选
            // Places the popup at the button's x and 60 pixels below its top, in window
            // coordinates.
            int[] location = new int[2];  
            v.getLocationInWindow(location); // 获取按钮的位置  
            int x = location[0]; // 获取x坐标  
            int y = location[1] + 60; // 获取y坐标  

            // A new focusable popup is created on each click; the filter handlers dismiss the
            // latest one.
            pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);

            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setOutsideTouchable(true); // 设置触摸外部
            pop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
            break;
		
		case R.id.tv_pop_1: // 全部
			// Each filter choice resets to page 1 and replaces the list (isUp false).
			filterType = "-1";
			currentPage = 1;
			getHunter(filterType, currentPage, false);
			pop.dismiss();
			break;
			
		case R.id.tv_pop_2: // 签约
			filterType = "0";
			currentPage = 1;
			getHunter(filterType, currentPage, false);
			pop.dismiss();
			break;
			
		case R.id.tv_pop_3: // 合作
			filterType = "1";
			currentPage = 1;
			getHunter(filterType, currentPage, false);
			pop.dismiss();
			break;
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the adapter's list in place before reloading, so stale rows do not show while the
		// request runs.
		currentPage = 1;
		if(list != null){
			list.clear();
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		loadContracts();
	}

	/**
	 * 业务数据获取
	 */
    protected void loadContracts() {
		// myPosition is non-null whenever isOther is set, because loadViewLayout sets both
		// together.
		if(isOther){
			int postId = myPosition.id;
			listHunterForPost(postId, currentPage, isEntered);
		}else{
			// The reload keeps the filter picked last, the one paging uses too.
			getHunter(filterType, currentPage, isEntered);
		}
	}

	private void getHunter(String type, int pageNum, final boolean isUp){
		Map<String, String> paramsMap = new HashMap<String, String>();
		// pgNumber is always sent; type is added only for the filters other than "-1".
		if("-1".equals(type)){   // 全部
			paramsMap.put("pgNumber", pageNum+"");
		}else{                   // 某种状态的 type
			paramsMap.put("pgNumber", pageNum+"");
			paramsMap.put("type", type);
		}
		
		super.getDataFromServer(JsonUtil.xuanshangJSON("listContract", paramsMap), new HeadhuntingParser(), new DataCallback<CommonResponse<HeadhuntingList>>() {

			@Override
			public void processData(final CommonResponse<HeadhuntingList> response, boolean success) {
				isEntered = true;
				if(!isUp){  // 替换列表
					if(response != null){
						if(response.getData().size()>0){
							
							// A filter pick replaces the list object, so the adapter is rebuilt on the
							// new list.
							list = response.getData();
							// totalCount comes from the first item, so it is read only when the
							// page has at least one row.
							totalCount = list.get(0).totalCount;
							// A filter pick replaces the list object, so the adapter is rebuilt
							// each time.
							adapter = new HeadhuntingListAdapter(context, list, handler, isOther);
							listView.setAdapter(adapter);
						}else{
							Toast.makeText(context, "没有找到您的合作猎头哦",Toast.LENGTH_SHORT).show();
							pageJianjian();
						}
					}else{
						Toast.makeText(context, "网络异常,请稍后访问",Toast.LENGTH_SHORT).show();
						pageJianjian();
					}
				}else{   // 追加到列表
					if(response != null){
						if(response.getData().size()>0){
							// Appends into the list the adapter already holds.
							list.addAll(response.getData());
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(context, "没有更多合作猎头哦",Toast.LENGTH_SHORT).show();
							pageJianjian();
						}
					}else{
						Toast.makeText(context, "网络异常,请稍后访问",Toast.LENGTH_SHORT).show();
						pageJianjian();
					}
				}
			}
		});
	}
	
	private void cancel(int position, String status) {
		// Opens the reject/cancel screen with the chosen row as "item"; position must be a valid
		// index into list.
		HeadhuntingList hunter = list.get(position);
		Intent i = new Intent(CTX, JujueLietouActivity.class);
		i.putExtra("item", hunter);
		startActivity(i);
	}
	
	private void pass(int position) {
		HeadhuntingList hunter = list.get(position);
		if(hunter!=null){
			Map<String, String> paramsMap = new HashMap<String, String>();
			// Sends the contract's own id, not the company id used for the detail screen.
			paramsMap.put("id", hunter.id);
			super.getDataFromServer(JsonUtil.xuanshangJSON("approvedRequest", paramsMap), new DefaultParser(), new DataCallback<CommonResponse<String>>() {
				
				@Override
				public void processData(CommonResponse<String> response, boolean success) {
					// success false means the request itself failed; a null response with true
					// is shown as a different network message.
					if (success){
						if(response!=null){
		        			String backMsg = response.backMsg;
		        			LogUtils.logd("backMsg-->  "+backMsg);    
		        			
		        			try {  
								// backMsg must be JSON with "status" and "message"; if either key
								// is missing, JSONException shows a generic error toast.
								JSONObject json = new JSONObject(backMsg);
								String status = json.getString("status");
								String message = json.getString("message");
								// Only status "1" counts as success and triggers a reload from page 1
								// into the cleared list; other statuses only show the server message.
								if("1".equals(status)){
									ToastUtils.showShort(CTX, message);
									
									// isEntered is already true here, so loadContracts appends
									// page 1 into this emptied list.
									list.clear();
									adapter.notifyDataSetChanged();
									
									currentPage = 1;
									loadContracts();
								}else{
									ToastUtils.showShort(CTX, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShort(CTX, "服务器返回信息错误");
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
	}
	
	/**
	 * Same flow as getHunter, but keyed by positionId without a type, and the adapter is created
	 * only on the first replace; later replaces only notify the existing adapter.
	 */
	private void listHunterForPost(int postId, int pageNum, final boolean isUp){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pgNumber", pageNum+"");
		paramsMap.put("positionId", postId+"");
		super.getDataFromServer(JsonUtil.xuanshangJSON("listContractByPositionDetail", paramsMap), new PositionHeadhuntingParser(), new DataCallback<CommonResponse<HeadhuntingList>>() {
			
			@Override
			public void processData(final CommonResponse<HeadhuntingList> response, boolean success) {
				isEntered = true;
				if(!isUp){  // 替换列表
					if(response != null){
						if(response.getData().size()>0){
							
							list = response.getData();
							totalCount = list.get(0).totalCount;
							if(adapter == null){
								adapter = new HeadhuntingListAdapter(context, response.getData(), handler, isOther);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						}else{
							Toast.makeText(context, "没有找到您的合作猎头哦",Toast.LENGTH_SHORT).show();
							pageJianjian();
						}
					}else{
						Toast.makeText(context, "网络异常,请稍后访问",Toast.LENGTH_SHORT).show();
						pageJianjian();
					}
				}else{   // 追加到列表
					if(response != null){
						if(response.getData().size()>0){
							list.addAll(response.getData());
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(context, "没有更多合作猎头哦",Toast.LENGTH_SHORT).show();
							pageJianjian();
						}
					}else{
						Toast.makeText(context, "网络异常,请稍后访问",Toast.LENGTH_SHORT).show();
						pageJianjian();
					}
				}
			}
		});
	}
	
	/**
	 * Never goes below 1. Example: currentPage 3 and page 3 empty gives 2, so the next scroll asks
	 * for page 3 again.
	 */
	private void pageJianjian(){
		if(currentPage>1)
			currentPage--;
	}
}
