/*
 * Serializable message entry with timestamps, mail and read status, related info, and the nested
 * MessageBean holding the message and its sender.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

public class MessageDetail implements Serializable {

	public String Id;
	/**
	 * 关联信息
	 */
	public String relatedInfor;
	/**
	 * 创建时间描述
	 */
	public String createTimeText;
	/**
	 * 更新时间
	 */
	public String UpdateTime;
	/**
	 * 邮件状态
	 */
	public String mailStatus;
	/**
	 * 读取状态
	 */
	public String readStatus;
	/**
	 * 发送人信息
	 */
	public MessageBean message;
	/**
	 * 创建时间
	 */
	public String CreatTime;
	
}
