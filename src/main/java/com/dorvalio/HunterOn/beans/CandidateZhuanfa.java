/*
 * Holds only a public int id, which reads 0 until it is set.
 */
package com.dorvalio.HunterOn.beans;

public class CandidateZhuanfa {
	public int id;	
}
