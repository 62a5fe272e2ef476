/*
 * Shows one position, passed in as a Serializable MyPosition under the extra "item", in two
 * activity-backed tabs with a row of bottom buttons whose artwork and targets depend on whether
 * the user is HR. getIntentInfo must run before loadViewLayout and findViewById, because both read
 * item. The positionDetail field is filled only by StatusReceiver broadcasts with action
 * "itemdetail"; the receiver is registered in onStart and removed in onStop or onDestroy. For
 * non-HR users, arranging is a chain of steps: getAnPai fetches candidates into anPaiInfos and
 * posts message 200. mHandler then builds a multi-choice dialog, and its confirm button joins the
 * selected ids and passes them to anPai for saving.
 */
package com.dorvalio.HunterOn.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.AnPaiInfo;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.domain.PositionDetail;
import com.dorvalio.HunterOn.parser.DefaultParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.AppSpInfoConfig;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.LogUtils;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;
import com.dorvalio.HunterOn.view.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情界面
 */
public class PositionDetailsActivity extends BaseActivity {

	/**
	 * Badge container for the HR view; StatusReceiver shows or hides it, and it is hidden for
	 * non-HR users.
	 */
	private LinearLayout ll_badge_houxuanren;//猎企界面下是候选人数量数字角标
	private LinearLayout ll_badge_lietou;//猎企界面下是命中的数字角标
	private BadgeView tv_msg_houxuanren;
	private BadgeView tv_msg_lietou;
	private Button iv_hx;
	private Button iv_anpai;
	private Button iv_tw;
	private Button iv_tuijian;
	private TabHost tab_my_position;
	private View popView;
	PopupWindow pop;
	/**
	 * Handles only what == 200, which getAnPai posts after storing anPaiInfos; any other message
	 * is ignored. The dialog is built here rather than inside the network callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// A null or empty candidate list shows a toast instead of an empty dialog.
				if (anPaiInfos == null||anPaiInfos.size()<=0) {
					ToastUtils.showShort(CTX, "暂无信息");
				} else {
					//处理要显示的数据源
					mItems = new String[anPaiInfos.size()];
					// All three arrays or lists are rebuilt on each message, so checks from an
					// earlier dialog do not carry over.
					checkeds = new boolean[anPaiInfos.size()];
					checkValues.clear();
					for (int i = 0; i < anPaiInfos.size(); i++) {
						mItems[i] = anPaiInfos.get(i).getTrueName();
					}
					for (int j = 0; j < checkeds.length; j++) {
						checkeds[j] = false;
					}
					//数据源设置完毕，构造Dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(CTX);
					builder.setTitle("安排给：");
					// Selections are recorded by display name rather than id: checking adds the
					// name, unchecking removes one occurrence of it.
					builder.setMultiChoiceItems(mItems, checkeds, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
							// 获取正在点击的item
							String value = mItems[whichButton];
							if (isChecked) {
								checkValues.add(value);
							} else {
								checkValues.remove(value);
							}
						}
					});
					//完成对dialog的确定和取消选项
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Collects the id of every entry whose name is in checkValues. For
							// example, if ids 7 and 12 are checked, sb becomes "7,12," and the
							// substring below trims it to "7,12".
							StringBuilder sb=new StringBuilder();
							boolean isHave=false;
							for (AnPaiInfo item : anPaiInfos) {
								if(checkValues.contains(item.getTrueName())){
									sb.append(item.getId() + ",");
									isHave=true;
								}
							}
							// isHave guards the trim, so an empty builder never reaches
							// substring(0, -1).
							if (isHave) {
								String requestAssignIds = sb.toString().substring(0, sb.length() - 1);
								System.out.println("requestAssignIds--->  " + requestAssignIds);
								// The dialog closes before the save request is sent; with nothing
								// selected it stays open and shows a toast.
								dialog.cancel();
								anPai(requestAssignIds);
							} else {
								ToastUtils.showShort(CTX, "请选择要安排的人员");
							}
						}
					});

					// Cancel closes the dialog without sending any request.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});

					builder.create().show();
				}
				break;

			default:
				break;
			}
		}
	};
	MyPosition item;
	TextView tv_pop_1;
	TextView tv_pop_2;
	TextView tv_pop_3;
	TextView tv_pop_4;
	TextView tv_pop_5;
	TextView tv_pop_6;
	/**
	 * Replaced on each successful getAnPai response and read by both the dialog builder and the
	 * confirm handler.
	 */
	List<AnPaiInfo> anPaiInfos;
	List<String> checkValues = new ArrayList<String>();
	boolean[] checkeds;
	String[] mItems;
	/**
	 * Stays null until the first "itemdetail" broadcast arrives; until then the non-HR arrange and
	 * recommend buttons do nothing.
	 */
	PositionDetail positionDetail;
	
	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// The extras must contain a MyPosition under "item", or this line throws. The id is also
		// saved as a string under the key "id".
		item = (MyPosition) getIntent().getExtras().getSerializable("item");
		AppSpInfoConfig.saveString(CTX, "id", item.id+"");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.post_details_layout);
		head_layout.setVisibility(View.VISIBLE);
		tv_head_title.setText(item.title);
		// The head-right button opens the status popup and is shown only to HR users; findViewById
		// refines this by status.
		if (user.isHR()) {
			btn_head_right.setVisibility(View.VISIBLE);
			btn_head_right.setBackgroundResource(R.drawable.top_right_bt_bg);
		} else {
			btn_head_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findViewById() {
		iv_hx = getView(R.id.iv_hx);
		iv_anpai = getView(R.id.iv_anpai);
		iv_tw = getView(R.id.iv_tw);
		iv_tuijian = getView(R.id.iv_tuijian);
		ll_badge_houxuanren = getView(R.id.ll_badge_houxuanren);
		ll_badge_lietou = getView(R.id.ll_badge_lietou);
		tv_msg_houxuanren = getView(R.id.tv_msg_houxuanren);
		tv_msg_lietou = getView(R.id.tv_msg_lietou);
		// HR users get the "_2" artwork variants for the three right-hand buttons; other users get
		// the plain variants.
		if (user.isHR()) {
			btn_head_right.setVisibility(View.VISIBLE);
			btn_head_right.setBackgroundResource(R.drawable.top_right_bt_bg);
			iv_anpai.setBackgroundResource(R.drawable.zhiwei_detail_bottome_4_2_bg);
			iv_tw.setBackgroundResource(R.drawable.zhiwei_detail_bottome_3_2_bg);
			iv_tuijian.setBackgroundResource(R.drawable.zhiwei_detail_bottome_2_2_bg);
		} else {
			btn_head_right.setVisibility(View.GONE);
			iv_tuijian.setBackgroundResource(R.drawable.zhiwei_detail_bottome_2_bg);
			iv_tw.setBackgroundResource(R.drawable.zhiwei_detail_bottome_3_bg);
			iv_anpai.setBackgroundResource(R.drawable.zhiwei_detail_bottome_4_bg);
		}
		initTabHost();
		iv_hx.setOnClickListener(this);
		iv_anpai.setOnClickListener(this);
		iv_tw.setOnClickListener(this);
		iv_tuijian.setOnClickListener(this);
		// The popup content is inflated once here and reused by each PopupWindow created on a
		// head-button click. Only its first three entries are used.
		popView = inflater.inflate(R.layout.pop_for_myposition_hr, null);
		tv_pop_1 = (TextView) popView.findViewById(R.id.tv_pop_1);
		tv_pop_2 = (TextView) popView.findViewById(R.id.tv_pop_2);
		tv_pop_3 = (TextView) popView.findViewById(R.id.tv_pop_3);
		tv_pop_4 = (TextView) popView.findViewById(R.id.tv_pop_4);
		tv_pop_5 = (TextView) popView.findViewById(R.id.tv_pop_5);
		tv_pop_6 = (TextView) popView.findViewById(R.id.tv_pop_6);
		tv_pop_1.setText("暂停");
		tv_pop_2.setText("关闭");
		tv_pop_3.setText("恢复");
		tv_pop_4.setVisibility(View.GONE);
		tv_pop_5.setVisibility(View.GONE);
		tv_pop_6.setVisibility(View.GONE);
		// Status 2 hides the menu button entirely. Status 4 shows "恢复" (tv_pop_3) in place of "暂停"
		// (tv_pop_1). Any other status does the reverse. "关闭" (tv_pop_2) stays visible whenever
		// the menu is shown.
		if (user.isHR()) {
			if (item.status==2) {//关闭
				btn_head_right.setVisibility(View.GONE);
			}else {
				btn_head_right.setVisibility(View.VISIBLE);
				if (item.status==4) {//暂停
					tv_pop_1.setVisibility(View.GONE);
					tv_pop_3.setVisibility(View.VISIBLE);
				}else{
					tv_pop_1.setVisibility(View.VISIBLE);
					tv_pop_3.setVisibility(View.GONE);
				}
			}
			
		}
	}

	/**
	 * 加载TabView
	 */
	private void initTabHost() {
		tab_my_position = getView(R.id.tab_my_position);
		// Setup with a LocalActivityManager is required before adding tabs whose content is an
		// Intent-launched activity.
		tab_my_position.setup(CTX.getLocalActivityManager());
		Intent detailIntent = new Intent(this, ZhiweixiangqingActivity.class);
		detailIntent.putExtra("item", item);
		// Both tabs receive the same item. The second tab always hosts ZhiweiDiaoyanActivity; only
		// its tag and label change with the role.
		tab_my_position.addTab(tab_my_position.newTabSpec("xiangqing").setIndicator(getTabItemView("职位详情")).setContent(detailIntent));
		if (user.isHR()) {
			Intent researchIntent = new Intent(this, ZhiweiDiaoyanActivity.class);
			researchIntent.putExtra("item", item);
			tab_my_position.addTab(tab_my_position.newTabSpec("dongtai").setIndicator(getTabItemView("客服信息")).setContent(researchIntent));
		} else {
			Intent researchIntent = new Intent(this, ZhiweiDiaoyanActivity.class);
			researchIntent.putExtra("item", item);
			tab_my_position.addTab(tab_my_position.newTabSpec("diaoyan").setIndicator(getTabItemView("职位调研")).setContent(researchIntent));
		}
		// HR users open on the details tab (index 0); other users open on the second tab (index
		// 1).
		if (user.isHR()) {
			tab_my_position.setCurrentTab(0);
		} else {
			tab_my_position.setCurrentTab(1);
		}
	}

	/**
	 * 获取TabView
	 */
	private View getTabItemView(String name) {
		View view = inflater.inflate(R.layout.tab_item, null);
		TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
		tv_item.setText(name);
		// The exact label match decides the shape: only "职位详情" gets the left-edge background, and
		// every other label gets the right one.
		if ("职位详情".equals(name)) {
			view.setBackgroundResource(R.drawable.tab_item_left);
		} else {
			view.setBackgroundResource(R.drawable.tab_item_right);
		}
		return view;
	}

	@Override
	protected void setListener() {
		// Only the popup entries are wired here; the bottom buttons were wired in findViewById.
		tv_pop_1.setOnClickListener(CTX);
		tv_pop_2.setOnClickListener(CTX);
		tv_pop_3.setOnClickListener(CTX);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_head_right:
			// The popup is anchored at the button's window position, shifted 60 pixels down. For
			// example, a button at (600, 40) places the popup's top-left corner at (600, 100).
			int location[] = new int[2];
			v.getLocationInWindow(location);
			int x = location[0];
			int y = location[1] + 60;
			// A new focusable window is created on each click. The transparent background drawable
			// lets outside touches dismiss it.
			pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x, y);
			break;
		case R.id.iv_hx:
			skipActivity(1014, "item", item, MyHouxuanActivity.class);
			break;
		// HR users go straight to another screen. Non-HR users need positionDetail:
		// canAssignPosition 1 fetches candidates, 0 shows a toast, and any other value, or a null
		// positionDetail, does nothing.
		case R.id.iv_anpai:
			if (user.isHR()) {
				skipActivity(1014, "item", item, PositionJiaoliuActivity.class);
			}else if (positionDetail != null) {
				if(positionDetail.canAssignPosition==1){
					getAnPai();
				}else if(positionDetail.canAssignPosition==0){
					ToastUtils.showShort(CTX, "无法进行安排");
				}
			}
			break;
		case R.id.iv_tw:
			if (user.isHR()) {
				skipActivity(1014, "item", item, PositionBuchongActivity.class);
			}else {
				skipActivity(1014, "item", item, TiWenActivity.class);
			}
			break;
		case R.id.iv_tuijian:
			if (user.isHR()) {
				skipActivity(1015, "item", item, HeadhuntingActivity.class);
			}else if (positionDetail != null) {
				// requestStatus 1 opens the recommend screen for a result, 2 opens
				// ShenqingActivity without a result, and 3 shows rejectedReason in a dialog. Any
				// other value, such as 4, does nothing.
				switch (positionDetail.requestStatus) {
				case 1:
					skipActivity(1017, "item", item, TuiJianHouXuan.class);
					break;
				case 2:
					Intent intent = new Intent(CTX, ShenqingActivity.class);
					intent.putExtra("item", item);
					startActivity(intent);
					break;
				case 3:
					AlertDialog.Builder builder = new AlertDialog.Builder(CTX);
					builder.setTitle("拒绝理由：");
					builder.setMessage(positionDetail.rejectedReason);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;

				default:
					break;
				}

			}
			break;
		// tv_pop_1 and tv_pop_3 open the same screen; each popup entry closes the popup after
		// starting it.
		case R.id.tv_pop_1:
			skipActivity(1003, "item", item, PositionZantingActivity.class);
			pop.dismiss();
			break;
		case R.id.tv_pop_2:
			skipActivity(1003, "item", item, PositionGuanbiActivity.class);
			pop.dismiss();
			break;
		case R.id.tv_pop_3:
			skipActivity(1003, "item", item, PositionZantingActivity.class);
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends "editAssignPostion" with the position id. It expects backMsg to be JSON with "status"
	 * and "message", where message is itself a JSON string holding a "userList" array.
	 */
	private void getAnPai() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", item.id + "");
		String jsonStr = JsonUtil.xuanshangJSON("editAssignPostion", map);
		getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {
			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {// 访问网络成功
					if (response != null) {
						String backMsg = response.backMsg;
						LogUtils.logd("backMsg-->  " + backMsg);
						if (TextUtils.isEmpty(backMsg)) {
							ToastUtils.toast(CTX, "服务器返回为空");
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(backMsg);
							String status = json.getString("status");
							String message = json.getString("message");
							// Only status "1" stores the list and posts message 200; any other
							// status shows the server message instead.
							if ("1".equals(status)) {
								JSONObject messageObj = new JSONObject(message);
								String userList = messageObj.getString("userList");
								anPaiInfos = JSON.parseArray(userList, AnPaiInfo.class);
								mHandler.sendEmptyMessage(200);
							} else {
								MyToast.showToast(context, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.showNetExceptionToast(context);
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
	 * Sends "saveAssignPostion" with the position id and the comma-joined ids built by the dialog,
	 * then shows the server message whatever the status.
	 */
	private void anPai(String requestAssignIds) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("positionId", item.id + "");// 职位编号
		map.put("requestAssignIds", requestAssignIds);// 安排人员信息
		String jsonStr = JsonUtil.xuanshangJSON("saveAssignPostion", map);
		getDataFromServer(jsonStr, new DefaultParser(), new DataCallback<CommonResponse<String>>() {
			@Override
			public void processData(CommonResponse<String> response, boolean success) {
				if (success) {// 访问网络成功
					if (response != null) {
						String backMsg = response.backMsg;
						if (TextUtils.isEmpty(backMsg)) {
							ToastUtils.toast(CTX, "服务器返回为空");
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(backMsg);
							String status = json.getString("status");
							String message = json.getString("message");
							if ("1".equals(status)) {
								ToastUtils.toast(CTX, message);
							} else {
								MyToast.showToast(context, message);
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

	@Override
	protected void onStart() {
		// Because registration is tied to onStart and onStop, broadcasts sent while the screen is
		// stopped are not received.
		super.onStart();
		registerStatusReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterStatusReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After onStop this call is a no-op, because unregisterStatusReceiver has already nulled
		// the field.
		unregisterStatusReceiver();
	}

	/**
	 * Non-null only while a receiver is registered; unregisterStatusReceiver relies on this to
	 * avoid unregistering twice.
	 */
	StatusReceiver statusReceiver;

	public void registerStatusReceiver() {
		// A new receiver is created on each registration rather than reusing the earlier one.
		statusReceiver = new StatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("itemdetail");
		registerReceiver(statusReceiver, intentFilter);
	}

	public void unregisterStatusReceiver() {
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}

	class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast overwrites positionDetail, including with null when the extra is
			// absent.
			positionDetail = (PositionDetail) intent.getSerializableExtra("itemdetail");
			System.out.println("StatusReceiver---" + positionDetail);
			if (user.isHR()) {//猎企端
				if (positionDetail != null) {
					// Each count badge is shown only for a positive count; zero or negative counts
					// hide it.
					if (positionDetail.totalNewCandidate > 0) {//候选人数不大于0时,不显示角标
						ll_badge_houxuanren.setVisibility(View.VISIBLE);
						tv_msg_houxuanren.setText(positionDetail.totalNewCandidate + "");
						tv_msg_houxuanren.setBackgroundResource(R.drawable.badge_ifaux_small);
						tv_msg_houxuanren.setTextSize(10);
					}else {
						ll_badge_houxuanren.setVisibility(View.GONE);
					}
					if (positionDetail.totalRequest > 0) {//命中数不大于0时,不显示角标
						ll_badge_lietou.setVisibility(View.VISIBLE);
						tv_msg_lietou.setText(positionDetail.totalRequest + "");
						tv_msg_lietou.setBackgroundResource(R.drawable.badge_ifaux_small);
						tv_msg_lietou.setTextSize(10);
					}else {
						ll_badge_lietou.setVisibility(View.GONE);
					}
				} else {
					ll_badge_houxuanren.setVisibility(View.GONE);
					ll_badge_lietou.setVisibility(View.GONE);
				}
				
			} else {//猎头端
				ll_badge_houxuanren.setVisibility(View.GONE);
				ll_badge_lietou.setVisibility(View.GONE);
				// canAssignPosition 1 restores the normal arrange artwork and 0 switches to the
				// "ap" artwork; any other value leaves the artwork unchanged.
				if(positionDetail.canAssignPosition==1){
					iv_anpai.setBackgroundResource(R.drawable.zhiwei_detail_bottome_4_bg);
				}else if(positionDetail.canAssignPosition==0){
					iv_anpai.setBackgroundResource(R.drawable.ap);
				}
				// requestStatus values 1 to 4 each select their own recommend-button artwork; any
				// other value leaves the current artwork in place.
				switch (positionDetail.requestStatus) {
				case 1:
					iv_tuijian.setBackgroundResource(R.drawable.zhiwei_detail_bottome_2_bg);
					break;
				case 2:
					iv_tuijian.setBackgroundResource(R.drawable.lsw_hh_shenqing_bg);
					break;
				case 3:
					iv_tuijian.setBackgroundResource(R.drawable.lsw_hh_jujue_bg);
					break;
				case 4:
					iv_tuijian.setBackgroundResource(R.drawable.lsw_shenqing_black);
					break;
				default:
					break;
				}
			}
		}
	}
}
