/*
 * Ends a cooperation on a HeadhuntingList item passed through the intent, asking for a reason that
 * can be typed or dictated. The header's submit button calls cancel, which sends handleRequest
 * with status 3, the current user as requesting headhunter and the reason. CommonParser turns the
 * reply into a state and an error; success closes the screen, while a server error opens an info
 * dialog.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.HeadhuntingList;
import com.dorvalio.HunterOn.parser.CommonParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.CommonUtil;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

public class JiechuHezuoActivity extends BaseActivity {

	EditText et_jiechu_hezuo;
	private Button sendsound;
	private RecognizerDialog recognizerDialog;
	private HeadhuntingList item;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.jiechu_hezuo);
		btn_head_search.setVisibility(View.GONE);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.top_right_background_selector);
		btn_head_right.setText("提交");
		tv_head_title.setText("解除合作");
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		et_jiechu_hezuo = getView(R.id.et_jiechu_hezuo);
		sendsound = getView(R.id.sendsound);
		// Created once per screen and reused each time the microphone button opens it.
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
	}

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (HeadhuntingList) getIntent().getSerializableExtra("item");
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
			cancel();
			break;

		default:
			break;
		}
	}

	// 显示听写对话框
	private void showRecognizerDialog() {
		// 设置参数
		recognizerDialog.setEngine("sms", null, null);
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		// A fresh builder per show keeps earlier dictations from being appended twice.
		final StringBuilder sb = new StringBuilder();
		// 设置监听
		recognizerDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
				for (RecognizerResult recognizerResult : result) {
					sb.append(recognizerResult.text);
				}
			}

			@Override
			public void onEnd(SpeechError error) {
				String str = sb.toString();
				// One trailing full-width full stop is removed and the result goes after the
				// existing reason text, whether or not onEnd reports an error.
				if (str.endsWith("。")) {
					str = str.substring(0, str.length() - 1);
				}
				et_jiechu_hezuo.setText(et_jiechu_hezuo.getText().toString() + str);
			}
		});
		recognizerDialog.show();
	}

	private void cancel() {
		// An empty reason is refused with a toast; with a reason but a null item nothing is sent
		// and nothing is shown.
		if (TextUtils.isEmpty(et_jiechu_hezuo.getText().toString())) {
			ToastUtils.showShort(CTX, "请您输入解除合作的理由！");
		}else if (item!=null) {
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("id", item.id);
			// Status "3" is the only value this screen sends for the handled request.
			map.put("status", "3");
			// The requesting headhunter is the inherited user field's id.
			map.put("requestHeadhunterId", user.id);
			map.put("rejectedReason", et_jiechu_hezuo.getText().toString());
			super.getDataFromServer(JsonUtil.xuanshangJSON("handleRequest", map), new CommonParser(), new DataCallback<CommonResponse<String>>() {
				@Override
				public void processData(CommonResponse<String> response, boolean success) {
					// When success is false no message is shown and the screen stays open.
					if (success) {
						// Calls response without a null check; on success the screen closes,
						// otherwise the server's error is shown in a dialog.
						if (response.getState()) {
							ToastUtils.showShort(CTX,"操作成功");
							CTX.finish();
						}else{
							CommonUtil.showInfoDialog(CTX,response.getError()) ;
						}
					}
				}
			});
		}
	}
}
