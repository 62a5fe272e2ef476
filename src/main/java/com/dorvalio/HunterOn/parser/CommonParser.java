package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;

import org.json.JSONException;

/**
 * 返回操作结果为String
 */
public class CommonParser extends BaseParser<String> {
	/**
	 * Delegates to parseString, so the result text is carried in the error field.
	 */
	@Override
	public CommonResponse<String> parseJSON(String json) throws JSONException {
		return super.parseString(json);
	}
}
