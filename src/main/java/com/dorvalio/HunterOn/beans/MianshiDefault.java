/*
 * Public-field record in which every field but the nested candidate is a String, so dates, status
 * and flags such as interviewed stay as raw text.
 */
package com.dorvalio.HunterOn.beans;

public class MianshiDefault {

	public String id;
	public String proposeAddress;
	public String status;
	public String proposeDateTime;
	public String contactPhone;
	public String positionAssignId;
	public String interviewType;
	public String remark;
	public String contact;
	public candidate candidate;
	public String positionId;
	public String candidateId;

	public String ps;

	public String confirmTime;
	public String interviewed;

}
