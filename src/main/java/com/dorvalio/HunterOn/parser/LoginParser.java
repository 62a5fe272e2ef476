/*
 * Maps the login response's message object onto a single LoginReturn through parseDomain, which
 * returns it as a one-element list.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.LoginReturn;

import org.json.JSONException;

/**
 * 用户登陆解析
 * 
 */
public class LoginParser extends BaseParser<LoginReturn> {
	@Override
	public CommonResponse<LoginReturn> parseJSON(String json)
			throws JSONException {
		return super.parseDomain(json, LoginReturn.class);
	}
}
