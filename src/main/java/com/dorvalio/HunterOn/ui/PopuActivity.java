/*
 * Menu screen. My info and settings each open their screen and close the menu. Logout ends the
 * session and restarts at the login screen in a fresh task.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.view.View;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.polling.service.PollingService;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.SpOperationUtil;

/**
 * 菜单界面：我的资料、设置、退出登录
 */
public class PopuActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.pop_list);
		tv_head_title.setText("菜单");
		btn_head_right.setVisibility(View.GONE);
		btn_head_search.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		getView(R.id.btn_pop_myinfo).setOnClickListener(this);
		getView(R.id.btn_pop_setting).setOnClickListener(this);
		getView(R.id.btn_pop_logout).setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_pop_myinfo:
			skipActivity(0, MyInfoActivity.class);
			// Finishing here means that pressing back on the opened screen skips the menu.
			finish();
			break;
		case R.id.btn_pop_setting:
			skipActivity(0, SettingActivity.class);
			finish();
			break;
		case R.id.btn_pop_logout:
			// 与首页左上角退出相同；清空任务栈，首页不再留在登录界面下面
			stopService(new Intent(CTX, PollingService.class));
			SpOperationUtil.clear(CTX);
			AppManager.loginOut();
			Intent i = new Intent(CTX, LoginActivity.class);
			// CLEAR_TASK needs NEW_TASK; together they empty the task so that LoginActivity
			// becomes its root.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}
}
