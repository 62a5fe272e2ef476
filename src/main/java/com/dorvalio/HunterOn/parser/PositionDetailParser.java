package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.PositionDetail;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a single position detail from the "message" object into a one-element list.
 */
public class PositionDetailParser extends BaseParser<PositionDetail> {

	@Override
	public CommonResponse<PositionDetail> parseJSON(String jsonString)
			throws JSONException {
		CommonResponse<PositionDetail> commonResponse = new CommonResponse<PositionDetail>();
		ArrayList<PositionDetail> list = new ArrayList<PositionDetail>();
		try {
			JSONObject josn = new JSONObject(jsonString).getJSONObject("message");
			PositionDetail p = new PositionDetail();
			p.id = josn.optString("id");
			p.createTime = josn.optString("createTime");
			p.updateTime = josn.optString("updateTime");
			p.department = josn.optString("department");
			p.reportpo = josn.optString("reportpo");
			p.jobDescription = josn.optString("jobDescription");
			p.title = josn.optString("title");
			p.expectFillDate = josn.optString("expectFillDate");
			p.salaryDescription = josn.optString("salaryDescription");
			p.address = josn.optString("address");
			p.annualSalary = josn.optString("annualSalary");
			p.headCount = josn.optString("headCount");
			p.jobRequirement = josn.optString("jobRequirement");
			p.professionType = josn.optString("professionType");
			p.headCount = josn.optString("headCount");
			p.subordinate = josn.optString("subordinate");
			p.Status = josn.optString("status");
			p.rewardText = josn.optString("rewardText");
			p.requestStatus = josn.optInt("requestStatus");
			p.requestStatusText = josn.optString("requestStatusText");
			p.rejectedReason = josn.optString("rejectedReason");
			p.canAssignPosition = josn.optInt("canAssignPosition");
			p.totalNewCandidate = josn.optInt("totalNewCandidate");
			p.totalRequest = josn.optInt("totalRequest");
			
			list.add(p);
			commonResponse.setState(true);
			commonResponse.setData(list);

		} catch (Exception e) {
			// On any failure the list is empty and state is false; the exception does not
			// propagate.
			commonResponse.setData(list);
			commonResponse.setState(false);
		}
		return commonResponse;
	}

}
