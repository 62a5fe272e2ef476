/*
 * Mutable holder of a creation time, a Creator and a comment, with accessors and a toString that
 * prints all three by name.
 */
package com.dorvalio.HunterOn.beans;

public class BuchongJob {
	
	private String createTime;
	private Creator creater;
	private String comment;
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Stores the Creator by reference, so later changes to that object show through getCreater().
	 */
	public BuchongJob(String createTime, Creator creater, String comment) {
		super();
		this.createTime = createTime;
		this.creater = creater;
		this.comment = comment;
	}
	/**
	 * Leaves comment null, so getComment() returns null and toString prints comment=null until
	 * setComment is called.
	 */
	public BuchongJob(String createTime, Creator creater) {
		super();
		this.createTime = createTime;
		this.creater = creater;
	}
	public BuchongJob() {
		super();
	}
	@Override
	public String toString() {
		return "BuchongJob [createTime=" + createTime + ", creater=" + creater
				+ ", comment=" + comment + "]";
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public Creator getCreater() {
		return creater;
	}
	public void setCreater(Creator creater) {
		this.creater = creater;
	}

	
	

}
