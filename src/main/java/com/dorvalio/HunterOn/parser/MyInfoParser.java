/*
 * Maps the whole response onto one MyInfo without checking status; any parse exception gives a
 * failed response with an empty list.
 */
package com.dorvalio.HunterOn.parser;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyInfoParser extends BaseParser<MyInfo> {
	@Override
	public CommonResponse<MyInfo> parseJSON(String json) throws JSONException {

		List<MyInfo> myInfo = new ArrayList<MyInfo>();
		CommonResponse<MyInfo> cr = new CommonResponse<MyInfo>();

		try {
			myInfo.add(JSON.parseObject(json, MyInfo.class));
			cr.setState(true);
			cr.setData(myInfo);
		} catch (Exception e) {
			cr.setState(false);
			cr.setData(myInfo);
		}

		return cr;
	}
}
