/*
 * Screen that only inflates the replenish layout; each other hook it overrides is empty, so it
 * binds no views, loads no data and reacts to no clicks.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

public class ReplenishActivity extends BaseActivity {


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.replenish);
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
