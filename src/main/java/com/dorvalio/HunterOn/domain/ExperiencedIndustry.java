/*
 * Pairs an industry id with its display name.
 */
package com.dorvalio.HunterOn.domain;

public class ExperiencedIndustry {

	public String id;

	/**
	 * 名称
	 */
	public String name;

}
