/*
 * Builds HeadhuntingList entries from message.resultList, taking the company name and id from
 * headhunterCompany and the contact from the headhunter's trueName. Any exception is caught and
 * gives a failed response with no error text.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.HeadhunterContractCompany;
import com.dorvalio.HunterOn.domain.HeadhuntingList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猎头公司列表解析，联系人取自headhunter
 */
public class PositionHeadhuntingParser extends BaseParser<HeadhuntingList> {
	@Override
	public CommonResponse<HeadhuntingList> parseJSON(String json)
			throws JSONException {
		List<HeadhuntingList> list = new ArrayList<HeadhuntingList>();
		CommonResponse<HeadhuntingList> cr = new CommonResponse<HeadhuntingList>();
		try {
			JSONObject root = new JSONObject(json);
			JSONObject m = root.getJSONObject("message");
			// A missing totalCount becomes 0 and is copied into every entry.
			int totalCount = m.optInt("totalCount");
			JSONArray arr = m.getJSONArray("resultList");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				HeadhuntingList hl = new HeadhuntingList();
				hl.id = obj.optString("id");
				hl.CreateTime = obj.optString("createTime");
				hl.status = obj.optInt("status");
				hl.statusText = obj.optString("statusText");
				// Type is filled from statusType here.
				hl.Type = obj.optString("statusType");
				HeadhunterContractCompany hcc = new HeadhunterContractCompany();
				// If headhunterCompany or headhunter is absent, optJSONObject gives null and the
				// lookup that follows throws into the catch.
				JSONObject hhcobj = obj.optJSONObject("headhunterCompany");
				hcc.companyName = hhcobj.getString("companyName");
				hcc.id = hhcobj.getString("id");

				JSONObject hh = obj.optJSONObject("headhunter");
				hcc.MainContact = hh.getString("trueName");

				hl.HeadhunterContractCompany = hcc;
				hl.totalCount = totalCount;
				list.add(hl);
			}
			cr.setState(true);
			cr.setData(list);
		} catch (Exception e) {
			cr.setState(false);
			// Entries read before the failure stay in the returned list.
			cr.setData(list);
		}

		return cr;
	}
}
