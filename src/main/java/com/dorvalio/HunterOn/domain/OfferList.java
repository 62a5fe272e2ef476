package com.dorvalio.HunterOn.domain;

/**
 * The field names Candidate and Payment are the same as their type names, so inside this class a
 * plain name refers to the field, not the type.
 */
public class OfferList {

	/**
	 * Id
	 */
	public String id;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 状态文本
	 */
	public String showStatusText;
	/**
	 * 序号
	 */
	public String serialNumber;
	/**
	 * 创建时间
	 */
	public String createTime;
	/**
	 * 职位
	 */
	public Position position;
	/**
	 * 候选人
	 */
	public Candidate Candidate;
	/**
	 * 付款信息
	 */
	public Payment Payment;
	/**
	 * 奖励
	 */
	public String reward;
	/**
	 * 年薪
	 */
	public String annualSalary;
	/**
	 * 保证期
	 */
	public String guaranteeTime;

	/**
	 * 入职
	 */
	public String onboard;
	/**
	 * totalCount is copied onto each item in the list.
	 */
	public int totalCount;
	
}
