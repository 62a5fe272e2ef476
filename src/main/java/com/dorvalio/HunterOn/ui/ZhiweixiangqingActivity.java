/*
 * Loads one position's details using the id of the MyPosition passed as the item extra. It fills
 * ten text fields from the first item of the reply and broadcasts the detail under the itemdetail
 * action. The page hides the shared header and makes the frame transparent because it sits inside
 * a tab. Failures show one of two toasts: a network error when the request could not be made, or
 * an exception toast when the reply was null or its state was false.
 */
package com.dorvalio.HunterOn.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;
import com.dorvalio.HunterOn.domain.PositionDetail;
import com.dorvalio.HunterOn.parser.PositionDetailParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;

import java.util.HashMap;

/**
 * 职位详情页面（职位详情界面的第一个标签页）
 */
public class ZhiweixiangqingActivity extends BaseActivity {

	TextView tv_zhiweimingcheng, tv_gongzuodidian, tv_yijinianxin, tv_headcount, tv_department,
			tv_zhiweimiaoshu, tv_zhiweiyaoqiu, tv_reward, tv_status, tv_zuihougengxin;
	MyPosition item;

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
		// Must be non-null by the time processgetdata reads item.id; getIntentInfo runs before it
		// in onCreate.
		item = (MyPosition) getIntent().getSerializableExtra("item");
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.lsw_zhiwei_xiangqing);
		head_layout.setVisibility(View.GONE);
		ll_frame.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	@Override
	protected void findViewById() {
		tv_zhiweimingcheng = getView(R.id.tv_zhiweimingcheng);
		tv_gongzuodidian = getView(R.id.tv_gongzuodidian);
		tv_yijinianxin = getView(R.id.tv_yijinianxin);
		tv_headcount = getView(R.id.tv_headcount);
		tv_department = getView(R.id.tv_department);
		tv_zhiweimiaoshu = getView(R.id.tv_zhiweimiaoshu);
		tv_zhiweiyaoqiu = getView(R.id.tv_zhiweiyaoqiu);
		tv_reward = getView(R.id.tv_reward);
		tv_status = getView(R.id.tv_status);
		tv_zuihougengxin = getView(R.id.tv_zuihougengxin);
	}

	@Override
	protected void processgetdata() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The id is put into the map as text through string concatenation.
		map.put("id", item.id + "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("positionDetail", map), new PositionDetailParser(),
				new DataCallback<CommonResponse<PositionDetail>>() {
					@Override
					public void processData(CommonResponse<PositionDetail> response, boolean success) {
						if (success) {
							if (response != null && response.getState()) {
								// Only the first element of the data list is used.
								PositionDetail detail = response.getData().get(0);
								tv_zhiweimingcheng.setText(detail.title);
								tv_gongzuodidian.setText(detail.address);
								tv_yijinianxin.setText(detail.annualSalary);
								tv_headcount.setText(detail.headCount);
								tv_department.setText(detail.department);
								tv_zhiweimiaoshu.setText(detail.jobDescription);
								tv_zhiweiyaoqiu.setText(detail.jobRequirement);
								tv_reward.setText(detail.rewardText);
								tv_status.setText(detail.requestStatusText);
								tv_zuihougengxin.setText(detail.updateTime);
								// 职位详情界面据此显示角标、安排和推荐按钮
								sendBroadcast(new Intent("itemdetail").putExtra("itemdetail", detail));
							} else {
								MyToast.showNetExceptionToast(context);
							}
						} else {
							// success is false only when the network check failed before sending.
							MyToast.showNetErrorToast(context);
						}
					}
				});
	}

}
