/*
 * Shows the new_post_layout screen only; every other BaseActivity hook is overridden with an empty
 * body, so it loads no data and handles no clicks.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

public class NewPostActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.new_post_layout);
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
