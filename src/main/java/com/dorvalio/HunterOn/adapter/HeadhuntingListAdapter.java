/*
 * Binds headhunter cooperation records into list rows and reuses inflated rows through a Holder
 * stored as the view tag. When isOther is true, the numeric status picks the status label and
 * whether the action button shows. For status 0, a tap sends a what_yes_no message with the row
 * position to the supplied handler. For the other visible statuses, a tap opens
 * JiechuHezuoActivity with the record. Otherwise Type selects one of two labels and the button
 * stays hidden. handleTime reorders the creation timestamp's date part for display.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.HeadhuntingList;
import com.dorvalio.HunterOn.ui.JiechuHezuoActivity;

import java.util.List;

/**
 * 猎头合作列表适配器
 * 
 */
public class HeadhuntingListAdapter extends MyBaseAdapter<HeadhuntingList> {

	// 取消
	public final static int what_cancel = 1000;
	// 通过 拒绝
	public final static int what_yes_no = 1001;
	/**
	 * Receives what_yes_no messages. It is only touched in the isOther branch of getView.
	 */
	Handler handler;
	boolean isOther;

	/**
	 * Leaves handler null and isOther false, so rows always take the Type branch and never message
	 * the handler.
	 */
	public HeadhuntingListAdapter(Context context,
			List<HeadhuntingList> datas) {
		super(context, datas);

	}

	public HeadhuntingListAdapter(Context context,
			List<HeadhuntingList> datas, Handler handler, boolean isOther) {
		super(context, datas);
		this.handler = handler;
		this.isOther = isOther;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 复用历史缓存布局
		Holder holder;
		if (convertView == null) {
			// 创建新的布局
			convertView = View.inflate(context, R.layout.headhunting_item_layout, null);
			holder = new Holder();

			holder.tv_mypost_item_post = (TextView) convertView.findViewById(R.id.tv_mypost_item_post);
			holder.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tv_state =(TextView) convertView.findViewById(R.id.tv_state);
			holder.lietou_tv_time =(TextView) convertView.findViewById(R.id.lietou_tv_time);
			holder.btn_state=(TextView)convertView.findViewById(R.id.btn_state_1);
			convertView.setTag(holder);
		} else {// 复用历史缓存
			holder = (Holder) convertView.getTag();
		}

		final HeadhuntingList hhl = datas.get(position);
		holder.tv_mypost_item_post.setText(hhl.HeadhunterContractCompany.companyName);
		holder.tv_company.setText("猎头姓名:" + hhl.HeadhunterContractCompany.MainContact);
		// Every path sets the button's visibility explicitly, because recycled rows may carry the
		// state of an earlier record.
		if (isOther) {
			String statusText = "";
			if (hhl.status == 0) {
				statusText = "申请中";
			} else if (hhl.status == 1) {
				statusText = "合作中";
			} else if (hhl.status == 2) {
				statusText = "已拒绝";
			} else if (hhl.status == 3) {
				statusText = "已解约";
			}else if (hhl.status == 4) {
				statusText = "合作结束";
			} else {
				statusText = "未知状态";
			}
			holder.tv_zhuangtai.setText(statusText);
				/*	status 0:申请  1:合作中  2:拒绝 3:解约  4:合作结束
				  */
			if (hhl.status == 3||hhl.status==2) {
				holder.btn_state.setVisibility(View.GONE);
			} else {
				holder.btn_state.setVisibility(View.VISIBLE);
				// Status 1 and 4 get the terminate action, and status 0 gets the approve or reject
				// action.
				if(hhl.status!=0){
				holder.btn_state.setText("解除合作");
				// The click reads the record back from the tag rather than the captured one.
				holder.btn_state.setTag(hhl);
				holder.btn_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HeadhuntingList hhl = (HeadhuntingList) v.getTag();
						Intent i = new Intent();
						i.setClass(context, JiechuHezuoActivity.class);
						// A new-task flag is needed when context is not an Activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("item", hhl);
						context.startActivity(i);
					}
				});}else{
					holder.btn_state.setText("通过|拒绝");
					holder.btn_state.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = what_yes_no;
							// position is boxed into an Integer. The handler uses it to find the
							// row in the list it passed to the adapter.
							msg.obj = position;
							handler.sendMessage(msg);
						}
					});
				}
			}

		} else {
			// Type must be non-null here, or equals throws.
			if (hhl.Type.equals("0"))
				holder.tv_zhuangtai.setText("签约中");
			else {
				holder.tv_zhuangtai.setText("合作中");
			}
			holder.btn_state.setVisibility(View.GONE);
		}
		holder.lietou_tv_time.setText(handleTime(hhl.CreateTime));

		return convertView;
	}

	/**
	 * Example: "03/15/2014 10:00" gives datePart "03/15/2014", year "2014", month "03" and day
	 * "15", so the result is "2014-03-15 10:00", keeping the leading space of timePart. The input
	 * must contain a space and use two-digit month and day, or the substrings misread or throw.
	 */
	public String handleTime(String time){
		// 将 "MM/dd/yyyy 时间" 转换为 "yyyy-MM-dd 时间"
		String datePart = time.substring(0,time.indexOf(" "));
		String year = datePart.substring(6);
		String month = datePart.substring(0,2);
		String day = datePart.substring(3,5);
		String date = year.concat("-").concat(month).concat("-").concat(day);
		String timePart = time.substring(time.indexOf(" "));
		return date.concat(timePart);
	
	}
}
