/*
 * Mutable holder of nine private fields, eight Strings and one IDS position, with a constructor
 * taking all nine, an empty constructor, paired accessors and a toString that lists every field.
 * Nothing is validated or converted, so the annual amounts, email and phone are kept exactly as
 * given.
 */
package com.dorvalio.HunterOn.beans;

public class TuijianQingqiu {

	private String currentAnnual;
	private String description;
	private String expectAnnual;
	private String name;
	private String resumeUrl;
	/**
	 * Only the reference is stored, so changes made to the IDS object after it is assigned show
	 * through getPosition().
	 */
	private IDS position;
	private String email;
	private String cellPhone;
	private String resumeName;

	
	/**
	 * Five Strings come before position and three after it. Passing any two of them in the wrong
	 * order, such as email and cellPhone, still compiles and silently stores the wrong values.
	 */
	public TuijianQingqiu(String currentAnnual, String description,
			String expectAnnual, String name, String resumeUrl, IDS position,
			String email, String cellPhone, String resumeName) {
		super();
		this.currentAnnual = currentAnnual;
		this.description = description;
		this.expectAnnual = expectAnnual;
		this.name = name;
		this.resumeUrl = resumeUrl;
		this.position = position;
		this.email = email;
		this.cellPhone = cellPhone;
		this.resumeName = resumeName;
	}
	/**
	 * Every field stays null until it is set, and toString then prints null for each one.
	 */
	public TuijianQingqiu() {
		super();
	}
	/**
	 * Prints position through IDS's toString, which IDS does not override here, so only an object
	 * reference appears, not its id.
	 */
	@Override
	public String toString() {
		return "TuijianQingqiu [currentAnnual=" + currentAnnual
				+ ", description=" + description + ", expectAnnual="
				+ expectAnnual + ", name=" + name + ", resumeUrl=" + resumeUrl
				+ ", position=" + position + ", email=" + email
				+ ", cellPhone=" + cellPhone + ", resumeName=" + resumeName
				+ "]";
	}
	public String getCurrentAnnual() {
		return currentAnnual;
	}
	public void setCurrentAnnual(String currentAnnual) {
		this.currentAnnual = currentAnnual;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getExpectAnnual() {
		return expectAnnual;
	}
	public void setExpectAnnual(String expectAnnual) {
		this.expectAnnual = expectAnnual;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getResumeUrl() {
		return resumeUrl;
	}
	public void setResumeUrl(String resumeUrl) {
		this.resumeUrl = resumeUrl;
	}
	public IDS getPosition() {
		return position;
	}
	public void setPosition(IDS position) {
		this.position = position;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getResumeName() {
		return resumeName;
	}
	public void setResumeName(String resumeName) {
		this.resumeName = resumeName;
	}
	
	
}
