/*
 * Forwards a candidate by mail. When a candidate id arrives in the intent, editForwardCandidate
 * fills a summary text, the subject and the body. In either case, the send button joins the
 * recipient, cc and bcc boxes into one address string and posts saveForwardCandidate. Both replies
 * are read from the raw backMsg. A status of "1" means success, and message carries either the
 * defaults as JSON text or a text to show.
 */
package com.dorvalio.HunterOn.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.CandidateZhuanfa;
import com.dorvalio.HunterOn.beans.ZhuanfaPost;
import com.dorvalio.HunterOn.beans.ZhuanfaDefault;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发候选人：editForwardCandidate 加载默认内容，saveForwardCandidate 发送邮件
 */
public class ZhuanfaActivity extends BaseActivity {
	EditText et_shoujianren, et_chaosong, et_misong, et_zhuti, et_content;
	Button bt_zhuanfa;
	TextView tv_zhuanfa_info;
	/**
	 * 候选人id；从Offer详情进入时没有，只显示空表单
	 */
	String id;

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hr_zhuanfa);
		tv_head_title.setText("转发");
		btn_head_right.setVisibility(View.GONE);
		btn_head_search.setVisibility(View.GONE);
	}

	@Override
	protected void findViewById() {
		et_shoujianren = getView(R.id.et_shoujianren);
		et_chaosong = getView(R.id.et_chaosong);
		et_misong = getView(R.id.et_misong);
		et_zhuti = getView(R.id.et_zhuti);
		et_content = getView(R.id.et_content);
		bt_zhuanfa = getView(R.id.bt_zhuanfa);
		tv_zhuanfa_info = getView(R.id.tv_zhuanfa_info);
	}

	@Override
	protected void setListener() {
		bt_zhuanfa.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_zhuanfa:
			zhuanfa();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processgetdata() {
		if (id != null) {
			getDefault();
		}
	}

	//加载转发默认内容
	private void getDefault() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		super.getDataFromServer(JsonUtil.xuanshangJSON("editForwardCandidate", map), new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg-->  " + backMsg);
								try {
									// The status and message are taken straight from the raw reply
									// text rather than from the parsed data.
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									if ("1".equals(status)) {
										// On success, message is itself JSON text, which fastjson
										// parses a second time into ZhuanfaDefault.
										ZhuanfaDefault defaults = JSON.parseObject(message, ZhuanfaDefault.class);
										tv_zhuanfa_info.setText("姓名：" + defaults.name + "\n邮箱：" + defaults.email
												+ "\n电话：" + defaults.cellPhone + "\n目前年薪：" + defaults.currentAnnual
												+ "\n期望年薪：" + defaults.expectAnnual + "\n推荐时间：" + defaults.createTime);
										// The subject defaults to the fixed prefix followed by the
										// candidate's name.
										et_zhuti.setText("候选人推荐：" + defaults.name);
										et_content.setText(defaults.description);
									} else {
										// On failure, message is plain text and is shown as it is.
										ToastUtils.showShort(CTX, message);
									}
								} catch (JSONException e) {
									// If the reply is not JSON, or lacks status or message, only a
									// stack trace is printed and the user sees no toast.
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

	/**
	 * 收件人、抄送、密送合成一个逗号分隔的邮件地址串；主题放在正文第一行
	 */
	private void zhuanfa() {
		StringBuilder mails = new StringBuilder();
		// Empty boxes are skipped, and a comma is added only before the second or a later address;
		// for example, a@x, a blank box and c@y give a@x,c@y.
		for (EditText et : new EditText[] { et_shoujianren, et_chaosong, et_misong }) {
			String mail = et.getText().toString().trim();
			if (!TextUtils.isEmpty(mail)) {
				mails.append(mails.length() > 0 ? "," : "").append(mail);
			}
		}
		// At least one address in any of the three boxes is required before sending.
		if (mails.length() == 0) {
			ToastUtils.showShort(CTX, "请填写收件人");
			return;
		}
		ZhuanfaPost post = new ZhuanfaPost();
		// With no id, the post carries no candidate, only the addresses and the content.
		if (id != null) {
			post.candidate = new CandidateZhuanfa();
			// The id from the intent must be an integer string here.
			post.candidate.id = Integer.parseInt(id);
		}
		post.recipientMailsStr = mails.toString();
		post.content = et_zhuti.getText().toString() + "\n" + et_content.getText().toString();
		super.getDataFromServer(JsonUtil.xuanshangJSONBean("saveForwardCandidate", post), new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg-->  " + backMsg);
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									// The server message is shown whatever the status. The screen
									// closes only when status is "1"; otherwise the form stays
									// open for another try.
									ToastUtils.showShort(CTX, message);
									if ("1".equals(status)) {
										CTX.finish();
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
