/*
 * Serializable message record with subject, status, content, sender email and name, and avatar
 * address.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

public class MessageBean implements Serializable {

	/**
	 * 信息标题
	 */
	public String Subject;
	/**
	 * 状态
	 */
	public String Status;
	/**
	 * 信息内容
	 */
	public String Content;
	/**
	 * 信息发送人的邮箱
	 */
	public String SenderEmail;
	/**
	 * 信息发送人的姓名
	 */
	public String SenderName;
	/**
	 * 头像地址
	 */
	public String avatar;
	@Override
	public String toString() {
		return "MessageBean [Subject=" + Subject + ", Status=" + Status
				+ ", Content=" + Content + ", SenderEmail=" + SenderEmail
				+ ", SenderName=" + SenderName + ", avatar=" + avatar + "]";
	}
	/**
	 * Getters exist only for subject, content and sender name; the other fields are read directly,
	 * since all are public.
	 */
	public String getSubject() {
		return Subject;
	}
	public String getContent() {
		return Content;
	}
	public String getSenderName() {
		return SenderName;
	}
	
}
