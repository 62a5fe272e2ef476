package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.Count;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数量解析，结果放在error字段中
 */
public class CountParser extends BaseParser<Count> {
	@Override
	public CommonResponse<Count> parseJSON(String json) throws JSONException {
		CommonResponse<Count> cr = new CommonResponse<Count>();
		// message is parsed as an object only on success, so a failure response with a plain-text
		// message still reaches the failure branch.
		String status = checkResponse(json);
		String message = new JSONObject(json).optString("message");
		// Every failure path reports a count of "0".
		if (status.equals("1")) {
			cr.setState(true);
			if (message != null && !"".equals(message)) {
				cr.setError(new JSONObject(message).optString("count"));
			} else {
				cr.setError("0");
			}

		} else {
			cr.setState(false);
			if (status.equals("0")) {// false
				cr.setError("0");
			} else {
				cr.setError("0");
			}
		}
		return cr;
	}
}
