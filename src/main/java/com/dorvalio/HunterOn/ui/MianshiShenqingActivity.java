/*
 * Screen for proposing an interview for the candidate passed in the launching intent under "item".
 * processgetdata asks the server for defaults with the "newInterview" action and uses the reply to
 * prefill the contact, phone and address fields. Four checkboxes act as a single choice of
 * interview type, tracked by mianshiType and isCbChecked, and tapping the time field opens a
 * date/time dialog. The header right button and the confirm button both submit through qingqiu.
 * Submission needs the ownership box ticked, a type chosen and three fields filled, then posts
 * "saveInterview" and closes the screen when the server returns status "1". getIntentInfo must set
 * item before getDefault or qingqiu run, because both read item.candidateId.
 */
package com.dorvalio.HunterOn.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.MianshiDefault;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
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
 * 面试申请
 */
public class MianshiShenqingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Candidate record read from the intent extra "item"; only its candidateId is used, as "id" in
	 * the defaults request and as "candidateId" on submit.
	 */
	private MS item;

	CheckBox cb_hr_mianshi_tel;
	CheckBox cb_hr_mianshi_mianshi;
	CheckBox cb_hr_mianshi_bishi;
	CheckBox cb_hr_mianshi_shipin;
	CheckBox cb_guwen_suoyou;
	EditText et_jiedairen;
	EditText et_lianxidianhua;
	EditText et_mianshishijian;
	EditText et_mianshididian;
	EditText et_fuyan;
	Button bt_confirm;
	/**
	 * Type code 0 to 3, matching the tel, mianshi, bishi and shipin checkboxes in that order, sent
	 * as the interviewType string; the default 0 is never submitted on its own because qingqiu
	 * also needs isCbChecked.
	 */
	int mianshiType = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hr_mianshi);
		tv_head_title.setText("面试申请");
		btn_head_search.setVisibility(View.GONE);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("提交");
	}

	@Override
	protected void findViewById() {
		cb_hr_mianshi_tel = getView(R.id.cb_hr_mianshi_tel);
		cb_hr_mianshi_mianshi = getView(R.id.cb_hr_mianshi_mianshi);
		cb_hr_mianshi_bishi = getView(R.id.cb_hr_mianshi_bishi);
		cb_hr_mianshi_shipin = getView(R.id.cb_hr_mianshi_shipin);
		cb_guwen_suoyou = getView(R.id.cb_guwen_suoyou);
		et_jiedairen = getView(R.id.et_jiedairen);
		et_lianxidianhua = getView(R.id.et_lianxidianhua);
		et_mianshishijian = getView(R.id.et_mianshishijian);
		et_mianshididian = getView(R.id.et_mianshididian);
		et_fuyan = getView(R.id.et_fuyan);
		bt_confirm = getView(R.id.bt_confirm);
	}

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// Cast to MS; a missing extra leaves item null, and the later item.candidateId reads then
		// fail.
		item = (MS) this.getIntent().getSerializableExtra("item");
	}

	/**
	 * 获取默认的提议面试信息
	 */
	private void getDefault() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", item.candidateId);
		String jsonStr = JsonUtil.xuanshangJSON("newInterview", map);
		super.getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {
			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {
					if (response != null) {
						MianshiDefault msitem = null;
						String backMsg = response.backMsg;
						LogUtils.logd("backMsg-->  " + backMsg);
						JSONObject json;
						try {
							json = new JSONObject(backMsg);
							String status = json.getString("status");
							// Status "1" means the "message" value is a JSON object parsed into
							// MianshiDefault; only contact, contactPhone and proposeAddress are
							// copied, so the time field stays empty.
							if ("1".equals(status)) {
								String message = json.getString("message");
								msitem = JSON.parseObject(message, MianshiDefault.class);
								et_jiedairen.setText(msitem.contact);
								et_lianxidianhua.setText(msitem.contactPhone);
								et_mianshididian.setText(msitem.proposeAddress);
							} else {
								MyToast.showToast(context, response.getError());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// A successful call with a null response shows the net-exception toast,
						// while a failed call shows the net-error toast.
						MyToast.showNetExceptionToast(context);
					}
				} else {
					MyToast.showNetErrorToast(context);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clears all four type boxes and then rechecks only the one whose id matched, so at most
		// one stays checked and mianshiType follows it.
		setAllFalse();
		switch (buttonView.getId()) {
		case R.id.cb_hr_mianshi_tel:
			this.cb_hr_mianshi_tel.setChecked(true);
			mianshiType = 0;
			break;
		case R.id.cb_hr_mianshi_mianshi:
			this.cb_hr_mianshi_mianshi.setChecked(true);
			mianshiType = 1;
			break;
		case R.id.cb_hr_mianshi_bishi:
			this.cb_hr_mianshi_bishi.setChecked(true);
			mianshiType = 2;
			break;
		case R.id.cb_hr_mianshi_shipin:
			this.cb_hr_mianshi_shipin.setChecked(true);
			mianshiType = 3;
			break;
		}
	}

	private void setAllFalse() {
		this.cb_hr_mianshi_tel.setChecked(false);
		this.cb_hr_mianshi_mianshi.setChecked(false);
		this.cb_hr_mianshi_bishi.setChecked(false);
		this.cb_hr_mianshi_shipin.setChecked(false);
	}

	@Override
	protected void setListener() {

		// The type boxes report through click events to onClickEvent, where handleCb keeps them
		// exclusive.
		cb_hr_mianshi_tel.setOnClickListener(this);
		cb_hr_mianshi_mianshi.setOnClickListener(this);
		cb_hr_mianshi_bishi.setOnClickListener(this);
		cb_hr_mianshi_shipin.setOnClickListener(this);

		bt_confirm.setOnClickListener(this);
	}

	boolean isCbChecked = false;

	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_head_right:
			// 提交，对应的提交方法
			if (cb_guwen_suoyou.isChecked()) {
				qingqiu();
			} else {
				ToastUtils.showShort(CTX, "请确认简历为该顾问所有");
			}
			break;
		case R.id.bt_confirm:
			// 提交，对应的提交方法
			if (cb_guwen_suoyou.isChecked()) {
				qingqiu();
			} else {
				ToastUtils.showShort(CTX, "请确认简历为该顾问所有");
			}
			break;
		case R.id.cb_hr_mianshi_tel:
			// handleCb runs before mianshiType is set, so a click that unchecks a box still
			// changes mianshiType, but isCbChecked becomes false and blocks submission.
			handleCb(v);
			mianshiType = 0;
			break;
		case R.id.cb_hr_mianshi_mianshi:
			handleCb(v);
			mianshiType = 1;
			break;
		case R.id.cb_hr_mianshi_bishi:
			handleCb(v);
			mianshiType = 2;
			break;
		case R.id.cb_hr_mianshi_shipin:
			handleCb(v);
			mianshiType = 3;
			break;
		case R.id.et_mianshishijian:
			// 点击“面试时间”文本框对应的方法
			final Dialog dialog = new Dialog(CTX);
			View view = getLayoutInflater().inflate(R.layout.time_pick_view, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
			timePicker.setIs24HourView(true);
			Button confirm = (Button) view.findViewById(R.id.confirm);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing focus commits any value still being typed into the pickers before
					// they are read.
					datePicker.clearFocus();
					timePicker.clearFocus();
					int year = datePicker.getYear();
					// DatePicker months are zero-based, so a picker month of 2 becomes 3 here.
					int month = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth();

					Integer hour = timePicker.getCurrentHour();
					Integer minute = timePicker.getCurrentMinute();

					// Builds month/day/year hour:minute:00, with every part except the year passed
					// through decimalFormat; this string is sent as proposeDateTime.
					String t = decimalFormat.format(month) + "/" + decimalFormat.format(day) + "/" + year + " "
							+ decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":00";

					et_mianshishijian.setText(t);
					dialog.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setContentView(view);
			dialog.setTitle("请选择时间：");

			dialog.show();
			break;
		default:
			break;
		}
	}

	/** 实现单选功能 */
	private void handleCb(View v) {
		CheckBox cb = (CheckBox) v;
		// Trace: a first click checks box A, so the flag turns true. Clicking B with the flag set
		// clears all four boxes and rechecks B. Clicking B again unchecks it and resets the flag,
		// so no type is selected.
		if (!isCbChecked) {
			if (cb.isChecked()) {
				isCbChecked = true;
			}
		} else {
			if (cb.isChecked()) {
				setCbFalse();
				cb.setChecked(true);
				isCbChecked = true;
			} else {
				isCbChecked = false;
			}
		}

	}

	private void setCbFalse() {
		cb_hr_mianshi_shipin.setChecked(false);
		cb_hr_mianshi_tel.setChecked(false);
		cb_hr_mianshi_bishi.setChecked(false);
		cb_hr_mianshi_mianshi.setChecked(false);
	}

	@Override
	protected void processgetdata() {
		// Runs the base data step first, then starts the defaults request.
		super.processgetdata();
		getDefault();
	}

	/**
	 * 面试申请
	 */
	private void qingqiu() {
		// Submission stops with a toast until a type box is checked.
		if (!isCbChecked) {
			ToastUtils.showShort(CTX, "请您选择面试类型！");
		} else {

			String candidateId = item.candidateId;
			// Status is always sent as "0".
			String status = "0";
			String interviewType = mianshiType + "";
			String contact = et_jiedairen.getText().toString();
			String contactPhone = et_lianxidianhua.getText().toString();
			String proposeDateTime = et_mianshishijian.getText().toString();
			String proposeAddress = et_mianshididian.getText().toString();
			// Contact, phone and time are required; address and the note (ps) may be empty and are
			// sent as empty strings.
			if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(contactPhone) || TextUtils.isEmpty(proposeDateTime)) {
				ToastUtils.showShort(CTX, "带*项为必填，请填写！");
			} else {
				String ps = et_fuyan.getText().toString();
				if (TextUtils.isEmpty(ps)) {
					ps = "";
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("candidateId", candidateId);
				map.put("status", status);
				map.put("interviewType", interviewType);
				map.put("contact", contact);
				map.put("contactPhone", contactPhone);
				map.put("proposeDateTime", proposeDateTime);
				map.put("proposeAddress", proposeAddress);
				map.put("ps", ps);

				String jsonStr = JsonUtil.xuanshangJSON("saveInterview", map);
				super.getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response, boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd("backMsg-->  " + backMsg);
								JSONObject json;
								try {
									json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									// The server's message is shown either way, but only status
									// "1" finishes the activity; on any other status the form
									// stays open for another try.
									if ("1".equals(status)) {
										ToastUtils.showShort(CTX, message);
										CTX.finish();
									} else {
										ToastUtils.showShort(CTX, message);
									}
								} catch (JSONException e) {
									// A malformed reply is only logged, so no toast appears and
									// the screen stays open.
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
}
