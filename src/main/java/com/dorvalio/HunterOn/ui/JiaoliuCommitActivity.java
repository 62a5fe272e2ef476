/*
 * Lets the user reply to a JiaoLiu item received through the intent, typing or dictating the text,
 * and choose how widely the reply is shown. A radio group sets allMsg, and the header's submit
 * button checks that a scope was chosen. It then calls qingqiu, which checks the text, builds a
 * HuifuJiaoliuRequest aimed at the item's creator and position, and sends it as replyQuestion. The
 * microphone button opens a recognizer dialog whose results are appended to the text box, and a
 * successful reply closes the screen.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.HuifuJiaoliuMessage;
import com.dorvalio.HunterOn.beans.HuifuJiaoliuRequest;
import com.dorvalio.HunterOn.beans.IntIDS;
import com.dorvalio.HunterOn.beans.JiaoLiu;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.AppSpInfoConfig;
import com.dorvalio.HunterOn.util.JsonUtil;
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

public class JiaoliuCommitActivity extends BaseActivity {
	String id;
	JiaoLiu item;
	EditText et_jiaoliu_liyou;
	private RadioGroup rg_jiaoliu;
	private Button sendsound;
	private RecognizerDialog recognizerDialog;
   /**
    * Reply scope: -1 until a radio button is chosen, then 1, 2 or 0 for the first, second and
    * third buttons; submission is refused while it is still -1.
    */
   int allMsg=-1;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.jiaoliu_msg);
		head_layout.setVisibility(View.VISIBLE);
		btn_head_search.setVisibility(View.GONE);
		tv_head_title.setText("请输入交流信息");
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("提交");
		et_jiaoliu_liyou=getView(R.id.et_jiaoliu_liyou);
		rg_jiaoliu=getView(R.id.rg_jiaoliu);
		sendsound=getView(R.id.sendsound);
		// Created once here and reused by every dictation on this screen.
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
	}
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		id=AppSpInfoConfig.getStringInfo(CTX, "id");
		// item is required by qingqiu, which reads its id, position and creator.
		item=(JiaoLiu) getIntent().getSerializableExtra("item");
		
	}
	@Override
	protected void setListener() {
		super.setListener();
		sendsound.setOnClickListener(CTX);	
		rg_jiaoliu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The switch reads the group's current checked id rather than the checkedId
				// argument; an unlisted button leaves allMsg unchanged.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rb_jiaoliu_1:
					allMsg=1;
					break;
				case R.id.rb_jiaoliu_2:
					allMsg=2;
					break;
				case R.id.rb_jiaoliu_3:
					allMsg=0;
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
			// Scope is checked before the text, so a user missing both sees only the scope prompt.
			if (allMsg==-1) {
				ToastUtils.showShort(CTX, "请您选择交流信息的回复范围！");
			}else{
				qingqiu();
			}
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
		// A new builder per dialog show keeps each dictation's text apart from the previous one.
		final StringBuilder sb = new StringBuilder();
		// 设置监听
		recognizerDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResults(ArrayList<RecognizerResult> result, boolean isLast) {
				for (RecognizerResult recognizerResult : result) {
					// Results can arrive over several calls, so they are concatenated until onEnd.
					sb.append(recognizerResult.text);
				}
			}

			@Override
			public void onEnd(SpeechError error) {
				String text = sb.toString();
				// One trailing full-width full stop is dropped and the text is appended to what is
				// already typed, e.g. box "好的" plus dictated "明天见。" gives "好的明天见"; the error
				// argument is not checked, so whatever accumulated is appended.
				if (text.endsWith("。")) {
					text = text.substring(0, text.length() - 1);
				}
				et_jiaoliu_liyou.setText(et_jiaoliu_liyou.getText().toString() + text);
			}
		});
		recognizerDialog.show();
	}

	protected void qingqiu() {
		String content=et_jiaoliu_liyou.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShort(CTX, "请输入回复内容");
		}else{
			HuifuJiaoliuRequest request=new HuifuJiaoliuRequest();
			request.allMsg=allMsg;
			// Both item ids must parse as decimal integers, since the request carries them as
			// ints.
			request.replyId=Integer.parseInt(item.getId());
			HuifuJiaoliuMessage message=new HuifuJiaoliuMessage();
			message.content=content;
			message.positionId=Integer.parseInt(item.getPosition().id);
			IntIDS toUser=new IntIDS();
			// The reply is addressed to the user who created the item.
			toUser.id=item.getCreateUserId();
			message.toUser=toUser;
			request.message=message;
			super.getDataFromServer(JsonUtil.xuanshangJSONBean("replyQuestion",request), new DefaultParser(), new DataCallback<CommonResponse<String>>() {
				@Override
				public void processData(CommonResponse<String> response,boolean success) {
					if (success) {
						if (response != null) {
							String backMsg = response.backMsg;
							try {
								JSONObject json = new JSONObject(backMsg);
								String status = json.getString("status");
								String message = json.getString("message");

								// Status "1" shows the server message and closes the screen; any
								// other status shows the message and keeps the typed text for
								// another try.
								if ("1".equals(status)) {
									ToastUtils.showShort(CTX,message);
									CTX.finish();
								} else {
									ToastUtils.showShort(CTX, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// A null response and a failed request show different toasts.
							MyToast.showNetExceptionToast(context);
						}
					}else{
						MyToast.showNetErrorToast(context);
					}
					
				}
			});
		
		}
		
	}
}
