package com.dorvalio.HunterOn.domain;

import com.dorvalio.HunterOn.beans.IDS2;

/**
 * 提交擅长行业时只带 int id, 即 IDS2
 */
public class Experienced extends IDS2 {

	public Experienced(int id) {
		this.id = id;
	}
}
