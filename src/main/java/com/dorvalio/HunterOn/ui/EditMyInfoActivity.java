/*
 * Lets a user edit their own profile. processgetdata asks the server for "editProfile" and copies
 * the returned MyInfo into the form. Fields with fixed choices are filled from one shared
 * PopupWindow list. The save button checks the required fields, builds a MyInfoUpdate and posts it
 * as "updateUser", closing the screen when the reply's status is "1". Which sections show and
 * which fields are required depend on user.isHR(). init, reached through loadViewLayout, binds
 * every view that setListener and processgetdata use, so it must run before either of them.
 */
package com.dorvalio.HunterOn.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.Experienced;
import com.dorvalio.HunterOn.domain.Hangye;
import com.dorvalio.HunterOn.domain.MyInfo;
import com.dorvalio.HunterOn.domain.MyInfoUpdate;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.HangyeInit;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMyInfoActivity extends BaseActivity {

	EditText et_mail, et_name, et_sname, et_zhiwei, et_phone, et_mobile, et_qq, et_msn, et_weibo, et_address, et_chenggonganli, et_more_hangye, et_houxuanren_ziyuan, et_my_msg;

	private Button bt_chengwei;

	/**
	 * Despite the et_ prefix these are Buttons; their text is set only by the popup pickers or by
	 * the loaded profile, and save reads it back as plain text.
	 */
	private Button et_lietoujingyan, et_gongzuojingyan, et_shanchanghangye1, et_shanchanghangye2;

	private LinearLayout ll_ziyuan, ll_shanchang, ll_jingyan, ll_hr_jingyan;

	private Button bt_hr_gongzuojingyan;
	private Button bt_save_info;

	private String shortName;
	/**
	 * Copied from the loaded profile and sent back unchanged by save; it stays 0 if saving happens
	 * before the load callback has run.
	 */
	private int userType;
	private String province;
	private String city;
	/**
	 * Labels offered by the bt_chengwei picker; index 0 also matches a loaded gender of 0 in
	 * processgetdata.
	 */
	String[] gender = { "先生", "女士" };
	/**
	 * A single popup shared by all six pickers. Each click replaces its adapter, item listener,
	 * size and background, so only the picker opened last is wired to it.
	 */
	PopupWindow pop;

	ListView lv_pop;

	View popview;

	/**
	 * Four ranges offered by all three experience pickers.
	 */
	String[] jingyan = { "小于1年", "1－2年", "3－5年", "5年以上" };

	/**
	 * Industry list used for two things: it fills the two industry pickers, and on save it maps a
	 * chosen name back to its numeric id.
	 */
	List<Hangye> hangye;

	@Override
	protected void loadViewLayout() {
		// The layout must be set before init, because every getView call in init looks views up in
		// it.
		setContentView(R.layout.edit_myinfo_layout);
		init();
	}

	private void init() {

		ll_ziyuan = getView(R.id.ll_ziyuan);
		ll_shanchang = getView(R.id.ll_shanchang);
		ll_jingyan = getView(R.id.ll_jingyan);
		ll_hr_jingyan = getView(R.id.ll_hr_jingyan);
		// HR users see only the HR experience section; everyone else sees the industry,
		// candidate-source and experience sections. The save validation follows the same split.
		if (user.isHR()) {
			ll_hr_jingyan.setVisibility(View.VISIBLE);
			ll_shanchang.setVisibility(View.GONE);
			ll_ziyuan.setVisibility(View.GONE);
			ll_jingyan.setVisibility(View.GONE);
		} else {
			ll_hr_jingyan.setVisibility(View.GONE);
			ll_shanchang.setVisibility(View.VISIBLE);
			ll_ziyuan.setVisibility(View.VISIBLE);
			ll_jingyan.setVisibility(View.VISIBLE);
		}
		// INVISIBLE hides the header search button but keeps its space in the layout.
		btn_head_search.setVisibility(View.INVISIBLE);
		bt_save_info = getView(R.id.bt_save_info_1);
		bt_hr_gongzuojingyan = getView(R.id.bt_hr_gongzuojingyan);
		et_mail = getView(R.id.et_mailssss);
		et_name = getView(R.id.et_name);
		et_sname = getView(R.id.et_sname);
		et_zhiwei = getView(R.id.et_zhiwei);
		et_phone = getView(R.id.et_phone);
		et_mobile = getView(R.id.et_move);
		et_qq = getView(R.id.et_qq);
		et_msn = getView(R.id.et_msn);
		et_weibo = getView(R.id.et_weibo);
		et_address = getView(R.id.et_adrees);
		et_lietoujingyan = getView(R.id.et_lietoujingyan);
		et_gongzuojingyan = getView(R.id.et_gongzuojingyan);
		et_houxuanren_ziyuan = getView(R.id.et_houxuanren_ziyuan);
		et_chenggonganli = getView(R.id.et_chenggonganli);
		et_more_hangye = getView(R.id.et_more_hangye);
		et_my_msg = getView(R.id.et_my_msg);
		// Loaded once per screen; both industry pickers and the id lookup in save read this same
		// list.
		hangye = HangyeInit.getHangye(CTX);
		et_shanchanghangye1 = getView(R.id.et_shanchanghangye1);
		et_shanchanghangye2 = getView(R.id.et_shanchanghangye2);
		bt_chengwei = getView(R.id.bt_chengwei);
		// Inflated once and reused as the content of every picker, so lv_pop is the same ListView
		// each time.
		popview = inflater.inflate(R.layout.pop_list_layout, null);
		lv_pop = (ListView) popview.findViewById(R.id.lv_pop);
		// The last argument makes the popup focusable, so it takes touches while shown.
		pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that the outside-touch setting on the next line can dismiss the
		// popup.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
	}

	/**
	 * Sends the serialized form as "updateUser". backMsg is expected to be a JSON object with
	 * status and message. Status "1" shows the message and finishes the activity; any other status
	 * only shows the message, so the user can correct the form and retry.
	 */
	private void save(String jsonStr) {
		super.getDataFromServer(JsonUtil.xuanshangJSONStr("updateUser", jsonStr), new DefaultParser(), new DataCallback<CommonResponse<MyInfo>>() {

			@Override
			public void processData(CommonResponse<MyInfo> response, boolean success) {
				// A false flag means the request itself failed. response is not read on that
				// path.
				if (!success) {
					Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
					return;
				}

				String backMsg = response.backMsg;
				if (!TextUtils.isEmpty(response.backMsg)) {
					try {
						JSONObject json = new JSONObject(backMsg);

						// getString throws if the key is absent, which skips both toasts and goes
						// to the catch block.
						String status = json.getString("status");
						String message = json.getString("message");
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
					Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	@Override
	protected void setListener() {

		bt_save_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every field is read, including those in hidden sections. Only the ones sent for
				// the current role reach the request.
				String mail = et_mail.getText().toString();
				String name = et_name.getText().toString();
				String sname = et_sname.getText().toString();
				String chengwei = bt_chengwei.getText().toString();
				String zhiwei = et_zhiwei.getText().toString();
				String phone = et_phone.getText().toString();
				String mobile = et_mobile.getText().toString();
				String qq = et_qq.getText().toString();
				String msn = et_msn.getText().toString();
				String weibo = et_weibo.getText().toString();
				String address = et_address.getText().toString();
				String lietoujingyan = et_lietoujingyan.getText().toString();
				String gongzuojingyan = et_gongzuojingyan.getText().toString();
				String chenggonganli = et_chenggonganli.getText().toString();
				String shanchanghangye1 = et_shanchanghangye1.getText().toString();
				String shanchanghangye2 = et_shanchanghangye2.getText().toString();
				String more_hangye = et_more_hangye.getText().toString();
				String houxuanren_ziyuan = et_houxuanren_ziyuan.getText().toString();
				String my_msg = et_my_msg.getText().toString();

				if (user.isHR()) {
					// HR users must fill eight fields: mail, name, zhiwei, chengwei, phone,
					// mobile, qq and address. sname, msn and weibo are optional for everyone.
					if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(name) || TextUtils.isEmpty(zhiwei) || TextUtils.isEmpty(chengwei) || TextUtils.isEmpty(phone)
							|| TextUtils.isEmpty(mobile) || TextUtils.isEmpty(qq) || TextUtils.isEmpty(address)) {
						ToastUtils.showShort(CTX, "带*项为必填，请填写！");
						return;
					}
				} else {
					// Non-HR users need those eight plus lietoujingyan, gongzuojingyan,
					// shanchanghangye1 and my_msg, twelve in all. shanchanghangye2 stays optional.
					if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(name) || TextUtils.isEmpty(zhiwei) || TextUtils.isEmpty(chengwei) || TextUtils.isEmpty(phone)
							|| TextUtils.isEmpty(mobile) || TextUtils.isEmpty(qq) || TextUtils.isEmpty(address) || TextUtils.isEmpty(lietoujingyan)
							|| TextUtils.isEmpty(gongzuojingyan) || TextUtils.isEmpty(shanchanghangye1) || TextUtils.isEmpty(my_msg)) {
						ToastUtils.showShort(CTX, "带*项为必填，请填写！");
						return;
					}
				}

				MyInfoUpdate item = new MyInfoUpdate();
				item.email = mail;
				// sname feeds firstName and name feeds trueName, the same pairing processgetdata
				// uses when filling the form.
				item.firstName = sname;
				item.trueName = name;
				// Passes the label text shown on bt_chengwei, one of the gender strings, rather
				// than a number.
				item.setGender(chengwei);
				item.userTitle = zhiwei;
				item.userType = userType;

				item.phone = phone;
				item.cellPhone = mobile;
				item.qq = qq;
				item.msn = msn;
				item.weibo = weibo;
				item.address = address;

				// Only non-HR users send industries, candidate source, cases and self-introduction.
				// HR users send just the experience chosen in their own section.
				if (!user.isHR()) {

					item.setExperience(gongzuojingyan);
					item.otherExperiencedIndustry = more_hangye;
					item.candidateSource = houxuanren_ziyuan;
					item.successfulCase = chenggonganli;
					item.selfIntroduction = my_msg;
					item.setHeadhunterExperience(lietoujingyan);

					// Exact name match against the loaded list, and the first match wins. A name
					// found nowhere, such as an empty second picker, leaves that field unset.
					// Integer.parseInt requires each id to be a decimal string, or it throws
					// NumberFormatException.
					for (int i = 0; i < hangye.size(); i++) {
						Hangye industry = hangye.get(i);
						if (industry.getName().equals(shanchanghangye1)) {
							item.experiencedIndustry = new Experienced(Integer.parseInt(industry.getId()));
							break;
						}
					}
					for (int i = 0; i < hangye.size(); i++) {
						Hangye industry = hangye.get(i);
						if (industry.getName().equals(shanchanghangye2)) {
							item.experiencedIndustry2 = new Experienced(Integer.parseInt(industry.getId()));
							break;
						}
					}
				} else {
					// HR experience comes from its own button, not from et_gongzuojingyan.
					// processgetdata fills both from getExperience, so either one shows the stored
					// value.
					String hrjingyan = bt_hr_gongzuojingyan.getText().toString();
					item.setExperience(hrjingyan);
				}
				// fastjson turns the item into the JSON text that save wraps into the request.
				save(JSON.toJSONString(item));

			}
		});

		bt_chengwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener and adapter are reset on every click, because lv_pop may still hold
				// another picker's list.
				lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The adapter's getItem returns the gender string, which becomes the
						// button text that save later sends.
						String item = (String) lv_pop.getAdapter().getItem(position);
						bt_chengwei.setText(item);
						pop.dismiss();
					}
				});
				lv_pop.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						View view = inflater.inflate(R.layout.tv_pop_item, null);

						TextView tv = (TextView) view.findViewById(R.id.tv_item);
						tv.setText((String) getItem(position));
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return gender[position];
					}

					@Override
					public int getCount() {
						return gender.length;
					}
				});

				pop.setContentView(popview);
				// The popup is as wide as the button and two button heights tall, one row per
				// gender option; a 48px button gives a 96px popup.
				pop.setWidth(v.getWidth());
				pop.setHeight(v.getHeight() * 2);
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp_list_bg_2));

				// Drops the popup from the button's lower-left corner with no offset.
				pop.showAsDropDown(v, 0, 0);
			}
		});

		et_lietoujingyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						String item = (String) lv_pop.getAdapter().getItem(position);
						et_lietoujingyan.setText(item);
						pop.dismiss();
					}
				});
				lv_pop.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						View view = inflater.inflate(R.layout.tv_pop_item, null);

						TextView tv = (TextView) view.findViewById(R.id.tv_item);
						tv.setText((String) getItem(position));
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return jingyan[position];
					}

					@Override
					public int getCount() {
						return jingyan.length;
					}
				});

				pop.setContentView(popview);
				pop.setWidth(v.getWidth());
				// Four button heights, one per entry in jingyan; a 40px button gives 160px.
				pop.setHeight(v.getHeight() * 4);
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp_list_bg_4));
				pop.showAsDropDown(v, 0, 0);
			}
		});

		// Fills the work-experience field that non-HR users send through setExperience.
		et_gongzuojingyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						String item = (String) lv_pop.getAdapter().getItem(position);
						et_gongzuojingyan.setText(item);
						pop.dismiss();
					}
				});
				lv_pop.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						View view = inflater.inflate(R.layout.tv_pop_item, null);

						TextView tv = (TextView) view.findViewById(R.id.tv_item);
						tv.setText((String) getItem(position));
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return jingyan[position];
					}

					@Override
					public int getCount() {
						return jingyan.length;
					}
				});

				pop.setContentView(popview);
				pop.setWidth(v.getWidth());
				pop.setHeight(v.getHeight() * 3);
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp_list_bg_4));
				pop.showAsDropDown(v, 0, 0);
			}
		});

		// HR counterpart of the work-experience picker, using the same jingyan ranges.
		bt_hr_gongzuojingyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						String item = (String) lv_pop.getAdapter().getItem(position);
						bt_hr_gongzuojingyan.setText(item);
						pop.dismiss();
					}
				});
				lv_pop.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						View view = inflater.inflate(R.layout.tv_pop_item, null);

						TextView tv = (TextView) view.findViewById(R.id.tv_item);
						tv.setText((String) getItem(position));
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return jingyan[position];
					}

					@Override
					public int getCount() {
						return jingyan.length;
					}
				});

				pop.setContentView(popview);
				pop.setWidth(v.getWidth());
				pop.setHeight(v.getHeight() * 3);
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp_list_bg_4));
				pop.showAsDropDown(v, 0, 0);
			}
		});

		// Rows are Hangye objects showing only their name. save maps the chosen name back to an id
		// through the loop over hangye.
		et_shanchanghangye1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Hangye item = (Hangye) lv_pop.getAdapter().getItem(position);
						et_shanchanghangye1.setText(item.getName());
						pop.dismiss();
					}
				});
				lv_pop.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						View view = inflater.inflate(R.layout.tv_pop_item, null);

						TextView tv = (TextView) view.findViewById(R.id.tv_item);
						Hangye item = (Hangye) getItem(position);
						tv.setText(item.getName());
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						// Reads the shared hangye list directly, so the rows always match the list
						// save searches.
						return hangye.get(position);
					}

					@Override
					public int getCount() {
						return hangye.size();
					}
				});

				pop.setContentView(popview);
				pop.setWidth(v.getWidth());
				// Four button heights show four rows; a longer industry list scrolls inside the
				// popup.
				pop.setHeight(v.getHeight() * 4);
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp_list_bg_4));
				pop.showAsDropDown(v, 0, 0);
			}
		});

		// Same list as the first industry picker; picking the same name in both sends the same id
		// in both industry fields.
		et_shanchanghangye2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Hangye item = (Hangye) lv_pop.getAdapter().getItem(position);
						et_shanchanghangye2.setText(item.getName());
						pop.dismiss();
					}
				});
				lv_pop.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						View view = inflater.inflate(R.layout.tv_pop_item, null);

						TextView tv = (TextView) view.findViewById(R.id.tv_item);
						Hangye item = (Hangye) getItem(position);
						tv.setText(item.getName());
						return view;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return hangye.get(position);
					}

					@Override
					public int getCount() {
						return hangye.size();
					}
				});

				pop.setContentView(popview);
				pop.setWidth(v.getWidth());
				pop.setHeight(v.getHeight() * 4);
				pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.sp_list_bg_4));
				pop.showAsDropDown(v, 0, 0);
			}
		});
	}

	@Override
	protected void processgetdata() {
		// Asks for the current profile with no payload. The callback fills the form and keeps
		// userType for the next save.
		super.getDataFromServer(JsonUtil.xuanshangJSON("editProfile", null), new DefaultParser(), new DataCallback<CommonResponse<MyInfo>>() {

			@Override
			public void processData(CommonResponse<MyInfo> response, boolean success) {
				if (!success) {
					Toast.makeText(context, "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
					return;
				}

				String backMsg = response.backMsg;
				if (!TextUtils.isEmpty(backMsg)) {

					// backMsg is parsed straight into MyInfo, unlike save, which reads status and
					// message from it.
					MyInfo item = JSON.parseObject(backMsg, MyInfo.class);

					// Kept in fields because save sends userType back as it was loaded.
					userType = item.userType;
					shortName = item.shortName;

					et_mail.setText(item.email);
					et_name.setText(item.trueName);
					et_sname.setText(item.firstName);
					et_zhiwei.setText(item.userTitle);
					et_phone.setText(item.phone);
					et_mobile.setText(item.cellPhone);
					et_qq.setText(item.qq);
					et_msn.setText(item.msn);
					et_weibo.setText(item.weibo);
					// A null or empty province or city is stored as "".
					if (item.province == null || item.province.length() < 1) {
						item.province = "";
					}
					if (item.city == null || item.city.length() < 1) {
						item.city = "";
					}
					et_address.setText(item.address);
					province = item.province;
					city = item.city;

					et_lietoujingyan.setText(item.getHeadhunterExperience());
					et_gongzuojingyan.setText(item.getExperience());
					// 成功案例
					et_chenggonganli.setText(item.successfulCase);
					// With no stored industry, the picker button keeps its current text, so a
					// non-HR save stops at validation until one is chosen.
					if (item.experiencedIndustry != null) {
						et_shanchanghangye1.setText(item.experiencedIndustry.name);
					}
					if (item.experiencedIndustry2 != null) {
						et_shanchanghangye2.setText(item.experiencedIndustry2.name);
					}

					// hr工作经历
					bt_hr_gongzuojingyan.setText(item.getExperience());
					et_more_hangye.setText(item.otherExperiencedIndustry);
					et_houxuanren_ziyuan.setText(item.candidateSource);
					et_my_msg.setText(item.selfIntroduction);
					// Only 0 maps to the first label; any other value, such as 1 or 2, shows the
					// second.
					bt_chengwei.setText(item.gender == 0 ? "先生" : "女士");
				} else {
					// An empty backMsg leaves the form blank apart from any layout defaults.
					Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT).show();
					return;
				}

			}
		});
	}

}
