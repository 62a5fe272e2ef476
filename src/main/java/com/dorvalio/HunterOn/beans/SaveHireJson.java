/*
 * Public-field record of plain Strings plus IDS references for the candidate and the position.
 */
package com.dorvalio.HunterOn.beans;

public class SaveHireJson {

	public String contactInfo;
	public String postscript;
	public String annualSalary;
	public IDS candidate;
	public String reward;
	public String onboardDate;
	public String contact;
	public IDS position;
}
