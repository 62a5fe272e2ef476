/*
 * Binds positions into rows showing title, department, address and an update time formatted by
 * TimeUtil.getFormatTime. Tapping the row container opens PositionDetailsActivity with the
 * position id. updateTime is parsed as "MM/dd/yyyy HH:mm:ss" into epoch milliseconds before
 * formatting. Rows are reused through the inner HolderView stored as the tag.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.ui.PositionDetailsActivity;
import com.dorvalio.HunterOn.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PositionListAdapter extends MyBaseAdapter<MyPosition> {
	private	Handler handler;
	/**
	 * Stores the handler alongside the base adapter's data.
	 */
	public PositionListAdapter(Context context, List<MyPosition> datas, Handler handler) {
		super(context, datas);
		this.handler=handler;
	}
	public PositionListAdapter(Context context, List<MyPosition> datas) {
		super(context, datas);
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mypost_item_layout,
					null);
			holder = new HolderView();
			holder.post_ll =(LinearLayout)convertView.findViewById(R.id.post_ll);
			holder.tv_mypost_item_post = (TextView) convertView
					.findViewById(R.id.tv_mypost_item_post);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
			holder.btn_state = (Button) convertView.findViewById(R.id.btn_state);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final MyPosition item = datas.get(position);
		
		// Example: "03/15/2014 10:00:00" parses. A value without seconds, or a null one, throws,
		// and the catch below handles it.
		SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	        Date date;
			try {
				// If parsing fails, tv_time is cleared rather than keep the recycled row's text.
				date = dateFormat.parse(item.updateTime);
				
		        holder.tv_time.setText(TimeUtil.getFormatTime(date.getTime()));

			} catch (Exception e) {
 
				holder.tv_time.setText("");
			}
		holder.tv_mypost_item_post.setText(item.title);

		holder.tv_company.setText("部门:" + item.department);
		holder.tv_place.setText("地点:" + item.address);
		// item is captured per bind and the listener is replaced each time, so a recycled row opens
		// the right position.
		holder.post_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(context, PositionDetailsActivity.class);
				// The id is concatenated with "" so the extra is a String, and the receiver must
				// read it as one.
				i.putExtra("id", item.id + "");
				// A new-task flag is needed when context is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * Inner holder for one position row. Adapters in this package each use their own view set.
	 */
	class HolderView {
		LinearLayout post_ll;
		TextView tv_mypost_item_post;

		TextView tv_time;

		TextView tv_company;
		TextView tv_place;
		Button btn_state;

	}
}
