/*
 * Holds a public status string and message string, unset until assigned.
 */
package com.dorvalio.HunterOn.domain;

public class BackMsg {

	public String status;
	
	public String message;
}
