/*
 * String helpers that give an MD5 hex digest and a blank check.
 */
package com.dorvalio.HunterOn.util;

import java.security.MessageDigest;

public class CheckUtil {

	/**
	 * UTF-8 字节的 MD5, 32 位小写十六进制
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives the unsigned byte value and %02x pads it, so -1 prints as ff and 5
				// as 05.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
