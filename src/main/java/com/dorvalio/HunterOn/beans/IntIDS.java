/*
 * Same shape as IDS, but the id is an int and the class is not Serializable.
 */
package com.dorvalio.HunterOn.beans;

public class IntIDS {

	public int id;

}
