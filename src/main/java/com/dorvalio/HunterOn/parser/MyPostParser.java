/*
 * Builds MyPosition entries by hand from message.resultList when status is "1", and reports the
 * message text as an error for any other status. No exceptions are caught, so malformed JSON or
 * missing fields reach the caller.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MyPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostParser extends BaseParser<MyPosition> {
	@Override
	public CommonResponse<MyPosition> parseJSON(String json)
			throws JSONException {
		List<MyPosition> list = new ArrayList<MyPosition>();
		CommonResponse<MyPosition> cr = new CommonResponse<MyPosition>();
		String status = super.checkResponse(json);
		JSONObject root = new JSONObject(json);
		if (status != null) {
			if (status.equals("1")) {// 获取数据成功
				cr.setState(true);

				JSONArray arr = root.getJSONObject("message").getJSONArray(
						"resultList");
				// An empty resultList still gives a successful response with an empty list.
				if (arr.length() > 0) {// 有数据
					for (int i = 0; i < arr.length(); i++) {
						MyPosition mp = new MyPosition();
						JSONObject obj = arr.getJSONObject(i);
						// id and status arrive as strings and are converted with Integer.parseInt,
						// so a non-numeric value throws NumberFormatException.
						mp.id = Integer.parseInt(obj.getString("id"));
						mp.title = obj.getString("title");
						mp.positionType = obj.getString("positionType");
						mp.status = Integer.parseInt(obj.getString("status"));
						mp.createTime = obj.getString("createTime");
						mp.updateTime = obj.getString("updateTime");
						mp.address = obj.getString("address");
						mp.department = obj.getString("department");
						list.add(mp);
					}
					cr.setData(list);
				} else {
					cr.setData(list);
				}
			} else {// 获取数据失败
				// On failure, message holds the server's error text, not a result object.
				cr.setError(root.optString("message"));
				cr.setState(false);
			}
		}

		return cr;
	}
}
