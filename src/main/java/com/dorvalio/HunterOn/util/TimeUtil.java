/*
 * Formats dates with a new SimpleDateFormat on each call, one pattern for sending to the server
 * and another for display.
 */
package com.dorvalio.HunterOn.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 与服务器相同的格式 MM/dd/yyyy HH:mm:ss
	 */
	public static String date2string(Date date) {
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date);
	}

	/**
	 * 显示用
	 */
	public static String getFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
