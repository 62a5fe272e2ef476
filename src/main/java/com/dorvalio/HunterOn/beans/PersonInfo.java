/*
 * Holds the user profile returned by the profile request as public fields, each with a getter. The
 * getters add no logic, and province is the only field with a setter.
 */
package com.dorvalio.HunterOn.beans;

import com.dorvalio.HunterOn.domain.Hangye;

/**
 * "profile" 返回的个人信息(整个返回体)
 */
public class PersonInfo {

	public String msn;
	public String trueName;
	public String lastName;
	public String cellPhone;
	public String userTitle;
	public String email;
	public String qq;
	public String weibo;
	public String address;
	public String phone;
	public String avatar;
	public String province;
	/**
	 * 工作年限 1-4
	 */
	public int experience;
	/**
	 * "0" 先生, 其他 女士
	 */
	public String gender;
	/**
	 * Nested industry object whose id and name are read through Hangye's getId and getName.
	 */
	public Hangye experiencedIndustry;

	public String getMsn() {
		return msn;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getExperience() {
		return experience;
	}

	public String getGender() {
		return gender;
	}

	public Hangye getExperiencedIndustry() {
		return experiencedIndustry;
	}
}
