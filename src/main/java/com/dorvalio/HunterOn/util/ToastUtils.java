/*
 * Two identical helpers that show any text as a short toast; unlike MyToast, they pass a null
 * message through unchanged.
 */
package com.dorvalio.HunterOn.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShort(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
