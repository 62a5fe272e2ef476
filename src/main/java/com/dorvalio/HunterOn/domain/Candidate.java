/*
 * Serializable record of a candidate's id, name and cell phone number.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

public class Candidate implements Serializable {

	public String id;
	/**
	 * 姓名
	 */
	public String name;

	/**
	 * 手机
	 */
	public String cellPhone;
	
}
