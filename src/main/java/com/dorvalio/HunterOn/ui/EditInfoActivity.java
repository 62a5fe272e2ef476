/*
 * Shows the edit_layout screen and nothing more: every other hook is empty, so no views are looked
 * up, no listeners are set and no data is loaded.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

@Deprecated
public class EditInfoActivity extends BaseActivity{

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.edit_layout);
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
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processgetdata() {

	}
}
