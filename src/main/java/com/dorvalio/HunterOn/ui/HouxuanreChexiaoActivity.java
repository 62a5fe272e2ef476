/*
 * Lets a user withdraw an interview candidate by typing or dictating a reason, then sends it to
 * the server with the candidate's id as a "withdrawCandidate" request. The MS extra under "item"
 * must be present, because loadViewLayout reads its status and cancelRequest reads its
 * candidateId. The server reply carries its own JSON; status "1" shows the message and closes the
 * screen, and any other status only shows the message.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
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

public class HouxuanreChexiaoActivity extends BaseActivity {
	Button bt_cancel;
	Button bt_cancel_jujue;
	TextView tv_text;
	EditText et_cancel;
	MS item;
	
	
	String action;
	TextView sendsound;
	
	private RecognizerDialog recognizerDialog;

    @Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		item = (MS) getIntent().getSerializableExtra("item");
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.cancel_mianshi);
		tv_head_title.setText("撤销候选人");
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.top_right_background_selector);
		btn_head_right.setText("提交");
		btn_head_search.setVisibility(View.GONE);
		
		bt_cancel=getView(R.id.bt_cancel);
		bt_cancel_jujue=getView(R.id.bt_cancel_jujue);
		et_cancel=getView(R.id.et_cancel);
		tv_text=getView(R.id.tv_text);
		tv_text.setText("请输入撤销该候选人的理由：");
		bt_cancel.setText("取消该面试");
		// Only status "0" gets the reject label; any other value, null included, gets the withdraw
		// label.
		if("0".equals(item.status)){
			bt_cancel_jujue.setText("取消面试并拒绝");
			
		}else{
			bt_cancel_jujue.setText("取消面试并撤销");
		}
		bt_cancel.setVisibility(View.GONE);
		bt_cancel_jujue.setVisibility(View.GONE);
		
//		   语音识别
        recognizerDialog = new RecognizerDialog(this, "appid=YOUR_IFLYTEK_APP_ID");
        sendsound = getView(R.id.sendsound);
	}
	@Override
	protected void setListener() {
		super.setListener();
		bt_cancel.setOnClickListener(CTX);
		bt_cancel_jujue.setOnClickListener(CTX);
		sendsound.setOnClickListener(CTX);
	}
	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		// The reason is read before the switch, so every submit branch checks the same text and
		// sends nothing but a toast when it is empty.
		String content=et_cancel.getText().toString();
		
		switch (v.getId()) {
		
		
		case R.id.sendsound:
			showRecognizerDialog();
			break;
		case R.id.bt_cancel:
			if(TextUtils.isEmpty(content)){
				ToastUtils.showShort(CTX, "请您输入撤销理由！");
			}else{
				action= "cancelInterview";
				cancelRequest(action, content);
			}
			
			break;
		case R.id.bt_cancel_jujue:
			if(TextUtils.isEmpty(content)){
				ToastUtils.showShort(CTX, "请您输入撤销理由！");
			}else{
				if("0".equals(item.status)){
					action="cancelRejectInterview";
					
				}else{
					action="cancelWithdrawInterview";
					
				}
				action="cancelWithdrawInterview";
				cancelRequest(action, content);
			}
			
			
			break;
		// The header's submit button is handled the same way as the cancel buttons.
		case R.id.btn_head_right:
			if(TextUtils.isEmpty(content)){
				ToastUtils.showShort(CTX, "请您输入撤销理由！");
			}else{
				action="cancelWithdrawInterview";
				cancelRequest(action, content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The request map holds only the candidate id and the reason, keyed "id" and
	 * "terminatedReason".
	 */
	public void cancelRequest(String action,String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", item.candidateId);
		params.put("terminatedReason", content);
		super.getDataFromServer(JsonUtil.xuanshangJSON("withdrawCandidate", params), new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								try {
									// backMsg is a JSON string of its own; if it is malformed or
									// lacks "status" or "message", the JSONException is only
									// printed and the user sees no toast.
									JSONObject json = new JSONObject(backMsg);
									String status=json.getString("status");
									String message=json.getString("message");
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
								// A null response and a failed call get different toasts.
								MyToast.showNetExceptionToast(context);
							}
						} else {
							MyToast.showNetErrorToast(context);
						}
					}
				});

	}
	
	
	private void showRecognizerDialog() {
        recognizerDialog.setEngine("sms", null, null);
        recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
        // A new builder is made each time the dialog opens, so results from earlier dictations do
        // not leak in; it gathers every batch passed to onResults until onEnd.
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
                // One trailing full-width period is dropped, so a result of "明天有事。" is entered as
                // "明天有事".
                if (text.endsWith("。")) {
                    text = text.substring(0, text.length() - 1);
                }
           
                // onEnd runs whether or not an error was reported, so whatever was gathered is
                // still appended.
                et_cancel.setText(et_cancel.getText() + text);
            }
        });
      // The field is cleared before the dialog opens, so the dictated text replaces any typed
      // reason instead of adding to it.
      et_cancel.setText("");
        recognizerDialog.show();
    }

}
