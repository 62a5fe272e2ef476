/*
 * Maps the "message" object of a position-detail reply onto a single PositionDetail. Text fields
 * are copied with optString and the counters requestStatus, canAssignPosition, totalNewCandidate
 * and totalRequest with optInt. The result is wrapped as a one-element list in a CommonResponse
 * with state true. If the JSON cannot be read, the list is empty and the state is false.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.PositionDetail;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetailParser extends BaseParser<PositionDetail> {

	@Override
	public CommonResponse<PositionDetail> parseJSON(String jsonString)
			throws JSONException {
		CommonResponse<PositionDetail> commonResponse = new CommonResponse<PositionDetail>();
		ArrayList<PositionDetail> list = new ArrayList<PositionDetail>();
		try {
			// A malformed string or a missing "message" object throws here and ends in the catch.
			JSONObject json = new JSONObject(jsonString).getJSONObject("message");
			PositionDetail p = new PositionDetail();
			p.id = json.optString("id");
			p.createTime = json.optString("createTime");
			p.updateTime = json.optString("updateTime");
			p.department = json.optString("department");
			p.reportpo = json.optString("reportpo");
			p.jobDescription = json.optString("jobDescription");
			p.title = json.optString("title");
			p.expectFillDate = json.optString("expectFillDate");
			p.salaryDescription = json.optString("salaryDescription");
			p.address = json.optString("address");
			p.annualSalary = json.optString("annualSalary");
			p.jobRequirement = json.optString("jobRequirement");
			p.professionType = json.optString("professionType");
			p.headCount = json.optString("headCount");
			p.subordinate = json.optString("subordinate");
			p.Status = json.optString("status");
			p.rewardText = json.optString("rewardText");
			// optInt returns 0 for a missing value or one that cannot be read as a number, so a 0
			// cannot be told apart from an absent field.
			p.requestStatus = json.optInt("requestStatus");
			p.requestStatusText = json.optString("requestStatusText");
			p.rejectedReason = json.optString("rejectedReason");
			p.canAssignPosition = json.optInt("canAssignPosition");
			p.totalNewCandidate = json.optInt("totalNewCandidate");
			p.totalRequest = json.optInt("totalRequest");
			
			list.add(p);
			commonResponse.setState(true);
			commonResponse.setData(list);

		} catch (Exception e) {
			// The list is empty here, because add(p) runs only after all fields are read.
			commonResponse.setData(list);
			commonResponse.setState(false);
		}
		return commonResponse;
	}

}
