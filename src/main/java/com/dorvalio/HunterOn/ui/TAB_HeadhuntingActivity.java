/*
 * Displays lietou_layout as a static screen: no views are bound, no listeners are set and no data
 * is requested, since each BaseActivity hook overridden here is empty.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

public class TAB_HeadhuntingActivity extends BaseActivity {
	

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.lietou_layout);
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
