/*
 * Serializable company summary with recommendation, interview and placement totals; companyStyle
 * and companyScale start at -1 until set.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

public class CompanyDetail implements Serializable {

	public int id;
	/**
	 * 公司名称
	 */
	public String companyName;
	/**
	 * 公司性质
	 */
	public int companyStyle = -1;
	/**
	 * 公司规模
	 */
	public int companyScale = -1;
	/**
	 * 办公地址
	 */
	public String address;
	/**
	 * 总推荐人数
	 */
	public int totalCandidate;
	/**
	 * 总面试人数
	 */
	public int totalInterview;
	/**
	 * 总入职人数
	 */
	public int totalPlacement;
	/**
	 * 主要联系人
	 */
	public String mainContact;
	/**
	 * 最后更新时间
	 */
	public String updateTime;
}
