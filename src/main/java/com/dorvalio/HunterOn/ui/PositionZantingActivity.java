/*
 * Pauses or resumes a position, depending on its current status, and needs a reason that the user
 * types or dictates. A position with status 4 gets the resume wording and sends status "0"; any
 * other status gets the pause wording and sends "4". post() refuses an empty reason, then sends
 * pendingPosition with the new status, the id and the reason. On a server status of "1" the
 * activity finishes; otherwise the server's message is shown.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description: 暂停或恢复该职位
 */
public class PositionZantingActivity extends BaseActivity {

	/**
	 * From the "item" extra; its status picks both the screen text and the status value sent.
	 */
	private MyPosition item;
	private TextView content_yu;

	private RecognizerDialog recognizerDialog;
	private Button sendsound;

	EditText et_zanting_yuanyin;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.position_zanting);
		btn_head_search.setVisibility(View.GONE);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right
				.setBackgroundResource(R.drawable.top_right_background_selector);
		btn_head_right.setText("提交");
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		et_zanting_yuanyin = getView(R.id.et_zanting_yuanyin);
		sendsound = getView(R.id.sendsound);
		content_yu = getView(R.id.content_yu);
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");

		// Reads item, so getIntentInfo must have run before this method.
		if (item.status == 4) {
			tv_head_title.setText("恢复该职位");
			content_yu.setText("请输入恢复该职位的原因：");
		} else {
			tv_head_title.setText("暂停该职位");
			content_yu.setText("请输入暂停该职位的原因：");
		}

	}

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Voice button clicks go to onClickEvent, next to the header submit button.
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
			post();
			break;
		}
	}
	private void showRecognizerDialog() {
		// xf 启动语音识别界面
		recognizerDialog.setEngine("sms", null, null);
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);

		// A new builder for each dictation session; results from several onResults calls are
		// joined in order.
		final StringBuilder sb = new StringBuilder();

		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResults(ArrayList<RecognizerResult> result,
					boolean isLast) {
				for (RecognizerResult recognizerResult : result) {
					sb.append(recognizerResult.text);
				}
			}

			@Override
			public void onEnd(SpeechError error) {
				String text = sb.toString();
				// Drops one trailing full-width period and appends the text after what is already
				// typed.
				if (text.endsWith("。")) {
					text = text.substring(0, text.length() - 1);
				}
				et_zanting_yuanyin.setText(et_zanting_yuanyin.getText() + text);

			}
		});
		recognizerDialog.show();
	}

	private void post() {
		// Submit is blocked while the reason is empty; the prompt wording follows the current
		// status.
		if (TextUtils.isEmpty(et_zanting_yuanyin.getText().toString())) {
			if (item.status == 4) {
				ToastUtils.showShort(CTX, "请您输入恢复理由！");
			} else {
				ToastUtils.showShort(CTX, "请您输入暂停理由！");
			}
		} else {
			HashMap<String, String> body = new HashMap<String, String>();
			// Flips the status: 4 sends "0", and any other value, e.g. 0, sends "4".
			if (item.status == 4) {
				body.put("status", "0");
			} else {
				body.put("status", "4");
			}
			body.put("id", String.valueOf(item.id));
			// Both pause and resume send their reason under the terminatedReason key.
			body.put("terminatedReason", et_zanting_yuanyin.getText().toString());
			getDataFromServer(JsonUtil.xuanshangJSON("pendingPosition", body),
					new DefaultParser(),
					new DataCallback<CommonResponse<String>>() {

						@Override
						public void processData(
								CommonResponse<String> response,
								boolean success) {
							// Same outcomes as closing: network toasts on failure or a null
							// response, and the server message unless status is "1". JSON errors
							// are only printed.
							if (success) {
								if (response != null) {
									String backMsg = response.backMsg;
									LogUtils.logd("backMsg-->  " + backMsg);
									JSONObject json;
									try {
										json = new JSONObject(backMsg);
										String status = json
												.getString("status");
										String message = json
												.getString("message");
										if ("1".equals(status)) {
											ToastUtils.showShort(CTX, message);
											CTX.finish();
										} else {
											MyToast.showToast(context, message);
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
}
