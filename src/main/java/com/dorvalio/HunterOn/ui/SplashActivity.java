package com.dorvalio.HunterOn.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.ui.app.BaseActivity;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
	private RelativeLayout rl_splash;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://跳到登录页
				// The splash screen is finished so Back does not return to it.
				skipActivity(0,LoginActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		// The shared header is hidden before the splash layout is set.
		head_layout.setVisibility(View.GONE);
		setContentView(R.layout.splash_layout);
		
	}
	
	@Override
	protected void findViewById() {
		rl_splash = (RelativeLayout) findViewById(R.id.rl_splash);
	}
	
	@Override
	protected void setUpView(){
		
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
	
	/**
	 * Each onStart schedules a 2000 ms delayed jump, and onStop drops one still pending, so
	 * leaving this screen before it jumps cancels the jump and returning schedules it again.
	 */
	@Override
	protected void onStart() {

		handler.postDelayed(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 2000);

		super.onStart();
	}

	@Override
	protected void onStop() {
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	
}
