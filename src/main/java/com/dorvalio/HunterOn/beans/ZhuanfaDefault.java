/*
 * Public-field record in which only id is an int, defaulting to 0, and the rest are Strings.
 */
package com.dorvalio.HunterOn.beans;

public class ZhuanfaDefault {

	public String currentAnnual;
	public String description;
	public String expectAnnual;
	public int id;
	public String name;
	public String cellPhone;
	public String createTime;

	public String email;
}
