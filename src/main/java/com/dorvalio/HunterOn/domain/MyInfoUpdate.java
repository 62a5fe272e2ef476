/*
 * Holds profile fields to submit on update and turns display labels back into numeric codes. The
 * three String setters are the inverse of MyInfo's label getters: each compares the given text
 * with exact strings, using the full-width dash in the ranges, and sets the matching code.
 */
package com.dorvalio.HunterOn.domain;

/**
 * 我的个人信息, 修改时提交
 * 
 * 
 */
public class MyInfoUpdate {

	/**
	 * 我的信息user_type
	 */
	public int userType;
	/**
	 * 我的信息show_name
	 */
	public String shortName;
	/**
	 * 我的信息真实姓名
	 */
	public String trueName;
	/**
	 * 我的信息first_name
	 */
	public String firstName;
	/**
	 * 我的信息last_name
	 */
	public String lastName;
	/**
	 * 我的信息user_title
	 */
	public String userTitle;
	/**
	 * 我的信息gender
	 */
	public int gender;
	/**
	 * 我的信息cell_phone
	 */
	public String cellPhone;
	/**
	 * 我的信息email
	 */
	public String email;
	/**
	 * 我的信息phone
	 */
	public String phone;
	/**
	 * 我的信息fax
	 */
	public String fax;
	/**
	 * 我的信息msn
	 */
	public String msn;
	/**
	 * 我的信息weibo
	 */
	public String weibo;
	/**
	 * 我的信息qq
	 */
	public String qq;
	/**
	 * 我的信息avatar
	 */
	public String avatar;
	/**
	 * 我的信息province
	 */
	public String province;
	/**
	 * 我的信息city
	 */
	public String city;
	/**
	 * 我的信息address
	 */
	public String address;
	/**
	 * 我的信息selfIntroduction
	 */
	public String selfIntroduction;
	/**
	 * 我的信息sohoHelp
	 */
	public String sohoHelp;
	/**
	 * 我的信息successfulCase
	 */
	public String successfulCase;
	/**
	 * 我的信息sohoExperience
	 */
	public int headhunterExperience;
	/**
	 * 我的信息experience
	 */
	public int experience;

	/**
	 * 我的信息experienced_industry1
	 */
	public Experienced experiencedIndustry;
	/**
	 * 我的信息experienced_industry2
	 */
	public Experienced experiencedIndustry2;
	/**
	 * 我的信息otherExperiencedIndustry
	 */
	public String otherExperiencedIndustry;
	/**
	 * 人选来源
	 */
	public String candidateSource;
	
	


	/**
	 * "男士" sets 0 and "女士" sets 1; any other text, null included, leaves gender unchanged, so it
	 * stays 0 if never set.
	 */
	public void setGender(String gender) {
		
		if ("男士".equals(gender)) {
			this.gender = 0;
		} else if ("女士".equals(gender)) {
			this.gender = 1;
		}
	}

	/**
	 * Maps the four labels to 1 to 4, so "3－5年" becomes 3; an unmatched label, such as one typed
	 * with an ASCII hyphen, leaves experience as it was.
	 */
	public void setExperience(String experience) {
		
		if ("小于1年".equals(experience)) {
			this.experience = 1;
		} else if ("1－2年".equals(experience)) {
			this.experience = 2;
		} else if ("3－5年".equals(experience)) {
			this.experience = 3;
		} else if ("5年以上".equals(experience)) {
			this.experience = 4;
		}
	}


	/**
	 * Same mapping as setExperience but stored in headhunterExperience, which is an int here while
	 * MyInfo keeps it as a String.
	 */
	public void setHeadhunterExperience(String headhunterExperience) {
		if ("小于1年".equals(headhunterExperience)) {
			this.headhunterExperience = 1;
		} else if ("1－2年".equals(headhunterExperience)) {
			this.headhunterExperience = 2;
		} else if ("3－5年".equals(headhunterExperience)) {
			this.headhunterExperience = 3;
		} else if ("5年以上".equals(headhunterExperience)) {
			this.headhunterExperience = 4;
		}
	}
}
