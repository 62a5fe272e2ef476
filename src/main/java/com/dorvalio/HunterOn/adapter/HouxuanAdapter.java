/*
 * Binds each MyCandidate in the inherited list to one row of houxuan_item_layout, showing name,
 * creation time, position title and status text. A row is inflated only when no view is offered
 * for reuse. Its four TextViews are then cached in a ViewHolder stored as the row's tag, so reused
 * rows skip the lookups.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.MyCandidate;

import java.util.List;

/**
 * 候选人列表: 姓名、录入时间、职位、状态
 */
public class HouxuanAdapter extends MyBaseAdapter<MyCandidate> {

	public HouxuanAdapter(Context context, List<MyCandidate> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.houxuan_item_layout, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCandidate item = datas.get(position);
		holder.tv_name.setText(item.Name);
		holder.tv_time.setText(item.CreateTime);
		// Position is read directly, so every candidate in the list needs a non-null Position.
		holder.tv_title.setText(item.Position.title);
		holder.tv_state.setText(item.StatusText);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_title;
		TextView tv_state;
	}
}
