/*
 * Checks an email string by handing it to the static check on the forgotten-password screen.
 */
package com.dorvalio.HunterOn.util;

import com.dorvalio.HunterOn.ui.ForgetPwdActivity;

public class MatcherCheck {

	/**
	 * 与找回密码页用同一个正则
	 */
	public static boolean isEmail(String email) {
		return ForgetPwdActivity.isEmail(email);
	}
}
