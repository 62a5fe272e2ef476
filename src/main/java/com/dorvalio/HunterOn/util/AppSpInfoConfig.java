/*
 * Stores and reads strings in the app preference file through SPManager, reading a missing key
 * with an empty default.
 */
package com.dorvalio.HunterOn.util;

import android.content.Context;

import com.dorvalio.HunterOn.engine.SPManager;

public class AppSpInfoConfig {

	public static void saveString(Context context, String key, String value) {
		new SPManager(context, "app").write(key, value);
	}

	public static String getStringInfo(Context context, String key) {
		return new SPManager(context, "app").read(key, "");
	}
}
