/*
 * Serializable candidate detail record holding profile and contact data, salary figures, an
 * interview link, the handling headhunter, and six int flags for action buttons. Every field is
 * public and assigned directly, with no validation or derived values.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * 候选人 Bean
 * 
 */
public class HouxuanrenDetail implements Serializable {

	/**
	 * 当前职位
	 */
	public String position;

	/**
	 * 创建日期
	 */
	public String createTime;
	/**
	 * 简历
	 */
	public String resumeUrl;

	/**
	 * 状态
	 */
	public String status;

	/**
	 * 状态文本
	 */
	public String statusText;

	/**
	 * 手机号
	 */
	public String cellPhone;

	/**
	 * 期望年薪
	 */
	public String expectAnnual;
	/**
	 * 奖励方式
	 */
	public String rewardType;

	/**
	 * 面试ID
	 */
	public String interviewId;
	/**
	 * 候选人ID
	 */
	public String id;
	/**
	 * 邮箱
	 */
	public String email;
	/**
	 * 描述
	 */
	public String description;
	/**
	 * 名称
	 */
	public String name;

	/**
	 * 简历名称
	 */
	public String resumeName;
	/**
	 * 是否已面试
	 */
	public String interviewed;

	/**
	 * 当前年薪
	 */
	public String currentAnnual;
	/**
	 * 猎头姓名
	 */
	public String headhunterName;
	/**
	 * 猎头公司名称
	 */
	public String headhunterCompanyName;

	/**
	 * The six button flags all default to 0 and are left out of toString, so logged output never
	 * shows them.
	 */
	public int interviewButton = 0;// 面试按钮
	public int offerButton = 0;// offer按钮
	public int rejectButton = 0;// 否决按钮
	public int divertButton = 0;// 转移按钮
	public int confirmButton = 0;// 确认按钮
	public int revocationButton = 0;// 撤销按钮

	@Override
	public String toString() {
		// Concatenates every String field in declaration order; a null field prints as the text
		// null.
		return "HouxuanrenDetail [position=" + position + ", createTime="
				+ createTime + ", resumeUrl=" + resumeUrl + ", status="
				+ status + ", statusText=" + statusText + ", cellPhone="
				+ cellPhone + ", expectAnnual=" + expectAnnual + ", rewardType=" + rewardType
				+ ", interviewId=" + interviewId + ", id=" + id + ", email="
				+ email + ", description=" + description + ", name=" + name
				+ ", resumeName=" + resumeName + ", interviewed=" + interviewed
				+ ", currentAnnual=" + currentAnnual + ", headhunterName="
				+ headhunterName + ", headhunterCompanyName="
				+ headhunterCompanyName + "]";
	}
}
