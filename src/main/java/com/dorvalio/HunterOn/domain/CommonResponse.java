/*
 * Parser result made of a success flag, the parsed items, a message, and the raw reply with count
 * and status strings.
 */
package com.dorvalio.HunterOn.domain;

import java.util.List;

/**
 * 解析器的统一返回; state 默认 false, 成功时的提示文本也放在 error 里
 */
public class CommonResponse<T> {

	/**
	 * 原始返回文本
	 */
	public String backMsg;
	/**
	 * 总条数(列表)
	 */
	public String totalcount;
	public String status;

	/**
	 * Defaults to false, so a response whose state is never set counts as failed.
	 */
	private boolean state;
	private List<T> data;
	private String error;

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
