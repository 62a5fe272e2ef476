/*
 * Lists the user's interviews. Each onResume clears the current list and reloads page 1 of
 * "listInterview", and a new MSAdapter is built when results arrive. Tapping a row opens
 * MS_DetailsActivity with that MS object as the "item" extra. The header's right button is hidden
 * for HR users.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.adapter.MSAdapter;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.parser.MSParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 猎头面试活动类
 */
public class MSListActivity extends BaseActivity {

	
	private ListView listView;
	MSAdapter msAdapter;
	private List<MS> list;
	int currentPage = 1;
	int lastVisibleIndex = 0;
	int totalCount = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.myoffer_list_layout);
	}

	@Override
	protected void findViewById() {
		this.listView = (ListView) this.findViewById(R.id.myofferlist);
		tv_head_title.setText("我的面试");
		if(user.isHR()){
			btn_head_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setUpView() {

	}

	@Override
	protected void setListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list is null until the first reply, so taps made before then are ignored.
				if (list != null) {
				  MS interview = list.get(position);
					skipActivity(1019, "item", interview, MS_DetailsActivity.class);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Old rows are cleared and the adapter notified before reloading, so each return to this
		// screen shows fresh data from page 1.
		if (list != null) {
			list.clear();
		}
		if (msAdapter != null) {
			msAdapter.notifyDataSetChanged();
		}
		loadInterviews();

	}

	protected void loadInterviews() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The page number is fixed at "1" for every load.
		map.put("pgNumber", 1 + "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("listInterview", map), new MSParser(), new DataCallback<CommonResponse<MS>>() {

			@Override
			public void processData(CommonResponse<MS> response, boolean success) {
				// The success flag is not consulted. A null response or false state leaves the
				// list and adapter as they were, with no message.
				if (response != null && response.getState()) {
					if (response.getData() != null) {
						// The reply's list replaces the field, and row clicks index into it by
						// position.
						list = response.getData();
						if (response.getData().size() > 0) {
							msAdapter = new MSAdapter(list, context);
							listView.setAdapter(msAdapter);
						} else {
							// With an empty result no new adapter is set, and only this toast
							// appears.
							Toast.makeText(context, "您当前没有收到面试哦!", Toast.LENGTH_SHORT).show();
						}
					} else {
						// A successful state with null data is reported as a network problem.
						Toast.makeText(context, "网络异常,请稍后访问", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

}
