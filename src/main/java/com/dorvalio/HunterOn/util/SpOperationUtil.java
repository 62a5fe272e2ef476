/*
 * Empties the whole session preferences file, so the next requests from NetUtil go out without a
 * cookie.
 */
package com.dorvalio.HunterOn.util;

import android.content.Context;

/**
 * 清除登录会话(NetUtil 保存的 cookie); 记住的账号密码(SPManager "user")不动
 */
public class SpOperationUtil {

	public static void clear(Context context) {
		context.getSharedPreferences(NetUtil.SESSION_SP, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
