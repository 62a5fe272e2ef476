/*
 * One shared instance maps a URL to a file named by the URL's MD5 in a filecache folder. Downloads
 * are written to getFilePath and read back through getFile or getBmp.
 */
package com.dorvalio.HunterOn.asyncloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvalio.HunterOn.util.CheckUtil;

import java.io.File;

/**
 * 下载文件的本地缓存, 以 URL 为键, 文件名是 URL 的 MD5; 目录在 java.io.tmpdir 下
 * (Android 上它是应用的缓存目录)
 */
public class FileCache {

	private static FileCache instance = new FileCache();

	private File dir = new File(System.getProperty("java.io.tmpdir"), "filecache");

	public static FileCache getInstance() {
		return instance;
	}

	/**
	 * 下载写入的路径
	 */
	public String getFilePath(String url) {
		dir.mkdirs();
		return new File(dir, CheckUtil.md5(url)).getAbsolutePath();
	}

	/**
	 * 已缓存(非空)的文件, 没有返回 null
	 */
	public File getFile(String url) {
		File file = new File(getFilePath(url));
		// File.length() is also 0 for a file that does not exist, so both missing and empty files
		// give null.
		return file.length() > 0 ? file : null;
	}

	public Bitmap getBmp(String url) {
		File file = getFile(url);
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
