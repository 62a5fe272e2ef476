/*
 * Base for the list adapters that supplies count, item and id from the caller's List, so
 * subclasses only write getView.
 */
package com.dorvalio.HunterOn.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类; 直接持有传入的 list 对象, 调用方改动它后 notifyDataSetChanged 即可
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;

	public MyBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they are not stable when the list changes.
		return position;
	}
}
