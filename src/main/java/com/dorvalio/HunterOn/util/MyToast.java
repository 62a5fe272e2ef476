/*
 * Shows short toasts on the given context: either free text, with null turned into an empty
 * string, or one of two fixed string resources for the two kinds of network failure.
 */
package com.dorvalio.HunterOn.util;

import android.content.Context;
import android.widget.Toast;

import com.dorvalio.HunterOn.R;

public class MyToast {

	/**
	 * msg 可能为 null(如 getError()), 此时显示空文本
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 没有网络
	 */
	public static void showNetErrorToast(Context context) {
		Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求失败(返回为空)
	 */
	public static void showNetExceptionToast(Context context) {
		Toast.makeText(context, R.string.netError, Toast.LENGTH_SHORT).show();
	}
}
