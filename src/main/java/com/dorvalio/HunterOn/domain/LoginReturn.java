package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * 登陆成功以后返回的数据
 * 
 * 
 */
public class LoginReturn implements Serializable {

	/**
	 * id
	 */
	public String id;
	/**
	 * 用户类型
	 */
	public String userType;
	/**
	 * 姓名
	 */
	public String trueName;
	/**
	 * 性别
	 */
	public String gender;
	/**
	 * 手机号
	 */
	public String cellPhone;
	/**
	 * fax
	 */
	public String fax;
	/**
	 * 邮箱
	 */
	public String email;
	/**
	 * 电话
	 */
	public String phone;
	/**
	 * 状态
	 */
	public String status;

}
