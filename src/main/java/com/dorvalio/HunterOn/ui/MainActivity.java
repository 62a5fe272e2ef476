package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.polling.service.PollingService;
import com.dorvalio.HunterOn.ui.app.AppManager;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.SpOperationUtil;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.dorvalio.HunterOn.view.BadgeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private LinearLayout ll_main_zhiwei, ll_main_lietou, ll_main_mianshi, ll_main_offer, ll_main_xiaoxi, ll_main_houxuan, ll_rencai_lietou, ll_badge, ll_badge_zhiwei;
	private EditText et_search;
	private Button btn_main_head_right, btn_main_head_left;
	private RelativeLayout rl_main_head;
	private ImageView iv_main_lietou, iv_main_xiaoxi;
	private TextView tv_main_lietou, tv_lietou_name;
	//指位
	BadgeView tv_msg_count_zhiwei;
	// 消息条数
	BadgeView tv_msg_count;
	private PopupWindow searchPop;
	private View popView;
	boolean isPopShowing = false;
	private LinearLayout ll_search_content;
	private LinearLayout ll_touming;
	private LinearLayout ll_search_post;
	private LinearLayout ll_search_message;
	private LinearLayout ll_search_houxuan;
	private TextView tv_search_post;
	private TextView tv_search_message;
	private TextView tv_search_houxuan;
	int msgCount;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onClickleft(View v) {
		super.onClickleft(v);
		goByIntent(LoginActivity.class, true);
	}

	@Override
	protected void findViewById() {
		rl_main_head = getView(R.id.rl_main_head);
		ll_main_zhiwei = (LinearLayout) findViewById(R.id.ll_main_zhiwei);
		ll_main_lietou = (LinearLayout) findViewById(R.id.ll_main_lietou);
		ll_main_mianshi = (LinearLayout) findViewById(R.id.ll_main_mianshi);
		ll_main_offer = (LinearLayout) findViewById(R.id.ll_main_offer);
		ll_main_xiaoxi = (LinearLayout) findViewById(R.id.ll_main_xiaoxi);
		ll_main_houxuan = (LinearLayout) findViewById(R.id.ll_main_houxuan);
		ll_rencai_lietou = (LinearLayout) findViewById(R.id.ll_rencai_lietou);
		ll_badge = (LinearLayout) findViewById(R.id.ll_badge);
		ll_badge_zhiwei = (LinearLayout) findViewById(R.id.ll_badge_zhiwei);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_main_head_right = (Button) findViewById(R.id.btn_main_head_right);
		btn_main_head_left = (Button) findViewById(R.id.btn_main_head_left);
		iv_main_lietou = (ImageView) findViewById(R.id.iv_main_lietou);
		tv_main_lietou = (TextView) findViewById(R.id.tv_main_lietou);
		tv_lietou_name = (TextView) findViewById(R.id.tv_lietou_name);
		iv_main_xiaoxi = (ImageView) findViewById(R.id.iv_main_xiaoxi);
		tv_msg_count = (BadgeView) findViewById(R.id.tv_msg_count);
		tv_msg_count_zhiwei = (BadgeView) findViewById(R.id.tv_msg_count_zhiwei);
	}

	@Override
	protected void setUpView() {
		user = AppManager.user;
		// Non-HR users see the tile as a talent-pool entry with its own background. The icon and
		// the name are hidden.
		if (!user.isHR()) {
			ll_rencai_lietou.setBackgroundResource(R.drawable.rck);
			tv_main_lietou.setText("人才库");
			iv_main_lietou.setVisibility(View.GONE);
			tv_lietou_name.setVisibility(View.GONE);
		} else {
			tv_main_lietou.setText("猎头");
			tv_lietou_name.setText(user.trueName);
		}
	}

	@Override
	protected void setListener() {
		ll_main_zhiwei.setOnClickListener(this);
		ll_main_lietou.setOnClickListener(this);
		ll_main_mianshi.setOnClickListener(this);
		ll_main_offer.setOnClickListener(this);
		ll_main_xiaoxi.setOnClickListener(this);
		ll_main_houxuan.setOnClickListener(this);
		btn_main_head_right.setOnClickListener(this);
		btn_main_head_left.setOnClickListener(this);
		initSearch();
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_main_head_left:
			// The polling service is stopped before preferences are cleared and the user is logged
			// out, so it does not keep running for a signed-out session.
			Intent i=new Intent(CTX, PollingService.class);
			stopService(i);
			SpOperationUtil.clear(CTX);
			AppManager.loginOut();
			goByIntent(LoginActivity.class, true);
			break;
		case R.id.btn_main_head_right:
			Intent intent = new Intent(this, PopuActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_main_zhiwei:
			skipActivity(1001, MyPosititonActivity.class);
			break;
		case R.id.ll_main_houxuan:
			skipActivity(1014, MyHouxuanActivity.class);
			break;
		case R.id.ll_main_mianshi:
			skipActivity(1018, MSListActivity.class);
			break;
		case R.id.ll_main_offer:
			skipActivity(1006, MyOfferActivity.class);
			break;
		case R.id.ll_main_xiaoxi:
			skipActivity(0, MessageActivity.class);
			break;
		case R.id.ll_main_lietou:
			// The same tile and request code 1015 open different screens depending on whether the
			// user is HR, matching the label set in setUpView.
			if (user.isHR()) {
				skipActivity(1015, HeadhuntingActivity.class);
			} else {
				skipActivity(1015, RencaikuActivity.class);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void processgetdata() {
		super.processgetdata();
		// Polling starts whenever initial data is processed, independent of the notice setting
		// read by getisNotice.
		Intent i=new Intent(CTX, PollingService.class);
		startService(i);
	}

	private void getisNotice() {
		getDataFromServer(false, JsonUtil.xuanshangJSON("editSetting", null),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								if (!TextUtils.isEmpty(backMsg)) {
									LogUtils.logd("backMsg-->  " + backMsg);
									try {
										JSONObject json = new JSONObject(backMsg);
										String status = json.getString("status");
										String message = json
												.getString("message");
										// Only status "1" carries a nested JSON object in
										// "message". Other statuses are ignored here.
										if ("1".equals(status)) {
											JSONObject data = new JSONObject(
													message);
											int isNoticeMessageForMobile = data
													.getInt("isNoticeMessageForMobile");
											// In this setting 0 starts polling and 1 leaves it
											// off. Any other value is only logged.
											if (isNoticeMessageForMobile == 0) {
												LogUtils.logd("推送");
												Intent i=new Intent(CTX, PollingService.class);
												startService(i);
											} else if (isNoticeMessageForMobile == 1) {
												LogUtils.logd("不推送");
											} else {
												LogUtils.logd("返回数据错误");
											}

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									LogUtils.logd("返回数据错误");
								}
							} else {
								LogUtils.logd("返回数据错误");
							}
						} else {
							LogUtils.logd("网络有问题");
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// isPopShowing mirrors searchPop.isShowing(), and only the TextWatcher changes it. A
			// Back press while the popup is open closes the popup and does not open the exit
			// dialog.
			if (isPopShowing) {
				searchPop.dismiss();
			} else {
				super.showExitDialog();
			}
			// Returning true consumes Back, so the base class does not also close this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCounts();
	}

	protected void refreshCounts() {
		getMessageCount();
		// Only HR users get the second badge count. Other users keep whatever visibility the
		// layout gives ll_badge_zhiwei.
		if (user.isHR()) {
			getNewCandidateCount();
		}
	}

	private void logout() {
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("logout", null),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {
					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd(backMsg);
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									// Local state is cleared only after the server confirms logout
									// with status "1". Otherwise the user stays signed in and sees
									// the server's message.
									if ("1".equals(status)) {
										Intent i = new Intent(CTX, PollingService.class);
										stopService(i);
										
										SpOperationUtil.clear(CTX);
										AppManager.loginOut();
										
											ToastUtils.showShort(CTX,
													message);
										goByIntent(LoginActivity.class, true);
									} else {
										ToastUtils.showShort(CTX, message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "网络访问异常,请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络访问异常,请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	
	
	private void getNewCandidateCount() {
		HashMap<String, String> map = new HashMap<String, String>();
		// 指位
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("newCandidateAppCount", map),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {

					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd(backMsg);
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									// With status "1", "message" is a plain integer string. For
									// example, "3" shows a badge reading 3, while "0" hides it.
									if ("1".equals(status)) {
										int count = Integer
												.parseInt(message);
										if (count > 0) {
											ll_badge_zhiwei
													.setVisibility(View.VISIBLE);
											tv_msg_count_zhiwei
													.setText(message);
											tv_msg_count_zhiwei
													.setBackgroundResource(R.drawable.badge_ifaux);
											tv_msg_count_zhiwei.setTextSize(14);
										} else {
											// INVISIBLE rather than GONE keeps the badge's space,
											// so the tile layout does not shift when the count
											// reaches zero.
											ll_badge_zhiwei
													.setVisibility(View.INVISIBLE);
										}
									} else {
										// Any non-"1" status shows the server's message text to
										// the user as a toast.
										ToastUtils.showShort(CTX, message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "网络访问异常,请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络访问异常,请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	private void getMessageCount() {
		HashMap<String, String> map = new HashMap<String, String>();
		super.getDataFromServer(
				JsonUtil.xuanshangJSON("countMessage", map),
				new DefaultParser(),
				new DataCallback<CommonResponse<String>>() {

					@Override
					public void processData(CommonResponse<String> response,
							boolean success) {
						if (success) {
							if (response != null) {
								String backMsg = response.backMsg;
								LogUtils.logd(backMsg);
								try {
									JSONObject json = new JSONObject(backMsg);
									String status = json.getString("status");
									String message = json.getString("message");
									if ("1".equals(status)) {
										JSONObject data = new JSONObject(
												message);
										// With status "1", "message" is itself a JSON object, and
										// its "count" field drives the message badge. For example,
										// {"count":5} shows 5.
										msgCount = data.getInt("count");
										if (msgCount > 0) {
											ll_badge.setVisibility(View.VISIBLE);
											tv_msg_count.setText(msgCount + "");
											tv_msg_count
													.setBackgroundResource(R.drawable.badge_ifaux);
											tv_msg_count.setTextSize(14);
										} else {
											ll_badge.setVisibility(View.INVISIBLE);
										}
									} else {
										ToastUtils.showShort(CTX, message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "网络访问异常,请稍后再试",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "网络访问异常,请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	

	/**
	 * Applies the same show/hide rule as the TextWatcher: empty or null text hides the result
	 * rows.
	 */
	private void textChange(final CharSequence s) {
		if (!TextUtils.isEmpty(s)) {
			ll_search_content.setVisibility(View.VISIBLE);
			tv_search_post.setText(s);
			tv_search_message.setText(s);
			tv_search_houxuan.setText(s);
		} else {
			ll_search_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after findViewById, because it uses et_search and rl_main_head. initPop has to
	 * come first because the watcher uses searchPop and the popup's labels.
	 */
	protected void initSearch() {
		initPop();
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The same text is copied into all three result rows, so the user picks where to
				// search: positions, messages or candidates.
				if (!TextUtils.isEmpty(s)) {
					ll_search_content.setVisibility(View.VISIBLE);
					tv_search_post.setText(s);
					tv_search_message.setText(s);
					tv_search_houxuan.setText(s);
				} else {
					ll_search_content.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(s)) {
					// The popup is shown only once per search session. Later keystrokes just
					// update the labels in place.
					if (!searchPop.isShowing()) {
						// Anchored under the header bar, full width, with no offset.
						searchPop.showAsDropDown(rl_main_head, 0, 0);
						isPopShowing = true;
					}
				} else {
					searchPop.dismiss();
					isPopShowing = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * @Description:初始化popouwindow
	 */
	private void initPop() {
		popView = View.inflate(context, R.layout.search_pop_main, null);
		ll_search_content = (LinearLayout) popView
				.findViewById(R.id.ll_search_content);
		ll_touming = (LinearLayout) popView.findViewById(R.id.ll_touming);
		ll_search_post = (LinearLayout) popView
				.findViewById(R.id.ll_search_post);
		ll_search_message = (LinearLayout) popView
				.findViewById(R.id.ll_search_message);
		ll_search_houxuan = (LinearLayout) popView
				.findViewById(R.id.ll_search_houxuan);
		tv_search_post = (TextView) popView.findViewById(R.id.tv_search_post);
		tv_search_message = (TextView) popView
				.findViewById(R.id.tv_search_message);
		tv_search_houxuan = (TextView) popView
				.findViewById(R.id.tv_search_houxuan);
		searchPop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Turning focus off after the constructor asked for it keeps input focus in et_search, so
		// typing continues while the popup is open and every keystroke still reaches the
		// TextWatcher below.
		searchPop.setFocusable(false);
		SearchRowClick searchRowClick = new SearchRowClick();
		ll_search_post.setOnClickListener(searchRowClick);
		ll_search_message.setOnClickListener(searchRowClick);
		ll_search_houxuan.setOnClickListener(searchRowClick);
		// The empty listener consumes taps on the translucent area so they do not reach the screen
		// behind the popup.
		ll_touming.setOnClickListener(new OnClickListener() {// 屏蔽后面界面
					@Override
					public void onClick(View v) {
					}
				});
		// Every dismissal, whatever its cause, empties the three result labels and the search box
		// so the next search starts blank.
		searchPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_search_post.setText("");
				tv_search_message.setText("");
				tv_search_houxuan.setText("");
				// Clearing the search box also re-enters onTextChanged with empty text, which
				// hides the result rows and sets isPopShowing back to false. This is how the flag
				// gets reset when the popup is closed by an item click or by a tap outside it.
				et_search.setText("");
			}
		});
	}
	private class SearchRowClick implements OnClickListener {
		// 跳转方法
			@Override
			public void onClick(View v) {
				// Each row passes the typed text as the "search" extra. Dismissing afterwards also
				// clears the box through the dismiss listener.
				switch (v.getId()) {
				case R.id.ll_search_post:
					skipActivity(1001, "search", tv_search_post
							.getText().toString(), MyPosititonActivity.class);
					searchPop.dismiss();
					break;
				case R.id.ll_search_message:
					skipActivity(0, "search", tv_search_message.getText()
							.toString(), MessageActivity.class);
					searchPop.dismiss();
					break;
				case R.id.ll_search_houxuan:
					skipActivity(1014, "search",
							tv_search_houxuan.getText().toString(),
							MyHouxuanActivity.class);
					searchPop.dismiss();
					break;
					
				default:
					break;
				}
			}
		}
}
