package com.dorvalio.HunterOn.domain;

/**
 * MS详情页面bean
 * 
 */
public class MS_Details {
	
	/**
	 * Unlike MS, this class is not Serializable.
	 */
	public String id;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 状态文本
	 */
	public String statusText;
	/**
	 * 联系人
	 */
	public String contact;
	/**
	 * 联系电话
	 */
	public String contactPhone;
	/**
	 * 推荐地址
	 */
	public String proposeAddress;
	public String mapAddress;
	/**
	 * 面试类型
	 */
	public String interviewType;
	/**
	 * 推荐时间
	 */
	public String proposeDateTime;
	/**
	 * position 对象
	 */
	public Position position;
	/**
	 * candidate 对象
	 */
	public Candidate candidate;
	/**
	 * positionAssigner 对象
	 */
	public PositionAssigner positionAssigner;
	/**
	 * Holds the headhunter for this record; null when the data does not include one.
	 */
	public Headhunter headhunter;

}
