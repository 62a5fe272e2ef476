/*
 * Mutable entry holding an id, a JiaoLiuMessage, status and creation time as Strings, a list of
 * JiaoLiuReply children, the creating user's int id and an IDS position. Its two full constructors
 * take different arguments in a different order, and the five-argument one leaves createUserId at
 * 0 and position null.
 */
package com.dorvalio.HunterOn.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable message entry with its child replies; each JiaoLiuReply in childMessage must also be
 * serializable for the whole to serialize.
 */
public class JiaoLiu implements Serializable{
	private String id;
	private JiaoLiuMessage message;// 交流信息
	private String mailStatus;
	private String createTime;
	/**
	 * The list is kept by reference: the constructor, setter and getter all share the caller's
	 * list object, so a change made through one is seen through the others.
	 */
	private List<JiaoLiuReply> childMessage;
	/**
	 * This is a primitive int, so it reads 0 when unset rather than null.
	 */
	private int createUserId;
	private IDS position;
	public int getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
	public IDS getPosition() {
		return position;
	}
	public void setPosition(IDS position) {
		this.position = position;
	}
	public JiaoLiu(String id, JiaoLiuMessage message, String mailStatus,
			String createTime, List<JiaoLiuReply> childMessage, int createUserId,
			IDS position) {
		super();
		this.id = id;
		this.message = message;
		this.mailStatus = mailStatus;
		this.createTime = createTime;
		this.childMessage = childMessage;
		this.createUserId = createUserId;
		this.position = position;
	}
	/**
	 * mailStatus and createTime come before message here, unlike in the seven-argument
	 * constructor, and since both are Strings, swapping them still compiles and stores the wrong
	 * values.
	 */
	public JiaoLiu(String id, String mailStatus, String createTime,
			JiaoLiuMessage message, List<JiaoLiuReply> childMessage) {
		super();
		this.id = id;
		this.mailStatus = mailStatus;
		this.createTime = createTime;
		this.message = message;
		this.childMessage = childMessage;
	}
	public JiaoLiu() {
		super();
	}
	/**
	 * Prints childMessage through the list's own toString, so each reply's toString appears
	 * inline.
	 */
	@Override
	public String toString() {
		return "JiaoLiu [id=" + id + ", message=" + message + ", mailStatus="
				+ mailStatus + ", createTime=" + createTime + ", childMessage="
				+ childMessage + ", createUserId=" + createUserId
				+ ", position=" + position + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMailStatus() {
		return mailStatus;
	}
	public void setMailStatus(String mailStatus) {
		this.mailStatus = mailStatus;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public JiaoLiuMessage getMessage() {
		return message;
	}
	public void setMessage(JiaoLiuMessage message) {
		this.message = message;
	}
	public List<JiaoLiuReply> getChildMessage() {
		return childMessage;
	}
	public void setChildMessage(List<JiaoLiuReply> childMessage) {
		this.childMessage = childMessage;
	}

	

}
