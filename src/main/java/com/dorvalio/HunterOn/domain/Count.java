/*
 * Wraps a single package-private count, reachable only from this package.
 */
package com.dorvalio.HunterOn.domain;

public class Count {
	
	/**
	 * 各类型的数量汇总
	 */
	int count;
}
