package com.dorvalio.HunterOn.domain;

import com.dorvalio.HunterOn.beans.IntIDS;

/**
 * 提交擅长行业时只带 int id, 即 IntIDS
 */
public class Experienced extends IntIDS {

	/**
	 * This is the only constructor, so every instance is built with an explicit id.
	 */
	public Experienced(int id) {
		this.id = id;
	}
}
