/*
 * Public-field record in which every field, headCount, annualSalary and the dates included, is a
 * String, so any numeric or date value must be parsed by the caller.
 */
package com.dorvalio.HunterOn.beans;

public class PositionDetail {

	public String annualSalary;
	public String headCount;
	public String companyId;
	public String address;
	public String subordinate;
	public String id;
	public String department;
	public String jobDescription;
	public String professionType;
	public String updateTime;
	public String expectFillDate;
	public String createTime;
	public String salaryDescription;
	public String title;
	public String jobRequirement;
	public String terminatedReason;
	public String reportpo;

}
