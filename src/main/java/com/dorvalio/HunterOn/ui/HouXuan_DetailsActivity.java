/*
 * Candidate detail screen that reads an "id" extra and asks the server's listCandidate action for
 * it, closing with a toast when no response comes back. The layout hooks are left empty; init
 * holds the layout and view binding.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyCandidate;
import com.dorvalio.HunterOn.parser.CandidateParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HouXuan_DetailsActivity extends BaseActivity{
	/**
	 * Read from the intent in setUpView and sent unchanged as the id parameter.
	 */
	String id;
	
	TextView hx_name ;
	TextView hx_zw;
	TextView hx_time;
	TextView hx_tjbg ;
	TextView hx_tjbg2 ;
	TextView hxr_gs ;
	TextView hxr_ltnm ;

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setUpView() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View view) {
	}


	@Override
	protected void processgetdata() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		
		super.getDataFromServer(JsonUtil.xuanshangJSON("listCandidate", paramsMap), new CandidateParser(), new DataCallback<CommonResponse<MyCandidate>>() {

			@Override
			public void processData(CommonResponse<MyCandidate> response, boolean success) {
				// Only a null response is handled: a toast is shown and the screen closes.
				if(response==null){
					Toast.makeText(context, "没有找到您的候选人哦",Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	/**
	 * Sets the houxuan_details layout and binds its seven text fields.
	 */
	private void init() {
		super.setContentView(R.layout.houxuan_details);
		hx_name = (TextView) findViewById(R.id.hx_name);
		hx_zw = (TextView) findViewById(R.id.hx_zw);
		hx_time = (TextView) findViewById(R.id.hx_time);
		hx_tjbg = (TextView) findViewById(R.id.hx_tjbg);
		hx_tjbg2 = (TextView) findViewById(R.id.hx_tjbg2);
		hxr_gs = (TextView) findViewById(R.id.hxr_gs);
		hxr_ltnm = (TextView) findViewById(R.id.hxr_ltnm);
	}
}
