/*
 * Shows houxuan_layout with four icons that act as a tab strip. loadViewLayout binds the icons and
 * registers the activity as their click listener. onClickEvent then swaps drawables so the tapped
 * icon shows its highlighted image while the other three return to their plain ones. The request
 * helpers each build a one-entry parameter map and pass it, with a PositionDetailParser, to
 * getDataFromServer.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.PositionDetailParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;

import java.util.HashMap;

public class TAB_HouXuan extends BaseActivity {
	ListView listView;
	ImageView iv_hx, iv_tj, iv_tw,iv_ap;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.houxuan_layout);
		// Bound here rather than in the empty findViewById override, and only after
		// setContentView, since lookups made before the layout is set return null.
		iv_hx = (ImageView) findViewById(R.id.iv_hx);

		iv_tj = (ImageView) findViewById(R.id.iv_tj);

		iv_tw = (ImageView) findViewById(R.id.iv_tw);

		iv_ap = (ImageView) findViewById(R.id.iv_ap);
		
		iv_hx.setOnClickListener(this);
		iv_tj.setOnClickListener(this);
		iv_tw.setOnClickListener(this);
		iv_ap.setOnClickListener(this);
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
		// Every case sets all four images, so exactly one icon is highlighted after a tap; for
		// example, tapping iv_tw gives hx, lt, bcs_p and jl. Ids without a case change nothing.
		switch (view.getId()) {
		
		case R.id.iv_hx:
			iv_hx.setImageResource(R.drawable.hx_p);
			iv_tj.setImageResource(R.drawable.lt);
			iv_tw.setImageResource(R.drawable.bcs);
			iv_ap.setImageResource(R.drawable.jl);
			break;

		case R.id.iv_ap:
			iv_hx.setImageResource(R.drawable.hx);
			iv_tj.setImageResource(R.drawable.lt);
			iv_tw.setImageResource(R.drawable.bcs);
			iv_ap.setImageResource(R.drawable.jl_p);
			break;

		case R.id.iv_tw:
			iv_hx.setImageResource(R.drawable.hx);
			iv_tj.setImageResource(R.drawable.lt);
			iv_tw.setImageResource(R.drawable.bcs_p);
			iv_ap.setImageResource(R.drawable.jl);
			break;

		// The highlighted image for this icon is lt_red rather than a _p variant.
		case R.id.iv_tj:
			iv_hx.setImageResource(R.drawable.hx);
			iv_tj.setImageResource(R.drawable.lt_red);
			iv_tw.setImageResource(R.drawable.bcs);
			iv_ap.setImageResource(R.drawable.jl);
			break;
		}
	}

	@Override
	protected void processgetdata() {
	}

	private void requestHXR() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("", map),
				new PositionDetailParser(),
				new DataCallback<CommonResponse<Object>>() {
					public void processData(CommonResponse<Object> response,
											boolean success) {
					}
				});

	}

	private void requestLT() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("", map),
				new PositionDetailParser(),
				new DataCallback<CommonResponse<Object>>() {

					public void processData(CommonResponse<Object> response,
											boolean success) {
					}
				});
	}

	/**
	 * Unlike the other helpers, this one names the editJobwall action and keys its parameter as
	 * positionId.
	 */
	private void requestBC() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("positionId", "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("editJobwall", map),
				new PositionDetailParser(),
				new DataCallback<CommonResponse<Object>>() {

					public void processData(CommonResponse<Object> response,
											boolean success) {
					}
				});
	}

	private void requestJL() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("", map),
				new PositionDetailParser(),
				new DataCallback<CommonResponse<Object>>() {
					public void processData(CommonResponse<Object> response,
											boolean success) {
					}
				});
	}

}
