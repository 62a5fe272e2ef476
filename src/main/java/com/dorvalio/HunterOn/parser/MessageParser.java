/*
 * When status is "1", builds the MessageDetail list from the whole response via JsonToBean and
 * takes totalCount from the message object. Otherwise it returns a failed response with the
 * message text as its error.
 */
package com.dorvalio.HunterOn.parser;

import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MessageDetail;
import com.dorvalio.HunterOn.util.JsonToBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表解析
 */
public class MessageParser extends BaseParser<MessageDetail> {
	@Override
	public CommonResponse<MessageDetail> parseJSON(String json)
			throws JSONException {
		CommonResponse<MessageDetail> cr = new CommonResponse<MessageDetail>();
		List<MessageDetail> infos = new ArrayList<MessageDetail>();
		String status = super.checkResponse(json);
		if (status != null && "1".equals(status)) {// 获取数据成功
			cr.setState(true);
			JSONObject root = new JSONObject(json);
			infos = JsonToBean.jsonToMessageDetail(root);
			cr.setData(infos);
			String message = new JSONObject(json).optString("message");
			// On success message must be a JSON object holding totalCount; otherwise JSONException
			// reaches the caller.
			cr.totalcount = new JSONObject(message).getString("totalCount");
		} else {// 获取数据失败
			cr.setState(false);
			String message = new JSONObject(json).optString("message");
			cr.setError(message);
		}
		return cr;
	}
}
