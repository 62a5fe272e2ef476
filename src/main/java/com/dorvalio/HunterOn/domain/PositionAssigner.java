package com.dorvalio.HunterOn.domain;

/**
 * 指派职位的猎头信息
 * 
 */
public class PositionAssigner {

	/**
	 * 猎头id
	 */
	public String id;
	/**
	 * 真实名称
	 */
	public String trueName;

}
