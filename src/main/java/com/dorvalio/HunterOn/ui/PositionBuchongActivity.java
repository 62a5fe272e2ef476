/*
 * Lists the supplements recorded for one position, which arrives as the serializable "item" extra,
 * and reloads them on every resume. loadSupplements posts an "editJobwall" request with the
 * position id. The callback parses backMsg as JSON with "status" and "message" fields. On status
 * "1" it parses message into BuchongJob objects in buchongJobs, which the inner adapter reads
 * directly. getIntentInfo has to set item before loadViewLayout reads its title.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.BuchongJob;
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

public class PositionBuchongActivity extends BaseActivity {
	/**
	 * Replaced by each successful load; the adapter reads this field, so notifyDataSetChanged
	 * shows the new list.
	 */
	List<BuchongJob> buchongJobs;
	private MyPosition item;
	
	BuchongAdapter mAdapter;
	
	ListView lv_posotion_buchong;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.position_buchong);
		tv_head_title.setText(item.title);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("添加");
		lv_posotion_buchong = getView(R.id.lv_posotion_buchong);

	}
	
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}
	
	@Override
	protected void onClickEvent(View v) {
		// Every click handled here opens the add screen, passing item under "item" with code 1003.
		skipActivity(1003, "item",item,AddForZhiweiActvity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on each resume makes supplements added on the add screen appear on return.
		loadSupplements();
	}
	protected void loadSupplements() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", item.id+"");
		super.getDataFromServer(JsonUtil.xuanshangJSON("editJobwall", map), new DefaultParser(), new DataCallback<CommonResponse<String>>() {

			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {
					// 解析数据
					if (response!=null) {
						String backMsg = response.backMsg;
						try {
							// backMsg must be a JSON object with "status" and "message"; a missing
							// key or bad JSON falls into the catch, which only prints the stack
							// trace and shows no toast.
							JSONObject json = new JSONObject(backMsg);
							String status = json.getString("status");
							String message = json.getString("message");
							if ("1".equals(status)) {
								// 解析数据 放入到集合
								buchongJobs = JSON.parseArray(message, BuchongJob.class);
								// 是否有数据
								if (buchongJobs!=null&&buchongJobs.size()>0) {
									
									// The first non-empty result creates and attaches the adapter;
									// later results only notify it.
									if (mAdapter==null) {
										mAdapter = new BuchongAdapter();
										lv_posotion_buchong.setAdapter(mAdapter);
									}else{
										mAdapter.notifyDataSetChanged();
									}
									
								}else{
									// When the result is empty, the list shown is emptied too and
									// a toast is shown.
									if (mAdapter!=null) mAdapter.notifyDataSetChanged();
									ToastUtils.showShort(CTX, "暂时没有数据");
								}
								
							}else{
								ToastUtils.showShort(CTX, "请求数据错误");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
							
					
					}else{
						MyToast.showNetExceptionToast(context);
					}
				}else {
					MyToast.showNetErrorToast(context);
				}
				
			}
		});
	}

	
	class BuchongAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Before any load, buchongJobs is null and the list has no rows.
			return buchongJobs == null ? 0 : buchongJobs.size();
		}

		@Override
		public Object getItem(int position) {
			return buchongJobs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates buchong_item and caches its views in a ViewHolder tag; a recycled
			// row reuses them.
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.buchong_item, null);
				holder = new ViewHolder();
				holder.tv_truename = (TextView) convertView.findViewById(R.id.tv_truename);
				holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.tv_conmment = (TextView) convertView.findViewById(R.id.tv_conmment);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			BuchongJob item =(BuchongJob) getItem(position);
			holder.tv_truename.setText(item.getCreater().getTrueName());
			holder.tv_createtime.setText(item.getCreateTime());
			// The comment line is hidden when the comment is null or empty, so a recycled row
			// doesn't keep an old comment visible.
			if (!TextUtils.isEmpty(item.getComment())) {
				holder.tv_conmment.setVisibility(View.VISIBLE);
				holder.tv_conmment.setText(item.getComment());
			}else{
				holder.tv_conmment.setVisibility(View.GONE);
			} 

			return convertView;
		}
		
	}

	
	/**
	 * Caches the three text views of one buchong_item row.
	 */
	class ViewHolder{
		//补充人姓名 
		TextView tv_truename;
		//创建时间
		TextView tv_createtime;
		//备注
		TextView tv_conmment;
	}
}
