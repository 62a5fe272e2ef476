/*
 * Builds one MS_Details from the message object by hand, filling its position assigner, position,
 * headhunter and candidate from nested objects. Any exception gives a failed response with no
 * error text.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.Candidate;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.Headhunter;
import com.dorvalio.HunterOn.domain.MS_Details;
import com.dorvalio.HunterOn.domain.Position;
import com.dorvalio.HunterOn.domain.PositionAssigner;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MS_DetailsParser extends BaseParser<MS_Details> {
	@Override
	public CommonResponse<MS_Details> parseJSON(String json)
			throws JSONException {
		CommonResponse<MS_Details> cr = new CommonResponse<MS_Details>();
		ArrayList<MS_Details> list = new ArrayList<MS_Details>();

		try {
			JSONObject root = new JSONObject(json);
			JSONObject m = root.getJSONObject("message");
			MS_Details md = new MS_Details();
			// optString gives an empty string for absent keys, so missing scalar fields do not
			// fail the parse.
			md.id = m.optString("id");
			md.status = m.optString("status");
			md.contact = m.optString("contact");
			md.mapAddress = m.optString("mapAddress");
			md.proposeDateTime = m.optString("proposeDateTime");
			md.contactPhone = m.optString("contactPhone");
			md.proposeAddress = m.optString("proposeAddress");
			md.interviewType = m.optString("interviewType");
			md.statusText = m.optString("statusText");
			md.positionAssigner = new PositionAssigner();
			// optJSONObject returns null when a nested object is absent, and the next call then
			// throws into the catch; the same holds for position, headhunter and candidate.
			JSONObject p = m.optJSONObject("positionAssigner"); 
			md.positionAssigner.id = p.optString("id");
			md.positionAssigner.trueName = p.optString("trueName");
			md.position = new Position();
			JSONObject pos = m.optJSONObject("position");
			md.position.id = pos.optString("id");
			md.position.title = pos.optString("title");
			md.headhunter = new Headhunter();
			JSONObject head = m.optJSONObject("headhunter");
			md.headhunter.id = head.optString("id");
			// The headhunter's name comes from its trueName field.
			md.headhunter.name = head.optString("trueName");
			md.candidate = new Candidate();
			JSONObject c = m.optJSONObject("candidate");
			md.candidate.id = c.optString("id");
			md.candidate.name = c.optString("name");
			md.candidate.cellPhone = c.optString("cellPhone");
			// md is added only after every field is set, so on failure the list is empty.
			list.add(md);
			cr.setState(true);
			cr.setData(list);
		} catch (Exception e) {
			cr.setState(false);
			cr.setData(list);
		}
		return cr;
	}
}
