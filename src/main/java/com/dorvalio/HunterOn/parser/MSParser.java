/*
 * Merges the waiting interviews and every group of confirmed interviews from the message object
 * into one MS list. findIndex and getData are separate helpers: they find each '[' in a JSON
 * string and take the text just before it as a key.
 */
package com.dorvalio.HunterOn.parser;

import com.alibaba.fastjson.JSON;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.domain.MS;
import com.dorvalio.HunterOn.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面试列表解析：待面试与各组已确认面试合并为一个列表
 */
public class MSParser extends BaseParser<MS> {
	@Override
	public CommonResponse<MS> parseJSON(String responseText)
			throws JSONException {
		CommonResponse<MS> cr = new CommonResponse<MS>();
		// message is read outside the try, so malformed input throws JSONException to the caller
		// instead of becoming an error response.
		String message = new JSONObject(responseText).optString("message");
		try {
			String status = super.checkResponse(responseText);
			if ("1".equals(status)) {
				ArrayList<MS> list = new ArrayList<MS>();
				list.addAll(JSON.parseArray(
						new JSONObject(message).optString("waitingInterview"),
						MS.class));
				// confirmInterview maps group keys to arrays. With waitingInterview holding 2
				// items and groups "a" (1 item) and "b" (3 items), the list ends with 6 entries,
				// waiting first.
				JSONObject jsonResponse = new JSONObject(message)
						.getJSONObject("confirmInterview");
				Iterator<String> iterator = jsonResponse.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					list.addAll(JSON.parseArray(jsonResponse.getString(key),
							MS.class));
				}
				cr.setState(true);
				cr.setData(list);
			} else {
				cr.setState(false);
				cr.setError(message);
			}
		} catch (Exception e) {
			LogUtils.logd(e.toString());
			cr.setState(false);
			cr.setError("解析服务器数据异常");
		}
		return cr;
	}

	public int[] findIndex(String json) {
		char[] character = json.toCharArray();
		int length = character.length;
		// Holds up to 20 positions; slots past the last '[' stay 0.
		int[] index = new int[20];
		int i = 0, j = 0;
		for (i = 0; i < length; i++) {
			if (character[i] == '[') {
				index[j] = i;
				j++;
			}
		}
		return index;
	}

	/**
	 * 取出每个'['前面的键名
	 * 
	 * @param index
	 *            JSON字符所有指针
	 * @param json
	 *            JSON字符
	 * @return
	 */
	public String[] getData(int[] index, String json) {
		String[] array = new String[20];
		int length = index.length;
		int ii = 0;
		// Stops at the first 0 slot. For each '[' it takes the 12 characters ending two places
		// before it, then removes quotes and trims.
		for (int i = 0; i < length && index[i] != 0; i++) {
			array[ii] = json.substring(index[i] - 13, index[i] - 1)
					.replace("\"", "").trim();
			ii++;
		}
		return array;
	}
}
