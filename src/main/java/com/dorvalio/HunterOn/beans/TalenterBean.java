/*
 * Serializable public-field record made only of String fields, contact details and a resume URL
 * among them, so every field defaults to null.
 */
package com.dorvalio.HunterOn.beans;

import java.io.Serializable;

public class TalenterBean implements Serializable {

	public String id;
	public String name;
	public String education;
	public String school;
	public String forstipend;
	public String resumeUrl;
	public String jobTitle;
	public String email;
	public String qq;
	public String msn;
	public String cellPhone;
	public String remark;
}
