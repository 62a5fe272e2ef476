/*
 * Maps the response's message object onto a single CompanyDetail through parseDomain, which wraps
 * it in a one-element list.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.CompanyDetail;

import org.json.JSONException;

public class CompanyDetailParser extends BaseParser<CompanyDetail> {
	@Override
	public CommonResponse<CompanyDetail> parseJSON(String json)
			throws JSONException {
		return super.parseDomain(json, CompanyDetail.class);
	}
}
