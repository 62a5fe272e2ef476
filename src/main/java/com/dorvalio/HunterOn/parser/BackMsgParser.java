/*
 * For a response whose status is "1", maps the whole JSON text, not just its message field, onto
 * one BackMsg. Any other status gives a failed response with an empty list and no error text.
 */
package com.dorvalio.HunterOn.parser;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.domain.BackMsg;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BackMsgParser extends BaseParser<BackMsg> {
	@Override
	public CommonResponse<BackMsg> parseJSON(String json) throws JSONException {
		CommonResponse<BackMsg> cr = new CommonResponse<BackMsg>();
		List<BackMsg> list = new ArrayList<BackMsg>();
		LogUtils.loge("返回Json-->    " + json);
		// getString throws JSONException when status is absent, and the method passes it on to the
		// caller.
		String status = new JSONObject(json).getString("status");

		if ("1".equals(status)) {

			list.add(JSON.parseObject(json, BackMsg.class));
			cr.setState(true);
			cr.setData(list);
		} else {
			cr.setState(false);
			cr.setData(list);
		}
		return cr;
	}
}
