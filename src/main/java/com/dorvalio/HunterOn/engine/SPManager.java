/*
 * Wraps one of three private SharedPreferences files, chosen by the flag at construction, and
 * reads or writes single string or boolean values in it. Each write commits at once.
 */
package com.dorvalio.HunterOn.engine;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
	private Context context;

	private String flag;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SPManager(Context context, String flag) {
		this.context = context;
		this.flag = flag;
		// Only "user", "set" and "app" select a file; any other flag leaves sp and editor null, so
		// read and write need one of these three.
		if ("user".equals(flag)) {
			sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
			this.editor = sp.edit();
		} else if ("set".equals(flag)) {
			sp = context.getSharedPreferences("babysetting",
					Context.MODE_PRIVATE);
			this.editor = sp.edit();
		} else if ("app".equals(flag)) {
			sp = context.getSharedPreferences("baby", Context.MODE_PRIVATE);
			this.editor = sp.edit();
		}
	}

	public void write(String key, String value) {
		editor.putString(key, value);
		// commit() saves to disk before returning, so a value is stored once write returns.
		editor.commit();
	}

	public String read(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public void write(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean read(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}
}
