/*
 * Built either in full through the three-argument constructor or empty and then filled through
 * setters. toString prints the nested Sales and Services through their own toString.
 */
package com.dorvalio.HunterOn.beans;

/**
 * Combines a Sales, a Services and a descriptive prompt.
 */
public class Jinglis {
	
	/**
	 * Read and written only through getSalse and setSalse, which match this field's spelling.
	 */
	private Sales salse;
	private Services service;
	private String prompt;  //描述
	
	
	
	public Jinglis(Sales salse, Services service, String prompt) {
		super();
		this.salse = salse;
		this.service = service;
		this.prompt = prompt;
	}
	public Jinglis() {
		super();
	}
	/**
	 * A nested object that is unset prints as null.
	 */
	@Override
	public String toString() {
		return "Jinglis [salse=" + salse + ", service=" + service + ", prompt="
				+ prompt + "]";
	}
	public Sales getSalse() {
		return salse;
	}
	public void setSalse(Sales salse) {
		this.salse = salse;
	}
	public Services getService() {
		return service;
	}
	public void setService(Services service) {
		this.service = service;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	


}
