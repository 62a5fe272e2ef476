/*
 * Shows the shared position layout with its header hidden, overriding only the layout step of
 * BaseActivity.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

/**
 * 职位动态页面
 */
public class ZhiweiDongtaiActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.lsw_zhiwei_dongtai);
		head_layout.setVisibility(View.GONE);
	}

}
