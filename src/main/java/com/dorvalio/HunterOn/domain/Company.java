package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * Serializable, so the object can be passed between screens.
 */
public class Company implements Serializable {

	public String id;
	/**
	 * 公司名称
	 */
	public String companyName;
	/**
	 * 公司类型
	 */
	public String companyTypeText;
	/**
	 * 公司规模
	 */
	public String companyScaleText;
	/**
	 * 所属行业
	 */
	public Industry industry1;
	/**
	 * 公司网址
	 */
	public String webSite;
	/**
	 * 办公地址
	 */
	public String address;
	
	
	

	@Override
	public String toString() {
		// Null fields, a missing industry1 among them, print as "null".
		return companyName + "\r\n "
				+ companyTypeText + "\r\n" + companyScaleText + "\r\n"
				+ (industry1 == null ? null : industry1.name) + "\r\n" + webSite + "\r\n" + address;
	}




	/**
	 * Inner (non-static) class, so each instance keeps a reference to a Company.
	 */
	public class Industry implements Serializable{
		
		public String name;
		
	}
}
