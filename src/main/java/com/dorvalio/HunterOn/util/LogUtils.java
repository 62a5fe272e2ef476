/*
 * Sends debug and error messages to the Android log under one fixed tag, printing a null message
 * as the text "null".
 */
package com.dorvalio.HunterOn.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "HunterOn";

	public static void logd(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
