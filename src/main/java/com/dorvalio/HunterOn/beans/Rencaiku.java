/*
 * Serializable public-field record; totalCount defaults to 0 and isSelected to false until set.
 */
package com.dorvalio.HunterOn.beans;

import java.io.Serializable;

public class Rencaiku implements Serializable{
	 
	public String id;
	public String name;
	public String totalCandidate;
	public String age;
	public String updateTime;
	public int totalCount;
	public boolean isSelected;
}
