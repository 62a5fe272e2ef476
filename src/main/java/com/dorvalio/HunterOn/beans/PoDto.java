/*
 * Pairs a comment String with a nested PositionDto; both fields are public and start as null.
 */
package com.dorvalio.HunterOn.beans;

public class PoDto {

	
	public String comment;

	public PositionDto positionDto;

}
