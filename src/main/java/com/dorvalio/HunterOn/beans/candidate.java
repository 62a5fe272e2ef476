/*
 * Public String id and name, nested as the candidate field of MianshiDefault.
 */
package com.dorvalio.HunterOn.beans;

public class candidate {

	public String id;
	public String name;
}
