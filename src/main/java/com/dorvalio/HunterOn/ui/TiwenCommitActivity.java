/*
 * Sends a new question about one position, typed or dictated. The position comes as the "item"
 * extra; the header button calls qingqiu, which posts the text and the position id as
 * questionByPosition and finishes on status "1", so the question list reloads when it resumes.
 * sendsound opens an iFlytek RecognizerDialog whose recognized text is appended to the input
 * field.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TiwenCommitActivity extends BaseActivity{
	private MyPosition item;
	private EditText et_tiwen;
	private Button sendsound;			//语音输入
	/**
	 * Created once in loadViewLayout and reused; showRecognizerDialog sets its engine, sample rate
	 * and listener again on every show.
	 */
	private RecognizerDialog recognizerDialog;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tiwen_commit);
		head_layout.setVisibility(View.VISIBLE);
		btn_head_search.setVisibility(View.GONE);
		tv_head_title.setText("请输入交流信息");
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("提交");
		
		et_tiwen = getView(R.id.et_tiwen);
		sendsound = getView(R.id.sendsound);
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APP_ID");
	}
	
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		sendsound.setOnClickListener(CTX);
	}
	
	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.sendsound:
			showRecognizerDialog();
			break;
		case R.id.btn_head_right:
			qingqiu();
			break;
		default:
			break;
		}
	}
	
	protected void qingqiu(){
		String content = et_tiwen.getText().toString();
		// Empty input only shows a toast and sends nothing.
		if(TextUtils.isEmpty(content)){
			ToastUtils.showShort(CTX, "请您输入提问内容！");
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("positionId", item.id+"");
			map.put("content", content);
			String jsonStr = JsonUtil.xuanshangJSON("questionByPosition", map);
			super.getDataFromServer(jsonStr,new DefaultParser(),new DataCallback<CommonResponse<String>>() {

				@Override
				public void processData(CommonResponse<String> response,
						boolean success) {
					if (success) {
						if (response != null) {
							String backMsg = response.backMsg;
							try {
								JSONObject jsonObject = new JSONObject(backMsg);
								String status = jsonObject.getString("status");
								String message = jsonObject.getString("message");
								// The server's message is shown either way, but only status "1"
								// closes the screen; a body that isn't JSON is only logged, with
								// no toast.
								if("1".equals(status)){
									ToastUtils.showShort(CTX, message);
									CTX.finish();
								}else{
									ToastUtils.showShort(CTX, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							MyToast.showNetExceptionToast(context);
						}
					} else {
						MyToast.showNetErrorToast(context);
					}
				}
			});
		}
	}
	
	private void showRecognizerDialog(){
		recognizerDialog.setEngine("sms", null, null);		// 设置听写引擎
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// A fresh builder for each dialog, so an earlier dictation isn't appended again; onResults
		// may run several times, and each batch is added in order.
		final StringBuilder sb = new StringBuilder();
		recognizerDialog.setListener(new RecognizerDialogListener(){
			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				for (RecognizerResult recognizerResult : results) {
					sb.append(recognizerResult.text);
				}
			}
			@Override
			public void onEnd(SpeechError error) {
				// onEnd runs whether or not an error is passed; with no results it appends an
				// empty string.
				String text = sb.toString();
				// Drops one trailing full-width period, so "你好。" becomes "你好".
				if(text.endsWith("。")){
					text = text.substring(0,text.length()-1);
				}
				// Adds to what is already typed rather than replacing it.
				et_tiwen.setText(et_tiwen.getText().toString() + text);
			}
		});
		recognizerDialog.show();
	}
}
