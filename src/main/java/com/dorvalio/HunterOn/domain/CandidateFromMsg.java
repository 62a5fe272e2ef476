/*
 * Exposes the id inherited from Candidate through a getter.
 */
package com.dorvalio.HunterOn.domain;

/**
 * 消息详情里的候选人, 即 Candidate
 */
public class CandidateFromMsg extends Candidate {

	public String getId() {
		return id;
	}
}
