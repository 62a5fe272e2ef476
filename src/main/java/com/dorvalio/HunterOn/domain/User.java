/*
 * Adds an avatar to the login data and an HR check: isHR is true only when userType equals "1".
 */
package com.dorvalio.HunterOn.domain;

/**
 * 用户基类
 * 
 * 
 */
public class User extends LoginReturn {

	public String avatar;

	public Boolean isHR() {
		if ("1".equals(userType)) {
			return true;
		} else {
			return false;
		}
	}
}
