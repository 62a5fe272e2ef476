/*
 * Serializable record of a contract company's id, name and main contact.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

public class HeadhunterContractCompany implements Serializable {

	public String id;
           
	/**
	 * 公司名称
	 */
	public String companyName;
	/**
	 * 主要联系人
	 */
	public String MainContact;

}
