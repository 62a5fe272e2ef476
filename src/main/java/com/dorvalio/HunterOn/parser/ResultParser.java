/*
 * Ignores its input and returns a newly constructed CommonResponse, with state and data left at
 * whatever that class sets by default.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.Response;

import org.json.JSONException;

public class ResultParser extends BaseParser<Response> {

	@Override
	public CommonResponse<Response> parseJSON(String jsonString)
			throws JSONException {
		return new CommonResponse<Response>();
	}

}
