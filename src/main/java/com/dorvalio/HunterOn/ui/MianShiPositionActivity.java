/*
 * Shows the interview address passed in the address extra, under the shared header titled 面试地点
 * with the right and search buttons hidden.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

/**
 * 面试地点：显示面试的地图地址（bmapView 只是占位，没有地图）
 */
public class MianShiPositionActivity extends BaseActivity {
	TextView tv_address;
	String address;

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// This is read before loadViewLayout and setUpView run, because BaseActivity calls
		// getIntentInfo first.
		address = getIntent().getStringExtra("address");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mainshi_position_layout);
		tv_head_title.setText("面试地点");
		btn_head_right.setVisibility(View.GONE);
		btn_head_search.setVisibility(View.GONE);
	}

	@Override
	protected void findViewById() {
		tv_address = getView(R.id.tv_address);
	}

	@Override
	protected void setUpView() {
		tv_address.setText(address);
	}
}
