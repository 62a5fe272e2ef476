/*
 * Serializable position list entry with counts, refresh data, a company reference and a collection
 * id from which the followed state is derived.
 */
package com.dorvalio.HunterOn.domain;

import android.text.TextUtils;

import com.dorvalio.HunterOn.beans.IDS;

import java.io.Serializable;

public class MyPosition implements Serializable {


	public int id;
	/**
	 * 新增人选
	 */
	public int totalNewCandidate;
	/**
	 * 推荐请求
	 */
	public int totalRequest;
	/**
	 * 是否已刷新
	 */
	public boolean hasRefresh;
	/**
	 * 地址 province + city
	 */
	public String address;
	/**
	 * 刷新时间
	 */
	public int refreshTime;
	/**
	 * 更新时间
	 */
	public String updateTime;
	/**
	 * 公司 id-shortname
	 */
	public IDS company;
	/**
	 * 是否关注
	 */
	public boolean isGuanzhued;
	
	/**
	 * A non-empty value here is what isGuanzhued() reports as followed.
	 */
	public String sessionHeadhunterCollectionId;
	/**
	 * 职位类型
	 */
	public String positionType;
	/**
	 * 创建时间
	 */
	public String createTime;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 主题
	 */
	public String title;
	/**
	 * 部门
	 */
	public String department;
	
	public String getSessionHeadhunterCollectionId() {
		return sessionHeadhunterCollectionId;
	}

	public void setSessionHeadhunterCollectionId(
			String sessionHeadhunterCollectionId) {
		this.sessionHeadhunterCollectionId = sessionHeadhunterCollectionId;
	}
	public boolean isGuanzhued() {
		// The answer comes only from sessionHeadhunterCollectionId being non-empty; the
		// isGuanzhued field written by setGuanzhued is not read here, so setting it does not
		// change this result.
		if(TextUtils.isEmpty(getSessionHeadhunterCollectionId())){
			return false;
		}
		return true;
	}

	public void setGuanzhued(boolean isGuanzhued) {
		this.isGuanzhued = isGuanzhued;
	}

}
