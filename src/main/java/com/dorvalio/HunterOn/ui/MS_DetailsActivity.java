/*
 * Shows one interview's details and lets the user act on it according to their role. The interview
 * summary arrives as the "item" extra and drives which buttons appear and what is passed to the
 * follow-up screens. Each resume reloads the full record from the server by the item's id, stores
 * it in ms and fills the text views. The forward button then builds an SMS from ms, so it needs a
 * completed load first.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.domain.MS_Details;
import com.dorvalio.HunterOn.parser.MS_DetailsParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.CheckUtil;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;

public class MS_DetailsActivity extends BaseActivity {
	private TextView tv_msdetail_status;
	private TextView textView1;
	private Button btn_ms;
	private Button btn_zf;
	private Button btn_qx;
	private TextView tv_msdetail_type;
	private TextView tv_msdetail_address;
	private TextView tv_msdetail_time;
	private TextView tv_msdetail_lietou;
	private TextView tv_msdetail_post;
	private TextView tv_msdetail_people;
	private TextView tv_msdetail_name;
	private Button btn_msdetail_map;
	/**
	 * Summary passed in by the caller; read in setUpView and used for its id and status.
	 */
	private MS item;
	/**
	 * Full record from the last successful load; null until then.
	 */
	MS_Details ms;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ms_layout);
		tv_msdetail_status=(TextView) findViewById(R.id.tv_msdetail_status);
		textView1=(TextView) findViewById(R.id.textView1);
		btn_ms=(Button) findViewById(R.id.btn_ms);
		btn_zf=(Button) findViewById(R.id.btn_zf);
		
		btn_qx=(Button) findViewById(R.id.btn_qx);
		tv_msdetail_type=(TextView) findViewById(R.id.tv_msdetail_type);
		tv_msdetail_address=(TextView) findViewById(R.id.tv_msdetail_address);
		tv_msdetail_time=(TextView) findViewById(R.id.tv_msdetail_time);
		tv_msdetail_lietou=(TextView) findViewById(R.id.tv_msdetail_lietou);
		tv_msdetail_post=(TextView) findViewById(R.id.tv_msdetail_post);
		tv_msdetail_people=(TextView) findViewById(R.id.tv_msdetail_people);
		tv_msdetail_name=(TextView) findViewById(R.id.tv_msdetail_name);
		btn_msdetail_map=(Button) findViewById(R.id.btn_msdetail_map);
		tv_head_title.setText("面试详情");
		btn_head_right.setVisibility(View.GONE);
	}

	@Override
	protected void setUpView() {
		// The item extra must be present, since setUpView and loadInterview both dereference it.
		item = (MS) getIntent().getSerializableExtra("item");
		// A non-HR user with status "0" sees confirm and reject. Any other status shows forward
		// and cancel instead. GONE also frees the hidden button's layout space.
		if (!user.isHR()) {//猎头方
			if("0".equals(item.status)){
				btn_ms.setText("确认面试");
				btn_qx.setText("拒绝面试");
				btn_zf.setVisibility(View.GONE);
			}else{
				btn_zf.setText("转发给候选人");
				btn_qx.setText("撤销面试");
				btn_ms.setVisibility(View.GONE);
			}
		} else {//HR
			// HR sees only the cancel button; INVISIBLE hides the others but keeps their space in
			// the layout.
			btn_ms.setVisibility(View.INVISIBLE);
			btn_zf.setVisibility(View.INVISIBLE);
			btn_qx.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		// The switch in onClickEvent tells these buttons apart by view id.
		btn_ms.setOnClickListener(CTX);
		btn_qx.setOnClickListener(CTX);
		btn_zf.setOnClickListener(CTX);
		btn_msdetail_map.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_ms:
			// HR opens the application screen and everyone else the confirmation screen, both
			// given the same item.
			if (user.isHR()) {
				Intent i = new Intent(CTX, MianshiShenqingActivity.class);
				i.putExtra("item", item);
				startActivity(i);
			}else{
				Intent i = new Intent(CTX, MianshiQurenActivity.class);
				i.putExtra("item", item);
				startActivity(i);
			}
			break;
		case R.id.btn_msdetail_map:
			// The check uses the address text that loadInterview fills from proposeAddress, but
			// the map screen receives ms.mapAddress.
			if(!CheckUtil.isBlank(tv_msdetail_address.getText().toString())){
				Intent i=new Intent(this,MianShiPositionActivity.class);
				i.putExtra("address", ms.mapAddress);
				startActivity(i);
			}
			break;
		case R.id.btn_qx:
			// Cancel and reject share this button, and both open the cancel screen with the item.
			Intent i = new Intent(CTX, MianshiCanCelActivity.class);
			i.putExtra("item", item);
			startActivity(i);
			break;
		case R.id.btn_zf:
			// Nothing to forward until the details have loaded.
			if (ms == null) {
				ToastUtils.showShort(CTX, "暂无数据");
				break;
			}
			// 短信内容
			String cellPhone = ms.candidate.cellPhone;
			// The interview type is read from the text view, so the SMS uses the same label that
			// the interviewType mapping in loadInterview produced.
			String smsBody = "候选人姓名："+ms.candidate.name+"\n"+"职位："+ms.position.title+"\n"+
					"面试状态："+ms.statusText+"\n"+"面试时间："+ms.proposeDateTime+"\n"+
					"职位负责人："+ms.contact+"\n"+"面试类型："+tv_msdetail_type.getText().toString()+"\n"
					+"面试地点："+ms.proposeAddress+"\n"+"猎头顾问："+ms.headhunter.name;
			// 调用系统发短信
			Intent intent = new Intent();
			// SENDTO with an smsto: URI opens a composer addressed to that number, and sms_body
			// pre-fills the text.
			intent.setAction("android.intent.action.SENDTO");
			intent.setData(Uri.parse("smsto:" + cellPhone));
			intent.putExtra("sms_body", smsBody);
			startActivity(intent);
			break;
		}
	}
//调用系统发邮件
	private void sendMail() {
		// Sends a fixed recipient, subject and body, and the chooser lets the user pick the mail
		// app.
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("plain/text");
		String[] emailReceiver =new String[]{"contact@mail.example"};
		String emailSubject = "你有新邮件";
		String emailBody = "邮件内容------";
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReceiver);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		/* 调用系统的邮件系统 */
		startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume also refreshes the screen after returning from the confirm,
		// cancel or application screens.
		loadInterview();
	}
	protected void loadInterview() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", item.id);
		// The request names the infoInterview action with the item id, and MS_DetailsParser turns
		// the reply into the response object.
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("infoInterview", map),
				new MS_DetailsParser(),
				new DataCallback<CommonResponse<MS_Details>>() {
					@Override
					public void processData(
							CommonResponse<MS_Details> response,
							boolean success) {
						// A null response or null data shows "no data". An empty list shows a
						// network error instead.
						if (response != null && response.getData() != null) {
							if (response.getData().size() > 0) {
								// Only the first record is used, and it is kept in ms for the map
								// and forward buttons.
								ms = response.getData().get(0);
								tv_msdetail_name.setText(ms.candidate.name);
								tv_msdetail_post.setText(ms.position.title);
								tv_msdetail_status.setText(ms.statusText);
								tv_msdetail_time.setText(ms.proposeDateTime);
								tv_msdetail_people.setText(ms.contact);
								String msType=null;
								// interviewType arrives as a numeric string. Codes 0 to 3 map to
								// phone, on-site, written test and video. Any other value, or none,
								// leaves msType null, and the type field is then shown empty.
								switch (ms.interviewType) {
								case "0":msType="电话";
									break;
								case "1":msType="面试";
									break;
								case "2":msType="笔试";
									break;
								case "3":msType="视频";
									break;									
								default:
									break;
								}
								tv_msdetail_type.setText(msType);
								tv_msdetail_address.setText(ms.proposeAddress);
								tv_msdetail_lietou.setText(ms.headhunter.name);
							}else {
								Toast.makeText(context, "网络访问异常,请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						}
						else {
							ToastUtils.showShort(CTX, "暂无数据");
						}
					}
				});
	}
}
