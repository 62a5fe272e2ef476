package com.dorvalio.HunterOn.domain;

/**
 * Holds a Candidate and a Position; the class itself is not Serializable.
 */
public class OfferDetail {
	/**
	 * Id
	 */
	public String Id;
	/**
	 * 状态文本
	 */
	public String statusText;
	/**
	 * 状态
	 */
	public String Status;
	/**
	 * candidate 对象
	 */
	public Candidate candidate;
	/**
	 * Position 对象
	 */
	public Position position;
	/**
	 * 雇佣公司
	 */
	public String employerCompany;
	/**
	 * 序号
	 */
	public String serialNumber;
	/**
	 * 年薪
	 */
	public String annualSalary;
	/**
	 * 税率
	 */
	public String taxRate;
	/**
	 * 保证期
	 */
	public String guaranteeTime;

	/**
	 * 入职日期
	 */
	public String onboardDate;

	/**
	 * 备注
	 */
	public String postscript;

	/**
	 * 付款信息
	 */
	public Payment payment;

	/**
	 * 创建时间
	 */
	public String createTime;

	/**
	 * 入职
	 */
	public String Onboard;
	/**
	 * 是否含税
	 */
	public String Tax;

	/**
	 * 奖励
	 */
	public String Reward;
}
