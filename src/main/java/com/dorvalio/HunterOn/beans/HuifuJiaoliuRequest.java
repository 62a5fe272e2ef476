/*
 * Groups an int allMsg, a nested HuifuJiaoliuMessage and an int replyId, all public.
 */
package com.dorvalio.HunterOn.beans;

public class HuifuJiaoliuRequest {
	
	public int allMsg;
	public HuifuJiaoliuMessage message;
	public int replyId;

}
