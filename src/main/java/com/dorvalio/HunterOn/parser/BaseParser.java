package com.dorvalio.HunterOn.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.domain.CommonResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义解析类基类
 * 
 */
public abstract class BaseParser<T> {

	/**
	 * 验证Json数据是否正确
	 * 
	 * @param responseText
	 * @return
	 * @throws JSONException
	 */
	public String checkResponse(String responseText) throws JSONException {
		// Returns the raw status string, or null for null or empty input, which callers comparing
		// with equals must guard against.
		String status = null;

		if (TextUtils.isEmpty(responseText)) {
			status = null;
		} else {
			JSONObject o = new JSONObject(responseText);
			// optString gives "" rather than null when status is absent.
			status = o.optString("status");
		}

		return status;
	}

	/**
	 * 解析Json 将返回类型置为CommonResponse类型，方便验证请求成功与否
	 * 
	 * @param json
	 *            json数据
	 * @return
	 * @throws JSONException
	 */
	public abstract CommonResponse<T> parseJSON(String json)
			throws JSONException;

	/**
	 * 判断返回状态值是否为集合或是否产生了错误
	 * 
	 * @param json
	 * @param cls
	 * @return
	 */
	public CommonResponse<T> parseCollection(String json, Class<T> cls) {
		// Expects message to hold a JSON array; on status "1" with an empty message, state stays
		// true but only an error text is set and data is left unset.
		CommonResponse<T> cr = new CommonResponse<T>();
		try {
			String status = checkResponse(json);
			String message = new JSONObject(json).optString("message");
			// Null input makes the JSONObject constructor throw NullPointerException, so the catch
			// takes any exception and reports it as a failure.
			if (status.equals("1")) {
				cr.setState(true);
				if (message != null && !"".equals(message)) {
					cr.setData(JSON.parseArray(message, cls));
				} else {
					cr.setError("无数据");
				}
			} else {
				cr.setState(false);
				if (status.equals("0")) {// false
					cr.setError(message);
				} else {
					cr.setError("获取数据失败");
				}
			}
		} catch (Exception e) {
			cr.setState(false);
			cr.setError("获取数据失败");
		}
		return cr;
	}

	/**
	 * 判断返回状态值是否为实体或是否产生了错误
	 * 
	 * @param json
	 * @param cls
	 * @return
	 */
	public CommonResponse<T> parseDomain(String json, Class<T> cls) {

		CommonResponse<T> cr = new CommonResponse<T>();
		try {
			String status = checkResponse(json);
			String message = new JSONObject(json).optString("message");
			// Same flow as parseCollection, but message is parsed as a single object and wrapped
			// in a one-element list.
			if (status.equals("1")) {
				cr.setState(true);
				if (message != null && !"".equals(message)) {
					List<T> list = new ArrayList<T>();
					list.add(JSON.parseObject(message, cls));
					cr.setData(list);
				} else {
					cr.setError("无数据");
				}
			} else {
				cr.setState(false);
				if (status.equals("0")) {// false
					cr.setError(message);
				} else {
					cr.setError("获取数据失败");
				}
			}
		} catch (Exception e) {
			cr.setState(false);
			cr.setError("获取数据失败");
		}
		return cr;
	}

	/**
	 * 返回操作结果消息类型
	 * 
	 * @param json
	 * @return
	 */
	public CommonResponse<String> parseString(String json) {
		// backMsg keeps the raw response even when parsing fails.
		CommonResponse<String> cr = new CommonResponse<String>();
		cr.backMsg = json;
		try {
			String status = checkResponse(json);
			String message = new JSONObject(json).optString("message");
			// On success the message text is returned through the error field, so callers read the
			// result from there.
			if (status.equals("1")) {
				cr.setState(true);
				if (message != null && !"".equals(message)) {
					cr.setError(message);
				} else {
					cr.setError("无数据");
				}
			} else {
				cr.setState(false);
				if (status.equals("0")) {// false
					cr.setError(message);
				} else {
					cr.setError(message);
				}
			}
		} catch (Exception e) {
			cr.setState(false);
			cr.setError("获取数据失败");
		}
		return cr;
	}
}
