/*
 * Serializable list entry carrying a status code with its text, a related count, the contract
 * company, creation time and type.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

public class HeadhuntingList implements Serializable
{

	public String id;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 状态描述
	 */
	public String statusText;
	/**
	 * 关联数量
	 */
	public int totalCount;
	/**
	 * 猎头合约公司
	 */
	public HeadhunterContractCompany HeadhunterContractCompany;
	/**
	 * 创建时间
	 */
	public String CreateTime;
	/**
	 * 类型
	 */
	public String Type;
}
