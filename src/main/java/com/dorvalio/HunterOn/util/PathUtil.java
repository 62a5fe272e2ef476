/*
 * Gives the two app folders on external storage as path prefixes that a file name is appended to
 * directly. mkdirs runs on every call, so the folder exists before anything is written into it.
 */
package com.dorvalio.HunterOn.util;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡上的目录, 以 "/" 结尾, 不存在就建
 */
public class PathUtil {

	/**
	 * 下载的简历
	 */
	public static String getJianliPath() {
		return dir("HunterOn/jianli");
	}

	/**
	 * 图片
	 */
	public static String getSDImagePath() {
		return dir("HunterOn/image");
	}

	private static String dir(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.mkdirs();
		return file.getAbsolutePath() + "/";
	}
}
