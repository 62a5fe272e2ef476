/*
 * Mutable record of an id, a creation time, an XiaoxiMessage, a relatedInfor String and a
 * CandidateFromMsg. It is filled either by the five-argument constructor or by setters after the
 * empty one, and toString joins the nested objects through their own toString.
 */
package com.dorvalio.HunterOn.beans;

import com.dorvalio.HunterOn.domain.CandidateFromMsg;

import java.io.Serializable;

/**
 * Serializable, so the XiaoxiMessage and CandidateFromMsg it holds must also be serializable for
 * the whole to serialize.
 */
public class XiaoxiDetail  implements Serializable{
	private String id;
	private String createTime;
	private XiaoxiMessage message;
	private String relatedInfor;
	/**
	 * The CandidateFromMsg is stored by reference, so later changes to it are seen through
	 * getCandidate().
	 */
	private CandidateFromMsg candidate;

	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public XiaoxiMessage getMessage() {
		return message;
	}

	public void setMessage(XiaoxiMessage message) {
		this.message = message;
	}

	public String getRelatedInfor() {
		return relatedInfor;
	}

	public void setRelatedInfor(String relatedInfor) {
		this.relatedInfor = relatedInfor;
	}


	public CandidateFromMsg getCandidate() {
		return candidate;
	}

	public void setCandidate(CandidateFromMsg candidate) {
		this.candidate = candidate;
	}

	

	
	/**
	 * All five values are stored as given, with no null checks.
	 */
	public XiaoxiDetail(String id, String createTime,
			XiaoxiMessage message, String relatedInfor,
			CandidateFromMsg candidate) {
		super();
		this.id = id;
		this.createTime = createTime;
		this.message = message;
		this.relatedInfor = relatedInfor;
		this.candidate = candidate;
	}

	/**
	 * Leaves every field null, so getMessage() and getCandidate() return null until they are set.
	 */
	public XiaoxiDetail() {
		super();
	}

	/**
	 * A nested object that is unset prints as null.
	 */
	@Override
	public String toString() {
		return "XiaoxiDetail [id=" + id + ", createTime=" + createTime
				+ ", message=" + message + ", relatedInfor=" + relatedInfor
				+ ", candidate=" + candidate + "]";
	}

}
