/*
 * Static holder for the logged-in user and for string resources holding server addresses. loginIn
 * and loginOut set and clear the user that BaseActivity copies when each screen is created.
 */
package com.dorvalio.HunterOn.ui.app;

import android.content.Context;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.domain.LoginReturn;
import com.dorvalio.HunterOn.domain.User;

/**
 * 全局的登录用户与服务器地址
 */
public class AppManager {

	public static User user;
	public static String username;

	/**
	 * 登录成功后保存用户
	 */
	public static void loginIn(LoginReturn data) {
		User u = new User();
		u.id = data.id;
		u.userType = data.userType;
		u.trueName = data.trueName;
		u.gender = data.gender;
		u.cellPhone = data.cellPhone;
		u.fax = data.fax;
		u.email = data.email;
		u.phone = data.phone;
		u.status = data.status;
		// The shared field is replaced only after the new User is filled with the nine fields
		// copied from the login reply.
		user = u;
	}

	public static void loginOut() {
		user = null;
		username = null;
	}

	/**
	 * 接口地址的字符串资源id
	 */
	public static int getapp_host() {
		// Returns the resource id, not the text, so callers must resolve it with getString.
		return R.string.app_host;
	}

	public static String getregist(Context context) {
		return context.getString(R.string.regist);
	}

	public static String getdownloadurl(Context context) {
		return context.getString(R.string.downloadurl);
	}

	public static String getimgurl(Context context) {
		return context.getString(R.string.imgurl);
	}

	public static String getjianlidizhi(Context context) {
		return context.getString(R.string.jianlidizhi);
	}

	public static String getuserphotoimgurl(Context context) {
		return context.getString(R.string.userphotoimgurl);
	}
}
