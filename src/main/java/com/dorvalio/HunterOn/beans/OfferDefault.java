/*
 * Public-field record: id, rewardType and positionId are ints and percentageNumbric and
 * annualSalary are doubles, so unset values read 0.
 */
package com.dorvalio.HunterOn.beans;

public class OfferDefault {

	public int id;
	public String companyName;
	public String name;
	public String headHunterName;
	public String rewardAmount;
	public int rewardType;

	public double percentageNumbric;

	public String contractType;
	public String positionTitle;

	public double annualSalary;
	public String rewardAmountText;

	public int positionId;
}
