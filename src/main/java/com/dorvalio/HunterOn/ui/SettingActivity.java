/*
 * Loads the user's mobile notification setting from the server and lets the user change it with
 * one switch. processgetdata sends an editSetting request and sets swbt_3 from the returned
 * isNoticeMessageForMobile value. After that, each toggle of swbt_3 calls changeSetting, which
 * posts the new 0 or 1 with an updateUser request. The shared isFirst flag orders the two, so
 * toggles are submitted only once the server value has been applied.
 */
package com.dorvalio.HunterOn.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.dorvalio.HunterOn.view.SwitchButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
	SwitchButton  swbt_1,swbt_2,swbt_3;//只用最后一个
	LinearLayout ll_mid,ll_top,ll_bottom;
	/**
	 * Stays true until the server returns 0 or 1 for isNoticeMessageForMobile. While it is true,
	 * switch changes are not sent, so a failed load or any other value leaves later toggles
	 * unsubmitted.
	 */
	boolean isFirst=true;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.setting_layout);
		
	}
	@Override
	protected void findViewById() {
		super.findViewById();
		btn_head_search.setVisibility(View.INVISIBLE);
		swbt_1=getView(R.id.swbt_1);
		swbt_2=getView(R.id.swbt_2);
		swbt_3=getView(R.id.swbt_3);
		ll_mid=getView(R.id.ll_mid);
		ll_top=getView(R.id.ll_top);
		ll_bottom=getView(R.id.ll_bottom);
		// Only ll_bottom stays visible; the top and middle rows are hidden each time the views are
		// bound.
		ll_top.setVisibility(View.GONE);
		ll_mid.setVisibility(View.GONE);
		
		
	}
	@Override
	protected void setListener() {
		super.setListener();
		swbt_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 初始加载设置时不提交
				if(!isFirst){
					if(isChecked){
						changeSetting(1);
					}else{
						changeSetting(0);
					}
				}
			}
		});
	}
	
	//获取设置
	@Override
	protected void processgetdata() {
		super.processgetdata();
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("editSetting", null),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {

					public void processData(
							CommonResponse<String> response,
							boolean success) {

								if (success) {
									if (response != null) {// 正常获取结果
										String result = response.backMsg;
										try {
											// backMsg is a JSON object whose message field is
											// itself a JSON string when status is "1". For
											// example, message {"isNoticeMessageForMobile":1}
											// checks the switch. A missing key or bad JSON ends in
											// the catch with no toast.
											JSONObject jsObj= new JSONObject(result);
											String status = jsObj.getString("status");
											String message = jsObj.getString("message");
											if ("1".equals(status)) {
												JSONObject obj=new JSONObject(message);
												
												int isNoticeMessageForMobile = obj.getInt("isNoticeMessageForMobile");
												if(isNoticeMessageForMobile==0){
													swbt_3.setChecked(false);
													// Cleared only after setChecked, so any listener
													// call caused by applying the server value does not
													// post that value back.
													isFirst=false;
												}else if(isNoticeMessageForMobile==1){
													swbt_3.setChecked(true);
													isFirst=false;
												}else{
													ToastUtils.showShort(CTX, "服务器返回数据错误");
												}
											}else{
												MyToast.showToast(context, message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										MyToast.showNetExceptionToast(context);
									}
								} else {
									MyToast.showNetErrorToast(context);
								}
							}
				});
		
	}

	
	/**
	 * 改变推送设置
	 */
	private void changeSetting(int isNotice) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The flag travels as a string, e.g. 1 becomes "1".
		map.put("isNoticeMessageForMobile", isNotice+"");
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("updateUser", map),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {

					public void processData(
							CommonResponse<String> response,
							boolean success) {

								if (success) {
									if (response != null) {// 正常获取结果
										String result = response.backMsg;
										try {
											JSONObject jsObj= new JSONObject(result);
											String status = jsObj.getString("status");
											String message = jsObj.getString("message");
											// Both branches show the server's message; only the
											// toast helper differs.
											if ("1".equals(status)) {
												ToastUtils.showShort(CTX,message);
											}else{
												MyToast.showToast(context, message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}else{
										MyToast.showNetExceptionToast(context);
									}
								} else {
									MyToast.showNetErrorToast(context);
								}
							}
				});
	}
	
}
