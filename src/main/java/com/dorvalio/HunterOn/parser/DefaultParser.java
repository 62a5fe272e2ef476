/*
 * Returns the raw response unchanged in backMsg without reading it, so state, data and error stay
 * unset.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;

import org.json.JSONException;

/**
 * 只保存原始返回内容
 */
public class DefaultParser extends BaseParser<String> {
	@Override
	public CommonResponse<String> parseJSON(String json) throws JSONException {
		CommonResponse<String> cr = new CommonResponse<String>();
		cr.backMsg = json;
		return cr;
	}
}
