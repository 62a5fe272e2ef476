package com.dorvalio.HunterOn.beans;

/**
 * Reply content with the target user and position.
 */
public class HuifuJiaoliuMessage {
	public String content;
	public IDS2 toUser;
	public int positionId;
}
