/*
 * Holds a CandidateZhuanfa reference plus recipient Strings and content text.
 */
package com.dorvalio.HunterOn.beans;

public class ZhuanfaPost {

	public CandidateZhuanfa candidate;
	public String recipientMailsStr;
	public String recipientTrueNamesStr;
	public String content;
}
