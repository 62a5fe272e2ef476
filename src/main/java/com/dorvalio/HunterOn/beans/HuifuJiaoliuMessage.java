/*
 * Public-field holder of content text, an IntIDS toUser and an int positionId.
 */
package com.dorvalio.HunterOn.beans;

public class HuifuJiaoliuMessage {
	public String content;
	public IntIDS toUser;
	public int positionId;
}
