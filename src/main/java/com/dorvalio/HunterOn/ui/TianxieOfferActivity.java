/*
 * Lets the user fill in and submit an offer for one hired candidate. The candidate id comes in as
 * the "id" extra; processgetdata sends editHiredCandidate with it and stores the reply in
 * offerDefault, which fills the read-only fields and, for rewardType 0, the reward amount. When
 * offerDefault has rewardType 1, each edit of the annual salary recomputes the reward from
 * percentageNumbric. The header button and bt_tijiao both call tijiaoOffer, which checks the
 * required fields, builds a SaveHireJson from the form and the loaded ids, and sends
 * saveHireCandidate, closing the screen on status "1". The onboard date is chosen in a dialog that
 * writes into et_daogang_time.
 */
package com.dorvalio.HunterOn.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.IDS;
import com.dorvalio.HunterOn.beans.OfferDefault;
import com.dorvalio.HunterOn.beans.SaveHireJson;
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

public class TianxieOfferActivity extends BaseActivity{
	TextView tv_yuji_nianxin,tv_nianxin_bili,tv_qianyue_leixing,tv_mianshi_type,tv_lietou_guwen;
	EditText et_basic_money,et_choujin_money;
	/**
	 * A Button rather than an EditText, so the date can only be set through the picker dialog
	 * opened in onClickEvent.
	 */
	Button et_daogang_time;
	EditText et_fuyan,et_caiwu_telnum,et_lianxi_num;
	/**
	 * Candidate id from the intent, sent as the key of the editHiredCandidate request.
	 */
	String id;
	/**
	 * Null until getDefault succeeds; while it is null tijiaoOffer refuses to submit and the
	 * salary watcher skips its calculation.
	 */
	OfferDefault offerDefault;
	Button bt_tijiao;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hr_tianxie_offer);
		tv_head_title.setText("填写OFFER");
		btn_head_search.setVisibility(View.GONE);
		btn_head_right.setVisibility(View.VISIBLE);
		btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
		btn_head_right.setText("提交");
	}
	
	@Override
	protected void findViewById() {
		tv_yuji_nianxin = getView(R.id.tv_yuji_nianxin);
		tv_nianxin_bili = getView(R.id.tv_nianxin_bili);
		tv_qianyue_leixing = getView(R.id.tv_qianyue_leixing);
		tv_mianshi_type= getView(R.id.tv_mianshi_type);
		tv_lietou_guwen= getView(R.id.tv_lietou_guwen);
		et_basic_money = getView(R.id.et_basic_money);
		et_choujin_money = getView(R.id.et_choujin_money);
		et_daogang_time = getView(R.id.et_daogang_time);
		et_fuyan = getView(R.id.et_fuyan);
		et_caiwu_telnum = getView(R.id.et_caiwu_telnum);
		et_lianxi_num = getView(R.id.et_lianxi_num);
		
		bt_tijiao = getView(R.id.bt_tijiao);
		// Does the same as the header button's submit case in onClickEvent.
		bt_tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tijiaoOffer();
			}
		});
	} 
	
	@Override
	protected void setListener() {
		super.setListener();
		// CTX is the listener, so the click goes to onClickEvent like the header button's.
		et_daogang_time.setOnClickListener(CTX);
		
		et_basic_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				// Clearing the salary clears the reward too, whatever the reward type.
				if(TextUtils.isEmpty(edit.toString())){
					et_choujin_money.setText("");
				}else if(offerDefault!=null && offerDefault.rewardType==1){
					// Reward is salary times percentageNumbric, rounded to a whole number by
					// Math.rint (halves go to the even neighbour) and turned into text with a
					// trailing ".0": 0.2 and 150000 give "30000.0". Text that Integer.parseInt
					// can't read as an int throws NumberFormatException here. For any rewardType
					// other than 1 the reward field keeps whatever the user or getDefault put
					// there.
					String money = "" + Math.rint(offerDefault.percentageNumbric*Integer.parseInt(edit.toString()));
					et_choujin_money.setText(money);
				}
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		
		case R.id.btn_head_right:			//提交offer
			tijiaoOffer();
			break;

		case R.id.et_daogang_time:			//选择时间
			final Dialog dialog = new Dialog(CTX);
			View view = getLayoutInflater().inflate(R.layout.time_pick_view,
					null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
			// Only the date is used; the time picker stays hidden.
			timePicker.setVisibility(View.GONE);
			timePicker.setIs24HourView(true);
			Button confirm = (Button) view.findViewById(R.id.confirm);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					datePicker.clearFocus();
					timePicker.clearFocus();
					int year = datePicker.getYear();
					// DatePicker months count from zero, so adding 1 gives the calendar month.
					int month = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth();
					timePicker.getCurrentHour();
					timePicker.getCurrentMinute();
					// Builds month/day/year with slashes, month and day passed through
					// decimalFormat, plus a trailing space that separates the time tijiaoOffer
					// appends.
					String t = "" + decimalFormat.format(month) + "/"
							+ decimalFormat.format(day) + "/" + year + " ";
					et_daogang_time.setText(t);
					// The dialog is built anew on every click of the date button; cancel just
					// dismisses it.
					dialog.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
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

	protected void tijiaoOffer() {
		String reward = et_choujin_money.getText().toString();
		String contact = et_caiwu_telnum.getText().toString();
		String onboardDate = et_daogang_time.getText().toString();
		String contactInfo = et_lianxi_num.getText().toString();
		String annualSalary = et_basic_money.getText().toString();		//年薪
		
		// Salary and onboard date are the required fields the toast refers to; reward, contacts
		// and postscript may be left empty.
		if(TextUtils.isEmpty(annualSalary)||TextUtils.isEmpty(onboardDate)){
			ToastUtils.showShort(CTX, "带*项为必填，请填写！");
			return;
		}
		// The candidate and position ids come from the loaded defaults, so nothing is sent before
		// getDefault has succeeded.
		if(offerDefault==null){
			ToastUtils.showShort(CTX, "数据未加载，请稍后再试");
			return;
		}
		
		String postscript = et_fuyan.getText().toString();
		
		// candidateJson and positionJson are built, but nothing that follows uses them.
		JSONObject candidateJson = new JSONObject();
		try {
			candidateJson.put("id", offerDefault.id);
			candidateJson.toString();
			
			JSONObject positionJson = new JSONObject();
			positionJson.put("id", offerDefault.positionId);
			positionJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		SaveHireJson saveHireJson = new SaveHireJson();
		saveHireJson.reward = reward;
		saveHireJson.contact = contact;
		// Appends midnight to the picked text, giving "month/day/year 00:00:00" when the date came
		// from the picker.
		saveHireJson.onboardDate = onboardDate + "00:00:00";
		saveHireJson.contactInfo = contactInfo;
		saveHireJson.annualSalary = annualSalary;
		saveHireJson.postscript = postscript;
		
		IDS candidate = new IDS();
		// The ids are copied from the loaded defaults.
		candidate.id = offerDefault.id+"";
		saveHireJson.candidate = candidate;
		IDS position = new IDS();
		position.id = offerDefault.positionId+"";
		saveHireJson.position = position;
		// JsonUtil wraps the bean as a saveHireCandidate request; the replace turns each escaped
		// "\/" in that JSON text back into a plain "/", as in the date.
		String saveHireJSON = JsonUtil.xuanshangJSONBean("saveHireCandidate",saveHireJson);
		saveHireJSON = saveHireJSON.replace("\\/", "/");
		super.getDataFromServer(saveHireJSON,new DefaultParser(), new DataCallback<CommonResponse<String>>() {
			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {
					if (response != null) {
						String backMsg = response.backMsg;
						LogUtils.logd("backMsg-->  " + backMsg);
						try {
							JSONObject json = new JSONObject(backMsg);
							String status = json.getString("status");
							// Status "1" shows the server's message and closes the screen; any
							// other status shows response.getError() rather than the JSON message,
							// and a body that isn't JSON shows a fixed error toast.
							if("1".equals(status)){
								String message = json.getString("message");
								ToastUtils.showShort(CTX, message);
								CTX.finish();
							}else{
								MyToast.showToast(context, response.getError());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(CTX, "服务器返回信息错误");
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
	
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		id = getIntent().getStringExtra("id");
	}
	
	@Override
	protected void processgetdata() {
		// Loading the defaults is this screen's only data step; it needs id from getIntentInfo.
		getDefault();
	}
	
	//加载Offer默认数据
	private void getDefault(){
		HashMap<String, String> map = new HashMap<String, String>();
		// If the "id" extra is absent, getStringExtra returns null and the map carries a null id.
		map.put("id", id);
		String editHiredCandidate = JsonUtil.xuanshangJSON("editHiredCandidate", map);
		super.getDataFromServer(editHiredCandidate,new DefaultParser(), new DataCallback<CommonResponse<String>>() {
			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {
					if (response != null) {
						String backMsg = response.backMsg;
						LogUtils.logd("backMsg-->  " + backMsg);
						try {
							JSONObject json = new JSONObject(backMsg);
							String status = json.getString("status");
							if("1".equals(status)){
								String message = json.getString("message");
								// All the read-only fields come from this object, which stays as
								// it is until the next successful load.
								offerDefault = JSON.parseObject(message, OfferDefault.class);
								tv_mianshi_type.setText(offerDefault.name);
								tv_lietou_guwen.setText(offerDefault.headHunterName);		//猎头顾问
								tv_yuji_nianxin.setText(offerDefault.annualSalary+"");		//预计年薪
								tv_nianxin_bili.setText(offerDefault.rewardAmountText);		//赏金比例
								tv_qianyue_leixing.setText(offerDefault.contractType);		//签约类型
								String money = null;
								// Type 0 is a fixed amount filled in directly; for any other type
								// money stays null, which clears the field, and type 1 is then
								// filled by the salary watcher.
								if(offerDefault.rewardType==0){			//代表奖金数
									money = offerDefault.rewardAmount;
								}
								et_choujin_money.setText(money);
							}else{
								MyToast.showToast(context, response.getError());
							}
						} catch (JSONException e) {
							// A body that isn't JSON is only logged, so offerDefault stays null
							// and submit keeps refusing.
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
