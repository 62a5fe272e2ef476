package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * 职位详情
 */
public class PositionDetail implements Serializable{
	
	/**
	 * Status is capitalised but title is not; code that maps fields by name must use them as
	 * written.
	 */
	public String id;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 招聘状态
	 */
	public String Status;

	/**
	 * 关闭原因
	 */
	public String terminatedReason;

	/**
	 * 下属
	 */
	public String subordinate;
	
	/**
	 * 其他
	 */
	public String commentsString;
	
	/**
	 * 状态Text
	 */
	public String requestStatusText;
	/**
	 * 职位刷新状态
	 */
	public int requestStatus;
	/**
	 * 职位类型
	 */
	public String positionType;
	/**
	 * 行业 type
	 */
	public String professionType;
	/**
	 * 刷新更新时间
	 */
	public String refreshTime;
	/**
	 * 城市+地址
	 */
	public String address;
	/**
	 * 赏金
	 */
	public String rewardText;
	/**
	 * 固定赏金
	 */
	public String fixedRewardAmount;
	/**
	 * 年薪范围
	 */
	public String annualSalary;
	/**
	 * 要求
	 */
	public String jobRequirement;
	/**
	 * 描述
	 */
	public String jobDescription;
	/**
	 * 部门
	 */
	public String department;
	/**
	 * 薪资说明
	 */
	public String salaryDescription;
	/**
	 * 创建时间
	 */
	public String createTime;
	/**
	 * 更新时间
	 */
	public String updateTime;

	/**
	 * 公司
	 */
	public Company company;
	
	/**
	 * 提示
	 */
	public String prompt;
	
	
	
	/**
	 * The three button flags are ints that default to 0.
	 */
	public int pendingButton;
	
	public int closeButton;
	
	public int restoreButton;
	
	/**
	 * 拒绝原因
	 */
	public String rejectedReason;
	
	/**
	 * 新增人选
	 */
	public int totalNewCandidate;
	/**
	 * 推荐请求
	 */
	public int totalRequest;
	/**
	 * 是否可指派
	 */
	public int canAssignPosition;
	/**
	 * 招聘人数
	 */
	public String headCount;
	
	/**
	 * 汇报对象
	 */
	public String reportpo;
	/**
	 * 期望到岗日期
	 */
	public String expectFillDate;
	/**
	 * 所属公司ID
	 */
	public String companyId;

}
