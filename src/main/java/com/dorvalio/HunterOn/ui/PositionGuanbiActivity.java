/*
 * Lets the user close a position by choosing one of seven preset reasons, or by typing or
 * dictating a custom reason, and sends it to the server. The position arrives in the "item" intent
 * extra. The radio group listener stores the chosen index in guanbiType, the header submit button
 * checks that choice, and guanbi() builds a closePosition request from the position id and the
 * reason text. On a server status of "1" the activity finishes; otherwise the server's message is
 * shown.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * @Description: 关闭职位
 */
public class PositionGuanbiActivity extends BaseActivity {

	/**
	 * Position being closed, taken from the "item" extra; only its id goes into the request, so
	 * callers must pass it.
	 */
	MyPosition item;

	RadioGroup rg_reason;
	RadioButton rb_guanbi_1, rb_guanbi_2, rb_guanbi_3, rb_guanbi_4,
			rb_guanbi_5, rb_guanbi_6, rb_guanbi_7;
	EditText et_guanbizhiwei;

	private RecognizerDialog recognizerDialog;
	private Button sendsound;

	/**
	 * Sent verbatim as terminatedReason. For the last entry (index 6, the "other" choice), the
	 * text field is sent instead of the array text.
	 */
	String[] reasons = { "该职位需求已通过悬赏聘平台完成", "已内部推荐", "该职位招聘已满", "通过其他渠道已招到合适人选",
			"找不到合适人选", "未收到任何推荐候选人", "其他（请在下面输入其他具体原因）" };

	/**
	 * -1 means no reason is chosen yet, and submitting is refused while it stays -1. Once a button
	 * is checked, the value is always between 0 and 6, which is a valid index into reasons.
	 */
	int guanbiType = -1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.position_guanbi);
		tv_head_title.setText("关闭该职位");
		// Reuses the base header: the right button becomes the submit button and the search button
		// is hidden.
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right
				.setBackgroundResource(R.drawable.top_right_background_selector);
		btn_head_right.setText("提交");
		btn_head_search.setVisibility(View.GONE);
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		et_guanbizhiwei = getView(R.id.et_guanbizhiwei);
		rb_guanbi_1 = getView(R.id.rb_guanbi_1);
		rb_guanbi_2 = getView(R.id.rb_guanbi_2);
		rb_guanbi_3 = getView(R.id.rb_guanbi_3);
		rb_guanbi_4 = getView(R.id.rb_guanbi_3);
		rb_guanbi_5 = getView(R.id.rb_guanbi_4);
		rb_guanbi_6 = getView(R.id.rb_guanbi_6);
		rb_guanbi_7 = getView(R.id.rb_guanbi_7);
		sendsound = getView(R.id.sendsound);
		rg_reason = getView(R.id.rg_reason);
		// Built once here and reused for every voice session; showRecognizerDialog sets the
		// engine, rate and listener again on each show.
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
	}

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// guanbi() reads item.id without a check, so this extra must be present.
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}

	@Override
	protected void setListener() {
		super.setListener();
		// Voice button clicks reach onClickEvent, which also handles the header submit button by
		// view id.
		sendsound.setOnClickListener(CTX);
		rg_reason
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Maps each radio button id to its position in reasons. Reordering either the
						// cases or the array changes which reason text the server receives.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.rb_guanbi_1:
							guanbiType = 0;
							break;
						case R.id.rb_guanbi_2:
							guanbiType = 1;
							break;
						case R.id.rb_guanbi_3:
							guanbiType = 2;
							break;
						case R.id.rb_guanbi_4:
							guanbiType = 3;
							break;
						case R.id.rb_guanbi_5:
							guanbiType = 4;
							break;
						case R.id.rb_guanbi_6:
							guanbiType = 5;
							break;
						case R.id.rb_guanbi_7:
							guanbiType = 6;
							break;
						// Any other id, such as -1 when the group is cleared, leaves guanbiType at
						// its previous value.
						default:
							break;
						}

					}
				});
	}

	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.sendsound:
			showRecognizerDialog();
			break;
		case R.id.btn_head_right:
			// Submit needs a reason chosen, and the "other" choice (6) also needs non-empty text.
			// For example, choosing index 2 with an empty field still submits reasons[2].
			if (guanbiType == -1) {
				ToastUtils.showShort(CTX, "请您选择关闭理由！");
			} else if (guanbiType == 6
					&& TextUtils.isEmpty(et_guanbizhiwei.getText().toString())) {
				ToastUtils.showShort(CTX, "您已选择其他，请填写相关理由！");
			} else {
				guanbi();
			}
			break;
		}

	}

	private void showRecognizerDialog() {
		// xf 启动语音识别界面
		recognizerDialog.setEngine("sms", null, null);
		recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);

		// A new builder for each session, so text from an earlier dictation is not added twice;
		// onResults can fire several times and each batch is concatenated.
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
				// Drops one trailing full-width period, e.g. "已招满。" becomes "已招满", then appends
				// the result to what is already typed instead of replacing it.
				if (text.endsWith("。")) {
					text = text.substring(0, text.length() - 1);
				}
				et_guanbizhiwei.setText(et_guanbizhiwei.getText() + text);

			}
		});
		recognizerDialog.show();
	}

	/**
	 * Only called with guanbiType from 0 to 6; -1 would make reasons[guanbiType] throw.
	 */
	protected void guanbi() {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("id", String.valueOf(item.id));
		String terminatedReason = "";
		// Index 6 sends the free text; indexes 0 to 5 send the matching preset string.
		if (guanbiType == 6) {
			terminatedReason = et_guanbizhiwei.getText().toString();
		} else {
			terminatedReason = reasons[guanbiType];

		}

		body.put("terminatedReason", terminatedReason);
		// The request is the action name closePosition plus the map {id, terminatedReason}.
		getDataFromServer(JsonUtil.xuanshangJSON("closePosition", body),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {

					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						// Failed request shows a network-error toast, a null response a
						// network-exception toast, and a status other than "1" shows the server
						// message. A parse error is only printed, so the user sees nothing.
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg-->  " + backMsg);
								JSONObject json;
								try {
									// backMsg is itself a JSON object with status and message
									// fields.
									json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									if ("1".equals(status)) {
										ToastUtils
												.showShort(CTX, message);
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
