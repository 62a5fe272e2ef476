/*
 * Shows the detail of one offer, picked by the "id" string extra of its Intent. processgetdata
 * sends a "detailAccount" request with that id. The callback fills the text views from the first
 * OfferDetail in the response, cutting date-time strings down to their date and turning the
 * payment code into a label. findViewById builds a popup of four actions, each opening another
 * activity; it opens from the header's right button, which this screen hides.
 */
package com.dorvalio.HunterOn.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.OfferDetail;
import com.dorvalio.HunterOn.parser.OfferDetailParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;

import java.util.HashMap;

public class OfferDetailActivity extends BaseActivity {
	private TextView tv_cname;
	private TextView tv_myinfo_chname;
	private TextView tv_myinfo_post;
	private TextView tv_myinfo_address;
	private TextView tv_myinfo_email;
	private TextView tv_myinfo_phone;
	private TextView tv_myinfo_qq;
	private TextView tv_myinfo_weibo;
	private TextView tv_myinfo_exp;
	private TextView tv_myinfo_shanchang;
	private TextView tv_state;
	private TextView tv_pay;

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findViewById() {
		// The layout is set here, since loadViewLayout is empty, and it has to come before the
		// lookups below.
		setContentView(R.layout.offer_detail_layout);
		tv_cname = (TextView) findViewById(R.id.tv_cname);
		tv_myinfo_chname = (TextView) findViewById(R.id.tv_myinfo_chname);
		tv_myinfo_post = (TextView) findViewById(R.id.tv_myinfo_post);
		tv_myinfo_address = (TextView) findViewById(R.id.tv_myinfo_address);
		tv_myinfo_email = (TextView) findViewById(R.id.tv_myinfo_email);
		tv_myinfo_phone = (TextView) findViewById(R.id.tv_myinfo_phone);
		tv_myinfo_qq = (TextView) findViewById(R.id.tv_myinfo_qq);
		tv_myinfo_weibo = (TextView) findViewById(R.id.tv_myinfo_weibo);
		tv_myinfo_exp = (TextView) findViewById(R.id.tv_myinfo_exp);
		tv_myinfo_shanchang = (TextView) findViewById(R.id.tv_myinfo_shanchang);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_head_title.setText("OFFER详情");
		btn_head_right.setVisibility(View.GONE);

		// Inflates the popup and looks up its four action views; their clicks are handled in
		// onClickEvent.
		popView = inflater.inflate(R.layout.pop_for_offerdetial_hr, null);
		tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);
		tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);
		tv_pop_3 = (TextView) popView.findViewById(R.id.tv_pop_3);
		tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);
	}

	@Override
	protected void setUpView() {

	}

	TextView tv_pop_1, tv_pop_2, tv_pop_3, tv_pop_4;
	PopupWindow pop;
	private View popView;

	@Override
	protected void setListener() {
		tv_pop_1.setOnClickListener(CTX);
		tv_pop_2.setOnClickListener(CTX);
		tv_pop_3.setOnClickListener(CTX);
		tv_pop_4.setOnClickListener(CTX);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// Shows the popup at the button's left edge and 60 pixels below its top, as the offer list
		// does.
		case R.id.btn_head_right:
			int[] location = new int[2];
			v.getLocationInWindow(location);
			int x = location[0];
			int y = location[1] + 60;
			pop = new PopupWindow(popView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);

			break;
		case R.id.tv_pop_1:
			// This entry opens its screen before dismissing the popup; the other three dismiss it
			// first.
			goByIntent(MianshiShenqingActivity.class, false);
			pop.dismiss();
			break;
		case R.id.tv_pop_2:
			pop.dismiss();
			goByIntent(TianxieOfferActivity.class, false);
			break;
		case R.id.tv_pop_3:
			pop.dismiss();
			goByIntent(JujueActivity.class, false);
			break;
		case R.id.tv_pop_4:
			pop.dismiss();
			goByIntent(ZhuanfaActivity.class, false);
			break;
		}
	}

	@Override
	protected void processgetdata() {
		// The id put into the Intent by the list screen; the request body carries it as {"id":
		// id}.
		String id = getIntent().getStringExtra("id");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("detailAccount", map),
				new OfferDetailParser(),
				new DataCallback<CommonResponse<OfferDetail>>() {

					@Override
					public void processData(
							CommonResponse<OfferDetail> response,
							boolean success) {
						// A false success shows a short network toast. A success with null or
						// empty data shows the longer retry toast.
						if (success) {
							if (response.getData() != null) {
								if (response.getData().size() > 0) {
									// Only the first detail in the response is shown.
									OfferDetail od = response.getData().get(
											0);
									// An empty or null Province or City becomes "" so that the
									// address built below does not contain "null"; for example, a
									// null Province with City "X" and Address "Y" shows "XY".
									if (od.position.Province == null
											|| od.position.Province.length() == 0) {
										od.position.Province = "";
									}
									if (od.position.City == null
											|| od.position.City.length() == 0) {
										od.position.City = "";
									}
									tv_cname.setText(od.candidate.name);
									tv_myinfo_post.setText(od.position.title);
									tv_myinfo_address.setText(od.employerCompany);
									// The views named after profile fields hold offer fields here:
									// the creation, onboard and guarantee dates, the annual
									// salary, the reward and the location.
									tv_myinfo_email
											.setText(handleTime(od.createTime));
									tv_myinfo_phone
											.setText(handleTime(od.onboardDate));
									tv_myinfo_qq
											.setText(handleTime(od.guaranteeTime));
									// Salary and reward are shown with the 元 unit appended.
									tv_myinfo_weibo.setText(od.annualSalary
											+ "元");
									tv_myinfo_exp.setText(String
											.valueOf(od.Reward) + "元");
									tv_myinfo_shanchang
											.setText(od.position.Province
													+ od.position.City
													+ od.position.Address);
									if (od.Status.equals("0")) {
									} else if (od.Status.equals("1")) {
									} else if (od.Status.equals("2")) {
									} else if (od.Status.equals("3")) {
									}
									// The state shown is the server's statusText.
									tv_state.setText(od.statusText);
									// Payment codes "0" to "4" map to a label, for example "2" to
									// 已收款; any other code leaves the view empty.
									String show = "";
									if (od.payment.financial.equals("0")) {
										show = "无需";
									} else if (od.payment.financial
											.equals("1")) {
										show = "未收款";
									} else if (od.payment.financial
											.equals("2")) {
										show = "已收款";
									} else if (od.payment.financial
											.equals("3")) {
										show = "未付款";
									} else if (od.payment.financial
											.equals("4")) {
										show = "已付款";
									}
									tv_pay.setText(show);
								} else {
									Toast.makeText(context, "网络异常,请稍后再试!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "网络异常,请稍后再试!",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Keeps the text before the first space; for "YYYY-MM-DD hh:mm:ss" it returns the date part,
	 * and a value with no space comes back whole.
	 */
	public String handleTime(String time) {
		String[] parts = time.split(" ");
		return parts[0];
	}

}
