/*
 * Holds the current user's profile and turns numeric experience codes into display labels.
 * getExperience maps the int field directly, while getHeadhunterExperience first parses a string
 * field; both use the same four labels that MyInfoUpdate's setters map back to codes 1 to 4.
 */
package com.dorvalio.HunterOn.domain;

import android.text.TextUtils;

/**
 * 我的个人信息
 * 
 * 
 */
public class MyInfo {

	/**
	 * 我的信息ID
	 */
	public String id;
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
	public String headhunterExperience;
	/**
	 * 我的信息experience
	 */
	public int experience;

	/**
	 * 我的信息experienced_industry
	 */
	public ExperiencedIndustry experiencedIndustry;
	/**
	 * 我的信息experienced_industry2
	 */
	public ExperiencedIndustry experiencedIndustry2;
	/**
	 * 我的信息otherExperiencedIndustry
	 */
	public String otherExperiencedIndustry;
	/**
	 * 人选来源
	 */
	public String candidateSource;

	/**
	 * 我的信息experience_text
	 */
	public String getExperience() {
		// Codes 1 to 4 map to labels; any other value, including the default 0, yields an empty
		// string. For example, experience 3 returns "3－5年".
		String experienceText = "";
		switch (experience) {
		case 1:// 小于1年
			experienceText = "小于1年";
			break;
		case 2:// 1-2年
			experienceText = "1－2年";
			break;
		case 3:// 3-5年
			experienceText = "3－5年";
			break;
		case 4:// 5年以上
			experienceText = "5年以上";
			break;
		}
		return experienceText;
	}

	/**
	 * 我的信息 SOHO_experience_text
	 */
	public String getHeadhunterExperience() {
		// An empty or null headhunterExperience returns an empty string before parseInt is
		// reached.
		String headhunterExperienceText = "";
		if (TextUtils.isEmpty(headhunterExperience)) {

		} else {
			// 未知取值按小于1年显示
			headhunterExperienceText = "小于1年";
			// A non-numeric string makes Integer.parseInt throw NumberFormatException, which this
			// method does not catch; a number outside 1 to 4 keeps the preset label, so "7" yields
			// "小于1年".
			switch (Integer.parseInt(headhunterExperience)) {
			case 1:// 小于1年
				headhunterExperienceText = "小于1年";
				break;
			case 2:// 1-2年
				headhunterExperienceText = "1－2年";
				break;
			case 3:// 3-5年
				headhunterExperienceText = "3－5年";
				break;
			case 4:// 5年以上
				headhunterExperienceText = "5年以上";
				break;
			}
		}
		return headhunterExperienceText;
	}
}
