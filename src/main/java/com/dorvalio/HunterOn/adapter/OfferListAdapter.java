/*
 * Binds offer records into rows through the package's top-level HolderView. Each row shows
 * candidate name, the date part of createTime, position title, reward and showStatusText.
 * Candidate, position, createTime and Payment must be non-null. The payment code is mapped to text
 * on tv_pay.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.OfferList;

import java.util.List;

public class OfferListAdapter extends MyBaseAdapter<OfferList> {


	/**
	 * Only hands context and data to the base adapter.
	 */
	public OfferListAdapter(Context context, List<OfferList> datas) {
		super(context, datas);


	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用历史缓存布局
		HolderView holder;
		if (convertView == null) {
			// 创建新的布局
			convertView = View.inflate(context, R.layout.myoffer_item_layout,
					null);
			holder = new HolderView();
			holder.tv_myoffer_name = (TextView) convertView
					.findViewById(R.id.tv_myoffer_name);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			convertView.setTag(holder);
		} else {// 复用历史缓存
			holder = (HolderView) convertView.getTag();
		}
		OfferList offer = datas.get(position);

		holder.tv_myoffer_name.setText(offer.Candidate.name);
		// Example: "03/15/2014 10:00" shows "03/15/2014". A value without a space is shown whole.
		String[] dateAndTime = offer.createTime.split(" ");
		holder.tv_date.setText(dateAndTime[0]);
		holder.tv_title.setText(offer.position.title);
		holder.tv_money.setText(offer.reward);

			if (offer.onboard != null) {
				String onboard = offer.onboard;

				if (onboard.equals("0")) {
				
				} else if (onboard.equals("1")) {
				
				} else if (onboard.equals("2")) {
				
				} else if (onboard.equals("3")) {
				
				} else if (onboard.equals("4")) {
				
				} 
			}
			// The status label is taken as already computed on the record.
			holder.tv_state.setText(offer.showStatusText);
			String show = "";
			// offer.Payment must be non-null; the text is set but the view is hidden, so it never
			// shows.
			if (offer.Payment.financial != null) {
				String pay = offer.Payment.financial;
				
				// Codes outside "0" to "4" leave show empty, which clears the recycled row's text.
				if (pay.equals("0")) {
					show = "无需";
				} else if (pay.equals("1")) {
					show = " 未收款";
				} else if (pay.equals("2")) {
					show = "已收款";
				} else if (pay.equals("3")) {
					show = "未付款";
				} else if (pay.equals("4")) {
					show = "已付款";
				}
				holder.tv_pay.setText(show);
				holder.tv_pay.setVisibility(View.GONE);
			} 

		return convertView;
	}
	
}
