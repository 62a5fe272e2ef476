/*
 * Shows a position's research screen: account managers and research notes for ordinary users,
 * customer information for HR users. The user's role picks which panels are visible and which
 * request processgetdata sends. The reply fills the manager texts and, for non-HR users, the
 * research prompt. tv_1, tv_2 and tv_3 each toggle one text panel open or closed.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.Jinglis;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位调研页面
 */
public class ZhiweiDiaoyanActivity extends BaseActivity {

	TextView tv_kehu_jingli, tv_kefu_jingli, tv_diaoyan;
	LinearLayout ll_1, ll_3;
	View view_3, tv_1, tv_2, tv_3;
	MyPosition item;

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// processgetdata reads item.id or item.company.id, so the intent must carry a MyPosition
		// under "item".
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}

	@Override
	protected void loadViewLayout() {
		// Views are looked up here, after setContentView, so the role-based visibility below is
		// applied before any data arrives.
		setContentView(R.layout.lsw_zhiwei_dongtai);
		head_layout.setVisibility(View.GONE);
		ll_frame.setBackgroundColor(getResources().getColor(R.color.transparent));
		view_3 = getView(R.id.view_3);
		tv_1 = getView(R.id.tv_1);
		ll_1 = getView(R.id.ll_1);
		tv_2 = getView(R.id.tv_2);
		tv_kehu_jingli = getView(R.id.tv_kehu_jingli_dddd);
		tv_kefu_jingli = getView(R.id.tv_kefu_jingli);
		ll_3 = getView(R.id.ll_3);
		tv_3 = getView(R.id.tv_3);
		tv_diaoyan = getView(R.id.tv_diaoyan);
	
		// HR users start with tv_kehu_jingli shown and ll_3 hidden, and ll_1 takes the top-row
		// background; others get the middle-row background, with ll_3 shown and tv_kehu_jingli
		// hidden.
		if (user.isHR()) {
			tv_kehu_jingli.setVisibility(View.VISIBLE);
			ll_3.setVisibility(View.GONE);
			ll_1.setBackgroundResource(R.drawable.form_top_9);
		} else {
			ll_1.setBackgroundResource(R.drawable.form_middle_9);
			ll_3.setVisibility(View.VISIBLE);
			tv_kehu_jingli.setVisibility(View.GONE);
		}

	}

	@Override
	protected void setListener() {
		super.setListener();
		tv_1.setOnClickListener(CTX);
		tv_2.setOnClickListener(CTX);
		tv_3.setOnClickListener(CTX);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_1:
			// isShown also needs every ancestor to be visible, so a panel inside a hidden parent
			// is set VISIBLE on click rather than hidden.
			if (tv_kehu_jingli.isShown()) {
				tv_kehu_jingli.setVisibility(View.GONE);
			} else {
				tv_kehu_jingli.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_2:
			if (tv_kefu_jingli.isShown()) {
				tv_kefu_jingli.setVisibility(View.GONE);
			} else {
				tv_kefu_jingli.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_3:
			if (tv_diaoyan.isShown()) {
				tv_diaoyan.setVisibility(View.GONE);
			} else {
				tv_diaoyan.setVisibility(View.VISIBLE);
			}
			break;

		}

	}
	
	@Override
	protected void processgetdata() {
		String id = null;
		final HashMap<String, String> map=new HashMap<String, String>();
		String action=null;
		// Non-HR users send "jobsResearch" with the position id; HR users send
		// "customerInformation" with the company id.
		if(!user.isHR()){
			action="jobsResearch";
			id=(item.id+"");
			map.put("id", id);
		}else{
			id=(item.company.id);
			action="customerInformation";
			map.put("id", id);
		}
		super.getDataFromServer(JsonUtil.xuanshangJSON(action, map), new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if(success){
							if(response!=null){
								String backMsg = response.backMsg;
								try {
									JSONObject json = new JSONObject(backMsg);
									String status=json.getString("status");
									String message = json.getString("message");
									if ("1".equals(status)){
										// On status "1" the message is itself JSON, parsed with
										// fastjson into Jinglis; getSalse and getService are shown
										// through their toString.
										Jinglis jinglis = JSON.parseObject(message, Jinglis.class);
										tv_kehu_jingli.setText(jinglis.getSalse().toString());
										tv_kefu_jingli.setText(jinglis.getService().toString());
										if(!user.isHR()){
											ll_3.setVisibility(View.VISIBLE);
											// An empty or null prompt shows the "暂无数据" placeholder
											// instead.
											tv_diaoyan.setText(TextUtils.isEmpty(jinglis.getPrompt())?"暂无数据":jinglis.getPrompt());
										}else{
											ll_3.setVisibility(View.GONE);
										}
									}else{
										// Other statuses show the server's message; a non-JSON
										// reply or a null response shows the network error toast.
										ToastUtils.showShort(CTX, message);	
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}

}
