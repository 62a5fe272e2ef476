/*
 * Builds a fresh list of Hangye objects from a fixed table and keeps the table order, so each
 * caller gets its own list to change.
 */
package com.dorvalio.HunterOn.util;

import android.content.Context;

import com.dorvalio.HunterOn.domain.Hangye;

import java.util.ArrayList;
import java.util.List;

/**
 * 擅长行业列表; id 与服务器的 experiencedIndustry.id 一致
 */
public class HangyeInit {

	/**
	 * Each row holds the id and then the name, both as strings.
	 */
	private static final String[][] HANGYE = {
			{ "1", "互联网/IT" },
			{ "2", "金融" },
			{ "3", "房地产" },
			{ "4", "制造业" },
			{ "5", "医药" },
			{ "6", "快消" },
			{ "7", "教育" },
			{ "8", "其他" } };

	public static List<Hangye> getHangye(Context context) {
		List<Hangye> list = new ArrayList<Hangye>();
		for (String[] h : HANGYE) {
			Hangye item = new Hangye();
			item.id = h[0];
			item.name = h[1];
			list.add(item);
		}
		return list;
	}
}
