/*
 * Candidate entry listing id, entry time, name, status with its text, and the linked Position.
 */
package com.dorvalio.HunterOn.domain;

/**
 * 我的人选
 * 
 * 
 */
public class MyCandidate {

	/**
	 * 候选人ID
	 */
	public String Id;
	/**
	 * 录入时间
	 */
	public String CreateTime;
	/**
	 * 名字
	 */
	public String Name;
	/**
	 * 状态文本
	 */
	public String StatusText;
	/**
	 * 状态
	 */
	public String Status;
	/**
	 * 职位信息
	 */
	public Position Position;

	@Override
	public String toString() {
		// StatusText is not included in this output.
		return "MyCandidate [Id=" + Id + ", CreateTime=" + CreateTime
				+ ", Name=" + Name + ", Status=" + Status + ", Position="
				+ Position + "]";
	}
}
