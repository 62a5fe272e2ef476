/*
 * Pairs a headhunter id with the person's name.
 */
package com.dorvalio.HunterOn.domain;

public class Headhunter {

	public String id;

	/**
	 * 姓名
	 */
	public String name;

}
