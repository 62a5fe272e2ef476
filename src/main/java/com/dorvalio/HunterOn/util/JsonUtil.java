package com.dorvalio.HunterOn.util;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.domain.CommonRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼装请求报文: CommonRequest 的四个字段加上 "data", data 是参数的 JSON 文本(字符串, 二次编码)
 */
public class JsonUtil {

	/**
	 * 参数为 Map; params 为 null 时 data 为 "{}"
	 */
	public static String xuanshangJSON(String action, Map<String, String> params) {
		// Each map entry becomes a string field, e.g. {"page":"1"}.
		String data = params == null ? "{}" : new JSONObject(params).toString();
		return xuanshangJSONStr(action, data);
	}

	/**
	 * 参数为实体, 用 fastjson 转成 JSON 文本
	 */
	public static String xuanshangJSONBean(String action, Object bean) {
		// A null bean becomes "{}" in xuanshangJSONStr.
		return xuanshangJSONStr(action, bean == null ? null : JSON.toJSONString(bean));
	}

	/**
	 * 参数已是 JSON 文本
	 */
	public static String xuanshangJSONStr(String action, String dataJson) {
		JSONObject json = new JSONObject(new CommonRequest(action).toMap());
		try {
			// data is put as a string, so the body holds escaped text, e.g.
			// "data":"{\"page\":\"1\"}".
			json.put("data", dataJson == null ? "{}" : dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
