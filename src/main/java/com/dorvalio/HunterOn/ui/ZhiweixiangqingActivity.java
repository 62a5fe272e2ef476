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

import java.io.Serializable;
import java.util.HashMap;

/**
 * 职位详情页面（职位详情界面的第一个标签页）
 */
public class ZhiweixiangqingActivity extends BaseActivity {

	TextView tv_title, tv_address, tv_salary, tv_headcount, tv_department,
			tv_description, tv_requirement, tv_reward, tv_status, tv_updatetime;
	MyPosition item;

	@Override
	protected void getIntentInfo() {
		super.getIntentInfo();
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
		tv_title = getView(R.id.tv_title);
		tv_address = getView(R.id.tv_address);
		tv_salary = getView(R.id.tv_salary);
		tv_headcount = getView(R.id.tv_headcount);
		tv_department = getView(R.id.tv_department);
		tv_description = getView(R.id.tv_description);
		tv_requirement = getView(R.id.tv_requirement);
		tv_reward = getView(R.id.tv_reward);
		tv_status = getView(R.id.tv_status);
		tv_updatetime = getView(R.id.tv_updatetime);
	}

	@Override
	protected void processgetdata() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", item.id + "");
		super.getDataFromServer(JsonUtil.xuanshangJSON("positionDetail", map), new PositionDetailParser(),
				new DataCallback<CommonResponse<PositionDetail>>() {
					@Override
					public void processData(CommonResponse<PositionDetail> paramT, boolean paramBoolean) {
						if (paramBoolean) {
							if (paramT != null && paramT.getState()) {
								PositionDetail detail = paramT.getData().get(0);
								tv_title.setText(detail.title);
								tv_address.setText(detail.address);
								tv_salary.setText(detail.annualSalary);
								tv_headcount.setText(detail.headCount);
								tv_department.setText(detail.department);
								tv_description.setText(detail.jobDescription);
								tv_requirement.setText(detail.jobRequirement);
								tv_reward.setText(detail.rewardText);
								tv_status.setText(detail.requestStatusText);
								tv_updatetime.setText(detail.updateTime);
								// 职位详情界面据此显示角标、安排和推荐按钮
								sendBroadcast(new Intent("itemdetail").putExtra("itemdetail", (Serializable) detail));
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
