/*
 * Holds capitalized Status and Message strings, both public and unset until assigned.
 */
package com.dorvalio.HunterOn.domain;

public class Response {

	public String Status;
	
	public String Message;
}
