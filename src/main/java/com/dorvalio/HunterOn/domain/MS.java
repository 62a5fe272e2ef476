/*
 * Serializable record linking a position and a candidate with status, confirmation and creation
 * times, interview state and a count.
 */
package com.dorvalio.HunterOn.domain;

import java.io.Serializable;

/**
 * MS Bean
 * 
 */
public class MS  implements Serializable{
	
	public String id;
	public String candidateId;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 确认时间
	 */
	public String confirmTime;
	/**
	 * 创建时间
	 */
	public String createTime;
	/**
	 * 状态文本
	 */
	public String StatusText;
	/**
	 * position 对象
	 */
	public Position position;
	/**
	 * candidate 对象
	 */
	public Candidate candidate;
	/**
	 * 是否面试信息文本
	 */
	public String interviewedText;
	/**
	 * 是否面试
	 */
	public int interviewed;
	public int totleCount;
	
	/**
	 * Leaves every field at its default so they can be filled afterwards.
	 */
	public MS(){
		
	}
	/**
	 * 置顶功能时调用
	 */
	public MS(String time){
		// id becomes the fixed value "top" and confirmTime the given time; every other field stays
		// at its default.
		this.id = "top";
		this.confirmTime = time;
	}
	
	@Override
	public String toString() {
		// position and candidate are appended through their own toString, which neither Position
		// nor Candidate overrides, so they print as class name and hash.
		return "MS [id=" + id + ", candidateId=" + candidateId + ", status="
				+ status + ", confirmTime=" + confirmTime + ", createTime="
				+ createTime + ", StatusText=" + StatusText + ", position="
				+ position + ", candidate=" + candidate
				+ ", interviewedText=" + interviewedText + ", interviewed="
				+ interviewed + ", totleCount=" + totleCount + "]";
	}
}
