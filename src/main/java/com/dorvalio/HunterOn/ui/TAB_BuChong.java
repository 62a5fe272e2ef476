/*
 * Shows houxuan_layout, the same layout TAB_HouXuan uses, but binds no views; every hook is
 * overridden empty, so it loads nothing and handles no clicks.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

public class TAB_BuChong extends BaseActivity{

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.houxuan_layout);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setUpView() {
	}

	@Override
	protected void setListener() {
	}
	
	@Override
	protected void onClickEvent(View view) {

	}

	@Override
	protected void processgetdata() {
	}
	
}
