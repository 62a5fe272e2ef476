/*
 * Contact details of one manager as three string properties; Services reuses the same shape.
 */
package com.dorvalio.HunterOn.beans;

/**
 * 客户经理 / 客服经理的联系方式
 */
public class Sales {

	private String trueName;
	private String cellPhone;
	private String email;

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 显示用, 每项一行
	 */
	@Override
	public String toString() {
		// Unset fields appear as the text null; for example, with no email the last line reads
		// null.
		return trueName + "\r\n" + cellPhone + "\r\n" + email;
	}
}
