/*
 * Turns the message list reply into MessageDetail objects with nested MessageBean bodies, copying
 * each key by hand into differently named fields.
 */
package com.dorvalio.HunterOn.util;

import com.dorvalio.HunterOn.domain.MessageBean;
import com.dorvalio.HunterOn.domain.MessageDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手工把回复转成实体(字段名大小写与服务器不一致)
 */
public class JsonToBean {

	/**
	 * 消息列表: message.resultList 的每一项转成 MessageDetail, 其 message 对象必须有
	 */
	public static List<MessageDetail> jsonToMessageDetail(JSONObject json) throws JSONException {
		List<MessageDetail> list = new ArrayList<MessageDetail>();
		// A missing message object or resultList throws JSONException to the caller.
		JSONArray arr = json.getJSONObject("message").getJSONArray("resultList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			MessageDetail detail = new MessageDetail();
			// optString yields an empty string for absent keys, so missing scalar fields do not
			// fail.
			detail.Id = obj.optString("id");
			detail.relatedInfor = obj.optString("relatedInfor");
			detail.createTimeText = obj.optString("createTimeText");
			detail.UpdateTime = obj.optString("updateTime");
			detail.mailStatus = obj.optString("mailStatus");
			detail.readStatus = obj.optString("readStatus");
			// createTime goes to CreatTime and updateTime to UpdateTime, because the field names
			// differ from the keys.
			detail.CreatTime = obj.optString("createTime");
			// Each item must carry a message object; a single missing one throws, and no list is
			// returned.
			JSONObject m = obj.getJSONObject("message");
			MessageBean bean = new MessageBean();
			bean.Subject = m.optString("subject");
			bean.Status = m.optString("status");
			bean.Content = m.optString("content");
			bean.SenderEmail = m.optString("senderEmail");
			bean.SenderName = m.optString("senderName");
			bean.avatar = m.optString("avatar");
			detail.message = bean;
			list.add(detail);
		}
		return list;
	}
}
