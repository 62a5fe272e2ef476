package com.dorvalio.HunterOn.domain;

/**
 * 行业, 与 ExperiencedIndustry 同一个 {id, name}, 加上读取方法
 */
public class Hangye extends ExperiencedIndustry {

	/**
	 * Returns the string id. Experienced, by contrast, carries an int.
	 */
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
