package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * 职位
 */
public class Position implements Serializable {

	/**
	 * Id
	 */
	public String id;
	/**
	 * 创建时间
	 */
	public String CreateTime;
	/**
	 * 状态
	 */
	public String Status;
	/**
	 * 主题
	 */
	public String title;
	/**
	 * 省
	 */
	public String Province;
	/**
	 * 市
	 */
	public String City;
	/**
	 * 详细地址
	 */
	public String Address;
}
