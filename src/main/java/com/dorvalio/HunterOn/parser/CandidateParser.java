package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyCandidate;
import com.dorvalio.HunterOn.domain.Position;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds MyCandidate entries by hand from message.resultList; any failure is caught and yields
 * state false, an error text and the entries parsed so far.
 */
public class CandidateParser extends BaseParser<MyCandidate> {

	@Override
	public CommonResponse<MyCandidate> parseJSON(String json)
			throws JSONException {
		List<MyCandidate> list = new ArrayList<MyCandidate>();
		CommonResponse<MyCandidate> cr = new CommonResponse<MyCandidate>();
		try {
			JSONObject root = new JSONObject(json);
			JSONObject m = root.getJSONObject("message");
			// totalCount is stored as a string exactly as the server sent it.
			cr.totalcount = m.getString("totalCount");
			JSONArray arr = m.getJSONArray("resultList");

			for (int i = 0; i < arr.length(); i++) {

				JSONObject obj = arr.getJSONObject(i);
				MyCandidate mc = new MyCandidate();
				mc.CreateTime = obj.optString("createTime");
				mc.Status = obj.optString("status");
				mc.StatusText = obj.optString("StatusText");
				mc.Id = obj.optString("id");
				mc.Name = obj.optString("name");
				Position p = new Position();
				// An entry without a position object gets an empty title.
				JSONObject po = obj.optJSONObject("position");
				p.title = po == null ? "" : po.optString("title");
				mc.Position = p;
				list.add(mc);
			}
			cr.setState(true);
			cr.setData(list);
		} catch (Exception e) {
			cr.setState(false);
			cr.setError("获取数据失败");
			cr.setData(list);
		}
		return cr;
	}
}
