/*
 * Shows a String array as a list, one popu_item_layout row per element, with each row id equal to
 * its index.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;

/**
 * 弹出列表, 每行一个字符串
 */
public class PopuAdapter extends BaseAdapter {

	private String[] items;
	private Context context;

	public PopuAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated and a reused one is kept, but no holder is cached, so the
		// TextView is looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.popu_item_layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_pop_item);
		tv.setText(items[position]);
		return convertView;
	}
}
