/*
 * Serializable holder of a single String id, nested as a reference by several beans here.
 */
package com.dorvalio.HunterOn.beans;

import java.io.Serializable;

public class IDS implements Serializable{

	public String id;

}
