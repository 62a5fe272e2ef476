package com.dorvalio.HunterOn.domain;

/**
 * 付款信息
 * 
 * 
 */

public class Payment {
	/**
	 * id
	 */
	public String id;
	/**
	 * 财务
	 */
	public String financial;
	/**
	 * Title
	 */
	public String Title;
	
	

}
