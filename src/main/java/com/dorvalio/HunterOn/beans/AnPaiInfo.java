/*
 * Mutable holder of three String fields, id, trueName and isAssign, with a constructor that sets
 * all three and an empty one that leaves them null.
 */
package com.dorvalio.HunterOn.beans;

public class AnPaiInfo {
	private String id;
	private String trueName;
	/**
	 * isAssign is a String, not a boolean, so its value is stored and returned as text exactly as
	 * given.
	 */
	private String isAssign;
	public AnPaiInfo(String id, String trueName, String isAssign) {
		super();
		this.id = id;
		this.trueName = trueName;
		this.isAssign = isAssign;
	}
	public AnPaiInfo() {
		super();
	}
	@Override
	public String toString() {
		return "AnPaiInfo [id=" + id + ", trueName=" + trueName
				+ ", isAssign=" + isAssign + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getIsAssign() {
		return isAssign;
	}
	public void setIsAssign(String isAssign) {
		this.isAssign = isAssign;
	}
	

}
