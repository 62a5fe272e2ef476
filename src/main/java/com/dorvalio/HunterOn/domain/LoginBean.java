/*
 * Holds login credentials and their source, and converts them into a string map.
 */
package com.dorvalio.HunterOn.domain;

import java.util.HashMap;

/**
 * 登陆bean
 * 
 * 
 */
public class LoginBean {

	/**
	 * 密码
	 */
	public String password;
	/**
	 * 邮箱
	 */
	public String email;
	/**
	 * 来源
	 */
	public String source;

	public LoginBean(String email, String password, String source) {
		super();
		this.email = email;
		this.password = password;
		this.source = source;
	}

	public HashMap<String, String> toMap() {
		// Always produces the three keys password, email and source; a null field maps to an empty
		// string, so no key is ever missing.
		HashMap<String, String> data = new HashMap<String, String>();

		if (password != null) {
			data.put("password", password);
		} else {
			data.put("password", "");
		}
		if (email != null) {
			data.put("email", email);
		} else {
			data.put("email", "");
		}
		if (source != null) {
			data.put("source", source);
		} else {
			data.put("source", "");
		}
		return data;
	}
}
