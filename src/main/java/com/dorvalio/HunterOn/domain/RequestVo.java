/*
 * Carries what a network call needs: a context, either a form parameter map or a raw JSON string,
 * a response parser, a target given as an int, and an HTTP method name. The convenience
 * constructors default the method to POST and the target to AppManager.getapp_host(); only the
 * five-argument one lets the caller choose both.
 */
package com.dorvalio.HunterOn.domain;

import android.content.Context;

import com.dorvalio.HunterOn.parser.BaseParser;
import com.dorvalio.HunterOn.ui.app.AppManager;

import java.util.HashMap;

public class RequestVo {

	public Context context;// 上下文 必须
	public HashMap<String, String> requestDataMap;// 表单参数
	public String jsonString;// 非表单方式放一个json
	public BaseParser<?> jsonParser;// 解析器
	public int requestUrl;// 地址 必须
	public String requestMethod;// 请求方式

	/**
	 * 请求方式
	 */
	public static final String REQUEST_METHOD_POST = "post";
	public static final String REQUEST_METHOD_GET = "get";
	public static final String REQUEST_METHOD_DELETE = "delete";
	public static final String REQUEST_METHOD_PUT = "put";

	public RequestVo(int url, Context context,
			HashMap<String, String> requestDataMap, BaseParser<?> jsonParser,
			String requestMethod) {

		this.requestUrl = url;
		this.context = context;
		this.requestDataMap = requestDataMap;
		this.jsonParser = jsonParser;
		this.requestMethod = requestMethod;
	}

	/**
	 * Leaves every field null or 0, including the required context and requestUrl, so the caller
	 * must assign them.
	 */
	public RequestVo() {

	}

	public RequestVo(Context context, HashMap<String, String> requestDataMap,
			BaseParser<?> jsonParser) {
		this.context = context;
		this.requestDataMap = requestDataMap;
		this.jsonParser = jsonParser;
		this.requestMethod = REQUEST_METHOD_POST;
		this.requestUrl = AppManager.getapp_host();
	}

	/**
	 * Sets jsonString and leaves requestDataMap null, the counterpart of the map-based
	 * constructor.
	 */
	public RequestVo(Context context, String params, BaseParser<?> jsonParser) {

		this.context = context;
		this.jsonString = params;
		this.jsonParser = jsonParser;
		this.requestMethod = REQUEST_METHOD_POST;
		this.requestUrl = AppManager.getapp_host();
	}

	public RequestVo(Context context) {
		this.context = context;
		this.requestMethod = REQUEST_METHOD_POST;
		this.requestUrl = AppManager.getapp_host();
	}

}
