/*
 * Builds HeadhuntingList entries by hand from message.resultList, taking the company name, main
 * contact and id from each entry's headhunterContractCompany object. Any exception is caught and
 * gives a failed response; no error text is set.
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
 * Reads contact details from headhunterContractCompany; the variant in PositionHeadhuntingParser reads
 * headhunterCompany and headhunter instead.
 */
public class HeadhuntingParser extends BaseParser<HeadhuntingList> {
	@Override
	public CommonResponse<HeadhuntingList> parseJSON(String json)
			throws JSONException {
		List<HeadhuntingList> list = new ArrayList<HeadhuntingList>();
		CommonResponse<HeadhuntingList> cr = new CommonResponse<HeadhuntingList>();
		try {
			JSONObject root = new JSONObject(json);
			JSONObject m = root.getJSONObject("message");
			// optInt yields 0 when totalCount is absent; the same value is copied into every
			// entry.
			int totalCount = m.optInt("totalCount");
			JSONArray arr = m.getJSONArray("resultList");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				HeadhuntingList hl = new HeadhuntingList();
				hl.id = obj.optString("id");
				hl.CreateTime = obj.optString("createTime");
				hl.statusText = obj.optString("statusText");
				// status is read as an int, so a missing or non-numeric value becomes 0.
				hl.status = obj.optInt("status");
				hl.Type = obj.optString("type");
				HeadhunterContractCompany hcc = new HeadhunterContractCompany();
				// A missing headhunterContractCompany gives null here, and the next line then
				// throws into the catch.
				JSONObject hhcobj = obj.optJSONObject("headhunterContractCompany");
				hcc.companyName = hhcobj.getString("companyName");
				hcc.MainContact = hhcobj.getString("mainContact");
				hcc.id = hhcobj.getString("id");
				hl.HeadhunterContractCompany = hcc;
				hl.totalCount = totalCount;
				list.add(hl);
			}
			cr.setState(true);
			cr.setData(list);
		} catch (Exception e) {
			cr.setState(false);
			// Entries parsed before the failing one stay in the list, so a failure can still carry
			// partial data.
			cr.setData(list);
		}

		return cr;
	}
}
