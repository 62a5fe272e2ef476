/*
 * Pairs content text with an IDS position reference, both as public fields.
 */
package com.dorvalio.HunterOn.beans;

public class ShenQingBean {

	public String content;
	public IDS position;
}
