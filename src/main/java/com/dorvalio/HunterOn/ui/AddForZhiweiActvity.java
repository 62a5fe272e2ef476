/*
 * Lets the user attach a supplementary note to the position passed in the "item" extra and send it
 * to the server. Before submitting, one of two radio buttons must set the scope, making allJobwall
 * 1 or 2, and the text box must not be empty. Text can be typed, or dictated through the speech
 * dialog, which appends what it recognizes. The header's right button sends a "saveJobwall"
 * request carrying a PoDto. A reply whose JSON status is "1" shows the server's message and closes
 * the screen.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.PoDto;
import com.dorvalio.HunterOn.beans.PositionDto;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.parser.DefaultParser;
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

public class AddForZhiweiActvity extends BaseActivity {	
	private MyPosition item;
	RadioButton rb_add_1,rb_add_2;
	EditText et_add;
	private Button sendsound;
	/**
	 * -1 means no scope has been chosen yet, and buchong refuses to submit until a radio click
	 * sets it to 1 or 2. The value is sent to the server as a string.
	 */
	int allJobwall = -1;
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_for_zhiwei);
		tv_head_title.setText("填加补充说明");
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("提交");

	}

	@Override
	protected void findViewById() {
		super.findViewById();
		rb_add_1 = getView(R.id.rb_add_1);
		rb_add_2=getView(R.id.rb_add_2);
		et_add = getView(R.id.et_add);
		sendsound = getView(R.id.sendsound);
		// The dialog is built once here, and showRecognizerDialog reconfigures it and replaces its
		// listener each time it is shown.
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
	}

	@Override
	protected void setListener() {
		super.setListener();
		sendsound.setOnClickListener(CTX);
		rb_add_1.setOnClickListener(CTX);
		rb_add_2.setOnClickListener(CTX);

	}
	private RecognizerDialog recognizerDialog;
	private void showRecognizerDialog() {
		//设置参数
		recognizerDialog.setEngine("sms",null,null);
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);

		// Each show gets a fresh buffer, so text from an earlier dictation is not appended a
		// second time.
		final StringBuilder sb = new StringBuilder();
		recognizerDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {

				for (RecognizerResult recognizerResult : result) {
					// Results may arrive in several batches, and the text of each batch is joined
					// in the order it arrives.
					sb.append(recognizerResult.text);
				}
			}
			@Override
			public void onEnd(SpeechError error) {
				// This runs whatever the error, and it appends to what is already typed rather
				// than replacing it. For example, "你好。" is cut to "你好" and added after the
				// existing text.
				String text = sb.toString();
				if(text.endsWith("。")){
					text = text.substring(0, text.length()-1);
				}
				et_add.setText(et_add.getText() + text);
			}
		});
		recognizerDialog.show();
	}

	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.rb_add_2:
			allJobwall = 2;
			break;
		case R.id.rb_add_1:
			allJobwall = 1;
			break;
		case R.id.sendsound:
			showRecognizerDialog();
			break;
		case R.id.btn_head_right:
			// 补充说明
			buchong();
			break;
		default:
			break;
		}
	}

		private void buchong() {
			if(allJobwall == -1){
				ToastUtils.showShort(CTX,"请选择补充信息的使用范围");
				return;
			}
			if (TextUtils.isEmpty(et_add.getText().toString())) {
				ToastUtils.showShort(CTX,"请输入添加内容");
				return;
			} else {
				final String content = et_add.getText().toString();
				// item.id and allJobwall are both sent as strings, so id 42 with scope 2 becomes
				// ("42", "2").
				final PositionDto position = new PositionDto(item.id + "",allJobwall + "");

				final PoDto request = new PoDto();
				request.positionDto = position;
				request.comment = content;
				super.getDataFromServer(JsonUtil.xuanshangJSONBean("saveJobwall", request),
						new DefaultParser(), new DataCallback<CommonResponse<String>>() {

					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						// A false success is treated as a network failure, and a null response as a
						// bad or unparsable reply.
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg-->  " + backMsg);
								try {
									// backMsg is the raw reply text. A body that is not JSON, that
									// has no "status", or that has status "1" but no "message"
									// throws and shows the network-exception toast.
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									if ("1".equals(status)) {
										String message = json.getString("message");
										ToastUtils.showShort(CTX, message);
										CTX.finish();
									} else {
										MyToast.showToast(context, response.getError());
									}
								} catch (JSONException e) {
									e.printStackTrace();
									MyToast.showNetExceptionToast(context);
								}
							} else if (response == null) {
								MyToast.showNetExceptionToast(context);
							}
						} else {
							MyToast.showNetErrorToast(context);
						}
					}
				});
			}
		}
	}
