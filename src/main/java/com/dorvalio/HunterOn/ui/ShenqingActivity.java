/*
 * Lets the user apply for the position passed in the "item" intent extra, by typing or dictating a
 * reason. The reason layout is reused, with its title and head button text set for applying.
 * Tapping the head-right button checks the text and calls shenqing, which wraps the reason with
 * the position id in a ShenQingBean and sends a requestPosition request; a status of "1" closes
 * the screen. The sendsound button opens the speech dialog, whose results are appended to the
 * reason field.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.IDS;
import com.dorvalio.HunterOn.beans.ShenQingBean;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.CommonParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenqingActivity extends BaseActivity {
	EditText et_jujue_liyou;
	Button sendsound;
	MyPosition item;
	TextView tv_title;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hr_jujue_lietou);
		tv_head_title.setText("申请");
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_search.setVisibility(View.GONE);
		btn_head_right.setBackgroundResource(R.drawable.top_right_background_selector);
		btn_head_right.setText("提交");
	}
	
	@Override
	protected void getIntentInfo() {
		// Null when the extra is absent, in which case shenqing sends nothing and shows no
		// message.
		item=(MyPosition) getIntent().getSerializableExtra("item");
	}
	
	@Override
	protected void findViewById() {
		et_jujue_liyou=getView(R.id.et_jujue_liyou);
		sendsound=getView(R.id.sendsound);
		tv_title=getView(R.id.tv_title);
		tv_title.setText("请输入申请理由：");
		// Created once here, so showRecognizerDialog can reconfigure and reopen the same dialog on
		// each tap.
		recognizerDialog=new RecognizerDialog(this, "appid=YOUR_APP_ID");
		
	}
	
	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()){
        case R.id.sendsound: 
        	showRecognizerDialog();
			break;
        case R.id.btn_head_right:
        	// Only empty text is rejected; a reason made of spaces is sent as typed.
        	if(TextUtils.isEmpty(et_jujue_liyou.getText().toString())){
        		ToastUtils.showShort(CTX, "请输入申请理由");
        	}else {
        		shenqing(et_jujue_liyou.getText().toString());
			}
        	break;
        default: break;
        }
	}
	
	private void shenqing(	String content) {	
		if(item!=null){
			ShenQingBean bean=new ShenQingBean();
			bean.content=content;
			IDS ids=new IDS();
			// The numeric id is sent as a string, e.g. 42 becomes "42".
			ids.id=item.id+"";
			bean.position=ids;
			
				super.getDataFromServer(
						JsonUtil.xuanshangJSONBean("requestPosition",bean),
						new CommonParser(),
						new DataCallback<CommonResponse<String>>() {

							public void processData( CommonResponse<String> response,boolean success) {
										if (success) {
											if (response != null) {// 正常获取结果
												String backMsg = response.backMsg;

												if (TextUtils.isEmpty(backMsg)) {
													ToastUtils.showShort(CTX, "服务器返回信息错误");
												} else {
													LogUtils.logd("backMsg-->  "+ backMsg);
													try {
														JSONObject json= new JSONObject(backMsg);
														String status = json.getString("status");
														String message = json.getString("message");
														
														// Both outcomes show the server message; only
														// success finishes the activity, so after a refusal
														// the user stays here and can retry.
														if("1".equals(status)){
															ToastUtils.showShort(CTX, message);
															CTX.finish();
														}else {
															ToastUtils.showShort(CTX, message);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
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
	
	private RecognizerDialog recognizerDialog;
	
	private void showRecognizerDialog() {
		recognizerDialog.setEngine("sms", null, null);
		
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// A fresh builder for each dialog opening collects every partial result of that session,
		// so text from earlier dictations is not repeated.
		StringBuilder sb=new StringBuilder();
		recognizerDialog.setListener(new RecognizerDialogListener() {
			
			public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
				for (RecognizerResult recognizerResult : result) {
					sb.append(recognizerResult.text);
				}
			}
			
			public void onEnd(SpeechError error) {
				String text=sb.toString();
				// 去掉识别结果末尾的句号
				if(text.endsWith("。")){
					text=text.substring(0, text.length()-1);
				}
				et_jujue_liyou.setText(et_jujue_liyou.getText().toString()+text);
			}
		});
		recognizerDialog.show();
	}

	@Override
	protected void setListener() {
		sendsound.setOnClickListener(this);
	}
}
