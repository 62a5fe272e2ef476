/*
 * Maps the message field onto a single HouxuanrenDetail when status is "1"; otherwise returns a
 * failed response with an empty list and no error text. JSONExceptions are not caught and reach
 * the caller.
 */
package com.dorvalio.HunterOn.parser;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.HouxuanrenDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouxuanrenDetailParser extends BaseParser<HouxuanrenDetail> {
	@Override
	public CommonResponse<HouxuanrenDetail> parseJSON(String json)
			throws JSONException {
		CommonResponse<HouxuanrenDetail> cr = new CommonResponse<HouxuanrenDetail>();
		List<HouxuanrenDetail> list = new ArrayList<HouxuanrenDetail>();
		JSONObject root = new JSONObject(json);
		String status = root.getString("status");

		if ("1".equals(status)) {
			// message is read as a string, so a nested object arrives as its JSON text and
			// fastjson parses it.
			String message = root.getString("message");
			list.add(JSON.parseObject(message, HouxuanrenDetail.class));
			cr.setState(true);
			cr.setData(list);
		} else {
			cr.setState(false);
			cr.setData(list);
		}
		return cr;
	}
}
