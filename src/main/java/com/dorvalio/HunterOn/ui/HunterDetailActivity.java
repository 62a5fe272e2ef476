/*
 * Shows one company's detail screen: the company id comes in through the launching intent, a
 * companyDetail request goes out through the base activity's getDataFromServer, and the callback
 * parses the reply and hands a CompanyDetail to setData. setData fills the header title and nine
 * text views. It turns the numeric style and scale codes into labels with getNature and getScale
 * and derives an interview rate with getProbability. The id read in setUpView is the only state
 * the request needs, so it must be set before processgetdata builds its map.
 */
package com.dorvalio.HunterOn.ui;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.CompanyDetail;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HunterDetailActivity extends BaseActivity {

	private TextView tv_hunter_detail_companyname,tv_hunter_detail_companytime,tv_hunter_detail_companynature;
	private TextView tv_hunter_detail_audition,tv_hunter_detail_companyaddress,tv_hunter_detail_probability;
	private TextView tv_hunter_detail_success,tv_hunter_detail_companyscale,tv_hunter_detail_recommend;
	/**
	 * Company id from the intent extra "id"; it is cast to String, so the extra must have been
	 * stored as a String.
	 */
	private String id;


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hunter_detail_layout);
	}

	@Override
	protected void findViewById() {
		tv_hunter_detail_companyname=(TextView) findViewById(R.id.tv_hunter_detail_companyname);
		tv_hunter_detail_companytime=(TextView) findViewById(R.id.tv_hunter_detail_companytime);
		tv_hunter_detail_companynature=(TextView) findViewById(R.id.tv_hunter_detail_companynature);
		
		tv_hunter_detail_audition=(TextView) findViewById(R.id.tv_hunter_detail_audition);
		tv_hunter_detail_companyaddress=(TextView) findViewById(R.id.tv_hunter_detail_companyaddress);
		tv_hunter_detail_probability=(TextView) findViewById(R.id.tv_hunter_detail_probability);
		
		tv_hunter_detail_success=(TextView) findViewById(R.id.tv_hunter_detail_success);
		tv_hunter_detail_companyscale=(TextView) findViewById(R.id.tv_hunter_detail_companyscale);
		tv_hunter_detail_recommend=(TextView) findViewById(R.id.tv_hunter_detail_recommend);
		super.findViewById();
	}
	
	@Override
	protected void setUpView() {
		// getSerializableExtra returns null when the extra is absent, which leaves id null in the
		// request map.
		id = (String) getIntent().getSerializableExtra("id");
		super.setUpView();
	}

	@Override
	protected void processgetdata() {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		// The request names the companyDetail action with the id map; a failed call arrives with
		// success false and takes the toast branch below.
		super.getDataFromServer(JsonUtil.xuanshangJSON("companyDetail", map), new DefaultParser(), new DataCallback<CommonResponse<String>>() {
			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {
					if (response != null) {

						try {
							String backMsg=response.backMsg;
							// backMsg is a JSON envelope whose status and message are read with
							// getString, which throws JSONException when either key is missing;
							// that exception is only printed, so the views keep their layout
							// defaults.
							JSONObject json = new JSONObject(backMsg);
							String status = json.getString("status");
							String message = json.getString("message");
							// Status "1" means message holds the company as a JSON string, parsed
							// by fastjson into CompanyDetail; any other status shows message
							// itself as a toast.
							if ("1".equals(status)) {
								CompanyDetail c = JSON.parseObject(message, CompanyDetail.class);
								setData(c);
							} else {
								ToastUtils.showShort(CTX, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else {
					// A failed request shows a network-error toast and leaves the screen unfilled.
					ToastUtils.showShort(CTX, "网络异常，请稍后再试");
				}
			}
		});
		super.processgetdata();
	}

	/** 数据绑定 */
	private void setData(CompanyDetail c) {
		// A null company leaves every view untouched.
		if (c != null) {
			tv_head_title.setText(c.companyName);
			tv_hunter_detail_companyname.setText(c.companyName);
			tv_hunter_detail_companyaddress.setText(c.address);
			tv_hunter_detail_companytime.setText(c.updateTime);
			// The three counters get a person suffix; totalCandidate also serves as the
			// denominator of the rate below.
			tv_hunter_detail_recommend.setText(c.totalCandidate+"人");
			tv_hunter_detail_audition.setText(c.totalInterview+"人");
			tv_hunter_detail_success.setText(c.totalPlacement+"人");
			try {
				tv_hunter_detail_companynature.setText(getNature(c.companyStyle));
				tv_hunter_detail_companyscale.setText(getScale(c.companyScale));
				// The rate is interviews over candidates, so 3 interviews out of 8 candidates
				// shows 37.50%.
				tv_hunter_detail_probability.setText(getProbability(c.totalInterview, c.totalCandidate));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tv_hunter_detail_companynature.setText("0");
				tv_hunter_detail_companyscale.setText("0");
				tv_hunter_detail_probability.setText("0.0%");
			}
			
		}

	
	}

	// 获取概率
	private String getProbability(int fenzi, int fenmu) {
		String s = "";
		double zi = fenzi;
		double mu = fenmu;
		// A zero candidate count returns "0.0%" without dividing; other counts are formatted to
		// two decimals, e.g. 1 of 3 gives 33.33 after DecimalFormat's half-even rounding, then
		// "%".
		if (mu == 0) {
			s = "0.0%";
		} else {
			double result = zi / mu * 100;
			try {
				DecimalFormat df = new DecimalFormat("0.00");
				String formatted = df.format(result);
				s = formatted + "%";
			} catch (NumberFormatException e) {
				e.printStackTrace();
				s = "0.0%";
			}
		}

		return s;
	}

	// 获取性质
	private String getNature(int tag) {
		String result = "";
		// Codes 0 to 7 each have their own label; any other code, negatives included, gets the
		// same label as 7.
		switch (tag) {
		case 0:
			result = "外资（欧美）";
			break;
		case 1:
			result = "外资（非欧美）";
			break;
		case 2:
			result = "合资（欧美）";
			break;
		case 3:
			result = "合资（非欧美）";
			break;
		case 4:
			result = "国企/上市公司";
			break;
		case 5:
			result = "民营/私营公司";
			break;
		case 6:
			result = "外企代表处";
			break;
		case 7:
			result = "其它性质";
			break;
		default:
			result = "其它性质";
			break;

		}
		return result;
	}

	/** 获取规模 */
	private String getScale(int tag) {
		String result = "";
		// Codes 0 to 4 map to headcount bands rising from 1-10 to above 500; anything else gets
		// the unknown-scale label.
		switch (tag) {
		case 0:
			result = "1-10人";
			break;
		case 1:
			result = "10-50人";
			break;
		case 2:
			result = "50-100人";
			break;
		case 3:
			result = "100-500人";
			break;
		case 4:
			result = "500人以上";
			break;
		default:
			result = "未知规模";
			break;

		}
		return result;
	}
}
